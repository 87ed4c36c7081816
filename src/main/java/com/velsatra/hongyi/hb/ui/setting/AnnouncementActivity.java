/*
 * Shows one of three statement pages in a WebView. The int extra "type" (default 1) picks both the
 * title and the bundled asset file.
 */
package com.velsatra.hongyi.hb.ui.setting;

import android.os.Bundle;
import android.webkit.WebView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.ui.life.detail.DetailBase;

/**
 * 
 * ClassName:AnnouncementActivity
 * 文件描述: 声明页面, extra "type": 1 媒体合作, 2 商家合作, 3 免责声明
 */
public class AnnouncementActivity extends DetailBase 
{
	private static final String[] TITLES = { "媒体合作", "商家合作", "免责声明" };

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.announcement);
		initHeadViews();
		int type = getIntent().getIntExtra("type", 1);
		// type must be 1 to 3; for example, type 2 gives the second title and loads
		// announcement2.htm.
		setTitle(TITLES[type - 1]);
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl("file:///android_asset/announcement" + type + ".htm");
	}
}
