/*
 * Shows one newspaper or magazine issue's catalog as a list that grows by one catalog page per
 * pull-up load. The static getCatalogInfoAndGoIn fetches and parses the catalog XML on a worker
 * thread, from the network or from an offline copy. It then starts this activity with the media
 * info and catalog items as intent extras. onCreate keeps a single live instance and chooses the
 * cache or offline root. Each onLoadMore runs getArticleList, which appends the page name and its
 * articles to allDataList and posts an adapter refresh through the handler from Constants. Tapping
 * an article hands it to PaperAndMagazineContentActivity through that class's static fields.
 */
package com.velsatra.hongyi.hb.ui.media.information;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.database.DownloadBooksTaskRecord;
import com.velsatra.hongyi.hb.bean.media.MediaSimpleInfo;
import com.velsatra.hongyi.hb.bean.media.NewspaperArticle;
import com.velsatra.hongyi.hb.bean.media.NewspaperCatalogItem;
import com.velsatra.hongyi.hb.network.HttpUtil;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.DebugLog;
import com.velsatra.hongyi.hb.ui.main.BaseActivity;
import com.velsatra.hongyi.hb.ui.util.CommonProgressDialog;
import com.velsatra.hongyi.hb.ui.util.CommonWidget;
import com.velsatra.hongyi.hb.ui.util.DownloadProgressDialog;
import com.velsatra.hongyi.hb.ui.util.ImageViewWithUrl;
import com.velsatra.hongyi.xlist.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PaperAndMagazineCatalogActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private String parentUrl;
	private List<NewspaperCatalogItem> catalogList;
	/**
	 * Number of catalog pages already appended, which is also the index of the next page
	 * onLoadMore fetches; it advances only when a page loads.
	 */
	private int hasLoadedPageIndex;
	private XListView catalogListView;
	private MyAdapter myAdapter;
	private String localRootPath;
	private MediaSimpleInfo mediaSimpleInfo;
	
	/**
	 * Holds page names as String and articles as NewspaperArticle in display order; adapter row n
	 * (n > 0) shows element n-1.
	 */
	private List<Object> allDataList;
	private NewspaperArticle headNews;
	/**
	 * Row count the adapter reports: allDataList size plus one for the fixed header row, so it
	 * starts at 1 and only the header shows.
	 */
	private int listCount;
	private Bitmap defaultArticleIcon;
	
	/**
	 * Shared by all instances, so each new catalog screen can finish the ones opened before it.
	 */
	private static List<PaperAndMagazineCatalogActivity> listActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Earlier catalog screens are finished and dropped, leaving this instance as the only
		// entry.
		if(listActivity == null) listActivity = new ArrayList<PaperAndMagazineCatalogActivity>();
		if(listActivity.size() > 0){
			for (PaperAndMagazineCatalogActivity item : listActivity) {
				if(item != null) item.finish();
			}
			listActivity.clear();
		}
		listActivity.add(this);
		setContentView(R.layout.paper_and_magazine_content_list);
		// Both extra keys must match the ones getCatalogInfoAndGoIn puts into the intent.
		mediaSimpleInfo = (MediaSimpleInfo) getIntent().getSerializableExtra("FLAG_MEDIA_SIMPLE_INFO");
		catalogList = getIntent().getParcelableArrayListExtra("FLAG_MEDIA_CATALOG_LIST_INFO");
		hasLoadedPageIndex = 0;
		
		allDataList = new ArrayList<Object>();
		listCount = 1;
		defaultArticleIcon = BitmapFactory.decodeResource(getResources(), R.drawable.default_information_icon);
		
		parentUrl = NewspaperService.getParentUrl(mediaSimpleInfo);
		localRootPath = NewspaperService.getLocalCachePath(mediaSimpleInfo);
		
		// Runs after the cache root is set and may replace it with the offline root, before any
		// article path is built from localRootPath.
		checkHasOffline();
		widgetInit();
		toolBarInit();
		CommonWidget.setTitle(PaperAndMagazineCatalogActivity.this, mediaSimpleInfo.shortChineseName);
		CommonWidget.setBackButtonEnable(PaperAndMagazineCatalogActivity.this, true);
	}

	@Override
	protected void onDestroy() {
		if(listActivity != null) listActivity.remove(this);
		super.onDestroy();
	}

	private void widgetInit(){
		catalogListView = (XListView) findViewById(R.id.catalog_list);		
		// Pages arrive only through pull-up loading; pull-to-refresh is off and onRefresh does
		// nothing.
		catalogListView.setPullLoadEnable(true);
		catalogListView.setPullRefreshEnable(false);
		catalogListView.setXListViewListener(this);
		float ratio = this.getApplicationContext().getResources().getDisplayMetrics().density;
		// 50 dp converted to pixels, e.g. density 2.0 gives 100 px of padding.
		catalogListView.mHeaderView.setPadding(0, (int)(50*ratio), 0, 0);
		catalogListView.mFooterView.setPadding(0, 0, 0, (int)(50*ratio));
		myAdapter = new MyAdapter();
		catalogListView.setAdapter(myAdapter);
		catalogListView.startLoadMore();
		
		catalogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tag is the row's data object set in getView, so only article rows open
				// content; page-name rows carry a String and the header row has no tag.
				Object obj = view.getTag();
				if(obj != null && obj instanceof NewspaperArticle){
					// The content activity reads these static fields in its onCreate, so they must
					// be filled before startActivity.
					PaperAndMagazineContentActivity.localRootPath = localRootPath;
					PaperAndMagazineContentActivity.parentUrl = parentUrl;
					PaperAndMagazineContentActivity.newspaperArticle = (NewspaperArticle) obj;
					PaperAndMagazineContentActivity.title = mediaSimpleInfo.shortChineseName;
					Intent intent = new Intent(PaperAndMagazineCatalogActivity.this, PaperAndMagazineContentActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * When the download record already holds this media, later article XML and images are read
	 * from the offline directory, and the record is marked as read.
	 */
	private void checkHasOffline(){
		DownloadBooksTaskRecord download = new DownloadBooksTaskRecord(PaperAndMagazineCatalogActivity.this);
		if (download.HaveSameInfo(mediaSimpleInfo)) {
			localRootPath = NewspaperService.getLocalOfflineParentPath(mediaSimpleInfo);
			download.setReaded(mediaSimpleInfo);
			Constants.makeToast(PaperAndMagazineCatalogActivity.this, R.string.change_to_offline);
		}
	}
	
	private void toolBarInit() {
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_back:
					finish();
					break;
				case R.id.btn_history: {
					Intent intent = new Intent(PaperAndMagazineCatalogActivity.this,
							PaperHistoryActivity.class);
					intent.putExtra("FLAG_MEDIA_SIMPLE_INFO", mediaSimpleInfo);
					startActivity(intent);
					break;
				}
				case R.id.btn_download:{
					DownloadBooksTaskRecord download = new DownloadBooksTaskRecord(PaperAndMagazineCatalogActivity.this);
					// A media already in the download record only gets a toast; no second download
					// starts.
					if (download.HaveSameInfo(mediaSimpleInfo)) {
						Constants.makeToast(PaperAndMagazineCatalogActivity.this, R.string.had_download);
					}else {
						DownloadProgressDialog dDownloadProgressDialog = new DownloadProgressDialog(
								PaperAndMagazineCatalogActivity.this);
						// After the download finishes, the record is marked done and
						// checkHasOffline switches later pages to the offline copy.
						dDownloadProgressDialog.setDoneDownLoadDeal(new DownloadProgressDialog.IDoneDownload() {
							@Override
							public void doneDeal() {
								Constants.makeToast(PaperAndMagazineCatalogActivity.this, R.string.download_done);
								DownloadBooksTaskRecord download = new DownloadBooksTaskRecord(PaperAndMagazineCatalogActivity.this);
								download.doneTask(mediaSimpleInfo);
								checkHasOffline();
							}
						});
						dDownloadProgressDialog.downloadFile(
								NewspaperService.getOfflineUrl(mediaSimpleInfo),
								NewspaperService.getLocalOfflineFilePath(mediaSimpleInfo));						
					}
					break;
				}
				case R.id.btn_detail:
					PaperDetailActivity.getPaperDetailAndGoIn(PaperAndMagazineCatalogActivity.this, 
							mediaSimpleInfo);
					break;
				}
			}
		};

		ImageButton histroyBt = (ImageButton) findViewById(R.id.btn_history);
		ImageButton downloadBt = (ImageButton) findViewById(R.id.btn_download);
		ImageButton detailBt = (ImageButton) findViewById(R.id.btn_detail);

		histroyBt.setOnClickListener(onClickListener);
		downloadBt.setOnClickListener(onClickListener);
		detailBt.setOnClickListener(onClickListener);
	}
	
	/**
	 * Same as the three-argument form with isOffline false, so the catalog is fetched from the
	 * network.
	 */
	public static void getCatalogInfoAndGoIn(final Context context, final MediaSimpleInfo info){
		getCatalogInfoAndGoIn(context, info, false);
	}
	
	public static void getCatalogInfoAndGoIn(final Context context, final MediaSimpleInfo info, 
			final boolean isOffline){
		final CommonProgressDialog progressDialog = new CommonProgressDialog(context);
		progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				File catalogFile = null;
				String localXmlPath = null;
				if(!isOffline){
					// Online path: the catalog XML is downloaded into the cache directory, and a
					// null result counts as a network failure.
					localXmlPath = NewspaperService.getLocalCachePath(info)+"/"+info.catalog;
					catalogFile = HttpUtil.getAFileFromHttp(
							NewspaperService.getParentUrl(info)+"/"+info.catalog,
							localXmlPath, false);
					if(catalogFile == null) {
						Constants.makeToast(context, R.string.net_error);
						progressDialog.cancel();
						return;
					}
				}else{
					// Offline path: the catalog is read from the offline directory, and a missing
					// file ends the launch with an error toast.
					localXmlPath = NewspaperService.getLocalOfflineParentPath(info)+"/"+info.catalog;
					catalogFile = new File(localXmlPath);
					if(!catalogFile.exists()){
						DebugLog.w("getCatalogInfoAndGoIn", "文件不存在->"+localXmlPath);
						Constants.makeToast(context, R.string.error);
						progressDialog.cancel();
						return;
					}
				}
				// A null or empty catalog gives the network-error toast even on the offline path,
				// and the activity is not started.
				List<NewspaperCatalogItem> itemList = NewspaperService.getLocalNewspaperCatalog(localXmlPath);
				if (itemList == null || itemList.size() <= 0) {
					Constants.makeToast(context, R.string.net_error);
				}else{
					Intent intent = new Intent(context, PaperAndMagazineCatalogActivity.class);
					intent.putExtra("FLAG_MEDIA_SIMPLE_INFO", info);
					// The cast requires the parser to return an ArrayList.
					intent.putParcelableArrayListExtra("FLAG_MEDIA_CATALOG_LIST_INFO", (ArrayList<NewspaperCatalogItem>) itemList);
					context.startActivity(intent);
					// When launched from PaperHistoryActivity, that screen is finished once the
					// catalog starts.
					if(context instanceof PaperHistoryActivity) ((Activity)context).finish();
				}
				// The early returns above cancel the dialog themselves, so every path ends with it
				// cancelled.
				progressDialog.cancel();
			}
		}.start();		
	}
	
	public void getArticleList(
			final Context context, final MediaSimpleInfo info, final NewspaperCatalogItem item){
		new Thread() {
			@Override
			public void run() {
				// Uses the instance roots, so after checkHasOffline switches localRootPath, later
				// pages come from the offline copy.
				String url = parentUrl+"/"+item.getXML();
				String localXmlPath = localRootPath+"/"+item.getXML();
				File file = HttpUtil.getAFileFromHttp(url, localXmlPath, false);
				if(file == null) {
					Constants.makeToast(context, R.string.net_error);
				}else{
					List<NewspaperArticle> articleList = NewspaperService.getLocalNewspaperArticles(localXmlPath);
					if(articleList == null){
						Constants.makeToast(context, R.string.net_error);
					}else{
						// The first article with an image on the first page becomes the head news
						do{
							// Head news is picked only while loading the first page and only once;
							// the do-while(false) lets break skip the search.
							if(headNews != null || hasLoadedPageIndex != 0) break;
							for (NewspaperArticle newspaperArticle : articleList) {
								if(newspaperArticle.getImgUrlList().size() > 0){
									headNews = newspaperArticle;
									// The loop breaks right after remove, so iteration never
									// continues over the changed list.
									articleList.remove(newspaperArticle);
									// Added before the page name, so head news takes row 1, which
									// getView draws with the hot-news layout. With no image
									// article on the first page, row 1 is the page name instead.
									allDataList.add(headNews);
									break;					                	
								}
							}
							
						}while(false);
						allDataList.add(item.getName());
						allDataList.addAll(articleList);
						++hasLoadedPageIndex;
						// Pull-up loading is turned off after the last page, e.g. with 3 catalog
						// pages, after the third success the index is 3 >= 3.
						if(hasLoadedPageIndex >= catalogList.size()){
							Constants.getCommonHandler().post(new Runnable() {
								
								@Override
								public void run() {
									catalogListView.setPullLoadEnable(false);									
								}
							});
						}
					}
				}
				// Posted on failure too, so the load-more indicator stops; the page index has not
				// advanced, so the next pull retries the same page.
				Constants.getCommonHandler().post(new Runnable() {					
					@Override
					public void run() {
						listCount = allDataList.size()+1;
						myAdapter.notifyDataSetChanged();
						catalogListView.stopLoadMore();
					}
				});				
			}
		}.start();
	}
	
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return listCount;
		}

		@Override
		public Object getItem(int position) {
			// No item objects or ids are exposed; getView reads allDataList directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row 0 is always freshly inflated and shows the media name and period.
			if(position == 0){ //head
				convertView = LayoutInflater.from(PaperAndMagazineCatalogActivity.this).inflate(R.layout.common_newpaper_head, null);
				TextView articleTitle = (TextView) convertView.findViewById(R.id.article_title);
				TextView articleTime = (TextView) convertView.findViewById(R.id.article_time);
				articleTitle.setText(mediaSimpleInfo.getName());
				articleTime.setText(mediaSimpleInfo.period);
			}else{
				Object obj = allDataList.get(position-1);
				if(obj instanceof String){
					convertView = LayoutInflater.from(PaperAndMagazineCatalogActivity.this).inflate(R.layout.newspaper_page_head, null);
					TextView title = (TextView) convertView.findViewById(R.id.title);
					title.setText(">\t"+(String)obj);
				}else if(obj instanceof NewspaperArticle){
					do{
						NewspaperArticle article = (NewspaperArticle) obj;
						// A recycled view is reused only when its tag is this same article;
						// otherwise a new layout is inflated, because rows use different layouts.
						boolean reInitView = true;
						if(convertView != null){
							Object tag = convertView.getTag();
							if(tag == obj){
								reInitView = false;
							}
						}
						
						// Row 1 holds an article only when head news was chosen, and that article
						// always has at least one image, so get(0) has an element.
						if(position == 1){
							if(reInitView){
								convertView = LayoutInflater.from(PaperAndMagazineCatalogActivity.this)
									.inflate(R.layout.newspaper_hotnews, null);
							}
							TextView title = (TextView) convertView.findViewById(R.id.txt);
							ImageViewWithUrl img = (ImageViewWithUrl) convertView.findViewById(R.id.img);
							title.setText(article.getTitle());
							String fileName = article.getImgUrlList().get(0);
							img.setImageUrl(parentUrl+'/'+fileName,
									localRootPath+'/'+fileName);
						}else{
							if(reInitView){
								convertView = LayoutInflater.from(PaperAndMagazineCatalogActivity.this)
									.inflate(R.layout.newspaper_article_list_item, null);	
							}
							TextView title = (TextView) convertView.findViewById(R.id.title);
							TextView content = (TextView) convertView.findViewById(R.id.content);
							ImageViewWithUrl img = (ImageViewWithUrl) convertView.findViewById(R.id.img);
							title.setText(article.getTitle());
							// Uses the subtitle when present, else the first 30 characters of the
							// content, e.g. 12-character content shows all 12 followed by "...".
							if(article.getSubTitle().length() > 0){
								content.setText(article.getSubTitle()+"...");
							}else{
								int shortLength = 30;
								if(article.getContent().length() < shortLength) shortLength = article.getContent().length();
								content.setText(article.getContent().substring(0, shortLength)+"...");
							}
							
							if(article.getImgUrlList().size() > 0){
								img.setDefaultImg(defaultArticleIcon);
								String fileName = article.getImgUrlList().get(0);
								img.setImageUrl(parentUrl+'/'+fileName,
										localRootPath+'/'+fileName);
							}else{
								// Articles without images hide the image view.
								img.setVisibility(View.GONE);
							}
						}		
					}while(false);

				}
				// The tag drives both the click listener and the reuse check above.
				convertView.setTag(obj);
			}
			return convertView;
		}
		
	}

	@Override
	public void onRefresh() {		
	}

	@Override
	public void onLoadMore() {
		// Fetches the next unloaded catalog page, or turns off loading once every page is in.
		if(hasLoadedPageIndex < catalogList.size()){
			getArticleList(PaperAndMagazineCatalogActivity.this, mediaSimpleInfo, catalogList.get(hasLoadedPageIndex));
		}else{
			catalogListView.setPullLoadEnable(false);
		}		
	}

}
