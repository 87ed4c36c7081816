/*
 * Shows the user registration agreement by loading a page bundled in the app's assets into a
 * WebView, which is shown once the page has loaded.
 */
package com.velsatra.hongyi.hb.ui.user;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.ui.life.detail.DetailBase;

public class ProtocolActivity extends DetailBase{
	// 初始化视图组件
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_protocol);
		initViews();
	}

	private void initViews() {
		initHeadViews();
		setTitle("用户注册协议");
		WebView webView = (WebView) findViewById(R.id.webView1);
		loadDataForWebView(webView);
	}

	private void loadDataForWebView(final WebView webView) {
		// WebView is called on the main thread only.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl("file:///android_asset/protocol.htm");
				// The WebView is made visible only once the page has finished loading.
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						webView.setVisibility(View.VISIBLE);
						super.onPageFinished(view, url);
					}
				});
				WebSettings websettings = webView.getSettings();
				// JavaScript is enabled for the page, and SINGLE_COLUMN lays its content out in
				// one column the width of the view.
				websettings.setJavaScriptEnabled(true);
				webView.setVerticalScrollbarOverlay(true);
				websettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			}
		});
	}
}
