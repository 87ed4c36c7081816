/*
 * Shows one article full screen, reading the article and its URL and local path roots from static
 * fields that the caller fills before starting the activity. getArticleInfoAndGoIn fills them
 * itself: on a worker thread it downloads the page XML into the cache, parses it, and starts the
 * activity for a result with the article whose pid matches. finish reports the collection state
 * back, and onDestroy clears the static fields.
 */
package com.velsatra.hongyi.hb.ui.media.information;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.media.MediaSimpleInfo;
import com.velsatra.hongyi.hb.bean.media.NewspaperArticle;
import com.velsatra.hongyi.hb.network.HttpUtil;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.ui.main.BaseActivity;
import com.velsatra.hongyi.hb.ui.user.MyCollectionActivity;
import com.velsatra.hongyi.hb.ui.util.CommonProgressDialog;
import com.velsatra.hongyi.hb.ui.util.CommonWidget;

import java.io.File;
import java.util.List;

public class PaperAndMagazineContentActivity extends BaseActivity {

	/**
	 * All four fields are read in onCreate, so they must be set before the activity starts.
	 */
	public static NewspaperArticle newspaperArticle;
	public static String parentUrl;
	public static String localRootPath;
	public static String title;
	
	ArticleContentItemView contentView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		contentView = new ArticleContentItemView(this);
		contentView.initWithAricleContent(newspaperArticle, parentUrl, localRootPath);
		setContentView(contentView);

		CommonWidget.setTitle(this, title);
		CommonWidget.setBackButtonEnable(this, true);
	}
	
	@Override
	public void finish() {
		Intent intent = new Intent(this, MyCollectionActivity.class);
		// The extra is the negation of isCollected, so it is true when the article is not
		// collected on exit.
		intent.putExtra("state_changged", !contentView.isCollected);
		setResult(Activity.RESULT_OK, intent);
		
		contentView.release();
		super.finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		newspaperArticle = null;
		parentUrl = null;
		localRootPath = null;
		title = null;
	}
	
	public static void getArticleInfoAndGoIn(final Activity context, final MediaSimpleInfo info,
			final String xml, final long pid){
		// Uses request code 0.
		getArticleInfoAndGoIn(context, info, xml, pid, 0);
	}
	
	public static void getArticleInfoAndGoIn(final Activity context, final MediaSimpleInfo info,
			final String xml, final long pid, final int requestCode){
		final CommonProgressDialog progressDialog = new CommonProgressDialog(context);
		progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				// Always points at the network URL and the cache directory, never the offline
				// copy.
				parentUrl = NewspaperService.getParentUrl(info);
				localRootPath = NewspaperService.getLocalCachePath(info);
				File catalogFile = HttpUtil.getAFileFromHttp(
						parentUrl+"/"+xml,
						localRootPath+"/"+xml, false);
				boolean goIn = false;
				do {
					if(catalogFile != null){
						String localXmlPath = localRootPath+"/"+xml;
						List<NewspaperArticle> articleList = NewspaperService.getLocalNewspaperArticles(localXmlPath);
						// A parse failure leaves goIn false and falls through to the toast below.
						if(articleList == null) break;
						for (NewspaperArticle article : articleList) {
							if(article.getPid() == pid){
								goIn = true;
								newspaperArticle = article;
								Intent intent = new Intent(context, PaperAndMagazineContentActivity.class);
								// Only the first article with a matching pid is opened.
								context.startActivityForResult(intent, requestCode);
								break;
							}
						}
					}else{
						Constants.makeToast(context, R.string.net_error);
						break;
					}
				} while (false);

				// Covers a parsed page with no matching pid; a null download already showed its
				// toast above, so it is not repeated.
				if(!goIn && catalogFile != null) Constants.makeToast(context, R.string.net_error);
				progressDialog.cancel();
			}
		}.start();		
	}
}
