package com.velsatra.hongyi.hb.ui.life;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.application.HbApplication;
import com.velsatra.hongyi.hb.application.HbPreference;
import com.velsatra.hongyi.hb.bean.common.Banner;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.bean.detail.SceneryPicture;
import com.velsatra.hongyi.hb.bean.life.FunnyThing;
import com.velsatra.hongyi.hb.bean.life.InformationArticle;
import com.velsatra.hongyi.hb.network.ConnectionDetector;
import com.velsatra.hongyi.hb.network.HttpUtil;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.network.UrlUtil;
import com.velsatra.hongyi.hb.tools.Common;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.DebugLog;
import com.velsatra.hongyi.hb.tools.StringUtil;
import com.velsatra.hongyi.hb.ui.life.base.ArticleListAdapter;
import com.velsatra.hongyi.hb.ui.life.base.FunnyAdapter;
import com.velsatra.hongyi.hb.ui.life.base.LifeBase;
import com.velsatra.hongyi.hb.ui.life.detail.DetailAticlelActivity;
import com.velsatra.hongyi.hb.ui.life.detail.DetailFunActivity;
import com.velsatra.hongyi.hb.ui.life.interact.ActivityUploadActivity;
import com.velsatra.hongyi.hb.ui.life.interact.ShareActivity;
import com.velsatra.hongyi.hb.ui.main.base.MainPagerAdapter;
import com.velsatra.hongyi.hb.ui.util.CommonProgressDialog;
import com.velsatra.hongyi.hb.ui.util.GuideFloat;
import com.velsatra.hongyi.hb.ui.util.MyViewPager;
import com.velsatra.hongyi.hb.ui.util.PickPhotoUtil;
import com.velsatra.hongyi.hb.ui.util.PictureWall;
import com.velsatra.hongyi.hb.ui.util.SocketHttpRequester;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class HappyFragment extends LifeBase {
	/**
	 * 上传笑话、酷图的请求码
	 */
	private static int REQUSET_CODE_JOKE = 1;


	/**
	 * Request code of the cool-picture upload screen; onActivityResult matches it to reset paging
	 * of the cool list, just as it does for the joke code.
	 */
	private static int REQUSET_CODE_COOL = 2;
	
	/**
	 * 上传美图
	 */
	private static int REQUSET_CODE_PICTURE_PHOTO = 3; // 在相册中选取
	/**
	 * Codes 3 and 4 are the two branches doPhoto tells apart; onActivityResult sends any OK result
	 * that is not a joke or cool upload to doPhoto.
	 */
	private static int REQUSET_CODE_PICTURE_CAMERA = 4; // 调用照相机
	
	/**
	 * 赞或踩的类型，1为赞
	 */
	private int type = 1;
	/**
	 * Message codes posted to mHandler by the fetch runnables and the vote threads and matched in
	 * handleMessage; handleMessage also accepts the literal codes 40 and 41 as vote requests.
	 */
	private final int GET_PICTURE_LIST_SUCCESS = 20;
	private final int GET_PICTURE_LIST_FAIL = 21;
	private final int SEND_SUPPORT_SUCCESS = 30;
	private final int SEND_SUPPORT_FAIL = 31;
	private final int SEND_STAMP_SUCCESS = 34;
	private final int SEND_STAMP_FAIL = 35;
	/**
	 * Row index of the item being voted on, taken from msg.arg1 of a 40 or 41 message and read
	 * later by the vote thread and by the success cases in handleMessage.
	 */
	private int selectPosition = 0;
	/**
	 * Becomes true once the picture wall has been inflated; while it is true and isDataCleared is
	 * false, neither the picture list fetch nor the wall rebuild runs again.
	 */
	private boolean getPictureEnd = false;
	/**
	 * Lets onResume skip its reload on the very first resume, since initPagerView already queues a
	 * header refresh for that first load.
	 */
	private boolean firstCreate = true;
	/**
	 * File-name suffix for the camera output, built from the current millisecond time plus ".jpg".
	 */
	private String currentTime;
	/**
	 * Camera output file chosen in takePhoto; doPhoto reads it back when the camera result carries
	 * no data URI, so it must still hold the same file when the result arrives.
	 */
	private File dir;
	/**
	 * File URI of dir, handed to the camera as EXTRA_OUTPUT.
	 */
	private Uri u = null;
	/**
	 * Set only by configSSO, so initpopupwindow treats null as a sign that the Umeng service has
	 * not been configured yet.
	 */
	protected Context mContext;
	/**
	 * Umeng social service, created in configSSO; onActivityResult uses it for SSO callbacks and
	 * each share method posts through it.
	 */
	protected UMSocialService mController;
	
	/**
	 * Progress dialog shown during vote requests; created lazily once and cancelled at the start
	 * of every handleMessage call.
	 */
	protected CommonProgressDialog dialogProgress;
	/**
	 * Progress dialog shown during a beauty-picture upload and dismissed by the upload result
	 * handler.
	 */
	private CommonProgressDialog progressDialog;

	/**
	 * Holds whichever popup is showing, the picture-source popup or the share popup; each dismiss
	 * listener resets it to null.
	 */
	private PopupWindow sharepopup;
	/**
	 * Rows of the picture-source popup, looked up in popshow and bound to picChoseListener.
	 */
	private LinearLayout from_takePic;
	private LinearLayout from_photo;
/*
 *上传美图
 */
	private Uri photouri;
	/**
	 * Path of the picture to upload, set by doPhoto and possibly replaced by the path of a scaled
	 * copy before uploadBeauty receives it.
	 */
	private String picPath;
	
	/**
	 * 上传按钮的点击事件
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		// Columns 1 and 2 open the upload screen with uploadType "joke" or "cool"; every other
		// column index falls through to popshow, and nothing happens while the fragment is
		// detached.
		@Override
		public void onClick(View v) {
			if(getActivity() != null) {
				if(columnIndex == 1) {
					Intent intent = new Intent(getActivity(), ActivityUploadActivity.class);
					intent.putExtra("uploadType", "joke");
					startActivityForResult(intent, REQUSET_CODE_JOKE);
				} else if(columnIndex == 2) {
					Intent intent = new Intent(getActivity(), ActivityUploadActivity.class);
					intent.putExtra("uploadType", "cool");
					startActivityForResult(intent, REQUSET_CODE_COOL);
				} else {
					popshow();
				}
			}
		}
	};
	
	/**
	 * 列表项的点击事件，第0项不可点击
	 */
	private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
		// The list's first row is not a data item, so position 0 is skipped and the adapter index
		// is position minus one, e.g. a tap on position 3 reads item 2.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(position != 0) {
				int index = position - 1;
				switch(columnIndex) {
				// Article rows open the article detail with CLEAR_TOP and SINGLE_TOP, passing the
				// column name and the article and column ids.
				case 0: {
					Intent intent = new Intent(getActivity(), DetailAticlelActivity.class);
					InformationArticle itemArticle = ((ArticleListAdapter) parent.getAdapter()).getItem(index);
					intent.putExtra("column_name", columnList.get(columnIndex).name);
					intent.putExtra("article_id", itemArticle.getId());
					intent.putExtra("column_id", itemArticle.getColumnId());
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					break;
				}
				case 1:
				// Joke and cool rows share one detail screen; the picture column falls to the
				// default and does nothing.
				case 2: {
					Intent intent = new Intent(getActivity(), DetailFunActivity.class);
					FunnyThing funnyThing = (FunnyThing) ((FunnyAdapter) parent.getAdapter()).getItem(index);
					intent.putExtra("fun_id", funnyThing.id);
					// comment_type is sent as a char: '4' when the item has a non-zero logo,
					// otherwise '3', e.g. logo 0L gives '3'.
					intent.putExtra("comment_type", funnyThing.logo != 0L ? '4' : '3');
					startActivity(intent);
					break;
				}
				default:
					break;
				}
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base class inflates the layout and returns it; this override then binds the upload
		// button to onClickListener.
		view = super.onCreateView(inflater, container, savedInstanceState);
		initWindowLayout(view);
		setWindowClickListener(onClickListener);
		return view;
	}
	
	/**
	 * Called on every reload from reloadColumnDtailList, and skipped while listview is null.
	 */
	private void setListViewListener() {
		if(listview != null) {
			listview.setOnItemClickListener(listItemClickListener);
		}
	}
	
	@Override
	protected void initPagerView() {
		// Builds one pager page per column, prepares page 0, then queues the first header refresh
		// on the common handler instead of running it inline, so the refresh starts after this
		// setup.
		page = (MyViewPager) view.findViewById(R.id.page);
		MainPagerAdapter mainPagerAdapter = new MainPagerAdapter(getActivity(), columnList.size(), 3);
		page.setAdapter(mainPagerAdapter);
		page.setOnPageChangeListener(onPageChangeListener);
		View currentView = mainPagerAdapter.getCurrentView(0);
		initOnePageView(currentView);
		Constants.getCommonHandler().post(new Runnable() {
			@Override
			public void run() {
				setTopRefresh(true);
				pullToRefreshView.headerRefreshing();
			}
		});
	}
	
	@Override
	protected void initOnePageView(View view) {
		// The picture column gets no scroll, list or head image; its content is built by
		// updateBeautyPictureList once the picture list arrives.
		if(columnIndex == 3) {
			initPictureView(view);
		} else {
			initScollView(view);
			initListView(view);
			initHeadImgView(view);
		}
	}
	
	/**
	 * No setup happens here for the picture column; the wall is inflated in
	 * updateBeautyPictureList.
	 */
	private void initPictureView(View view) {
	}
	
	/**
	 * 开始多线程获取详细列表数据
	 */
	public String getListThread() {
		// Each fetcher's run() is called directly, so the fetch runs on whichever thread calls
		// this method. The picture column fetches only while the wall is not built or after the
		// data was cleared. The return value is always an empty string.
		super.getListThread();	
		switch (columnIndex) {
		case 0:
			new getInterestinghread(columnIndex).run();
			break;
		case 1:
			new getFunnyThread(columnIndex).run();
			break;
		case 2:
			new getCoolThread(columnIndex).run();
			break;
		case 3:
			if(getPictureEnd==false||isDataCleared==true){
				new getPictureInfoThread().run();
			}
			break;
		}
		return "";
	}
	
	/**
	 * Loads the article column one page at a time, fetching that column's banners first when none
	 * are cached, and reports through mHandler.
	 */
	private class getInterestinghread implements Runnable{

		private int columnType;
		
		public getInterestinghread (int columnType){
			this.columnType = columnType;
		}
		
		public void run() {
			// Offline, a non-empty cached list is shown as loaded (RELOAD_DATA_END); an empty one
			// gets RELOAD_DATA_BEGIN instead.
			if(ConnectionDetector.isNetworkAvailable(getActivity()) == false) {		
				if(lifeLists.getInterestingList()!=null&&lifeLists.getInterestingList().size()!=0){
					mHandler.sendEmptyMessage(RELOAD_DATA_END);
				}else {
					mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);	
				}
			} else  {
				// When the cached count equals the server's total, every page is loaded and no
				// request is made, e.g. total 40 with 40 cached articles only triggers
				// UPDATE_DATA.
				if(lifeLists.getInterestingList()!=null&&lifeLists.getInterestingList().size()==currentPageTotal[columnType]) {
					mHandler.sendEmptyMessage(UPDATE_DATA);						
				} else {
					// Banner列表为空时先获取Banner列表
					if(lifeLists.getBannerList(columnType)==null||lifeLists.getBannerList(columnType).size()==0)
					getBannerList(columnType);
					// Requests the page numbered currentPageIndex for this column's id.
					ConnResult<List<InformationArticle>> informationResult = 
							JsonParseUtil.getInformationArticles(columnList.get(columnType).getId(), currentPageIndex[columnType]);
					if(informationResult != null) {
						List<InformationArticle> currentList = informationResult.getResultObject();
						// The total is refreshed on every successful response, even one with no
						// items; the page index moves on only when the page had items.
						currentPageTotal[columnType] = informationResult.getTotalNum();
						if(currentList != null && currentList.size() > 0) {
							lifeLists.setInterestingList(currentList);
							currentPageIndex[columnType]++;
							mHandler.sendEmptyMessage(RELOAD_DATA_END);
						}
					} else if(lifeLists.getInterestingList()==null||lifeLists.getInterestingList().size()==0){
						mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);		
					}
					// Sent on every online load after a 100 ms delay, so a successful page
					// produces two reloads: RELOAD_DATA_END right away and UPDATE_DATA shortly
					// after.
					mHandler.sendEmptyMessageDelayed(UPDATE_DATA, 100);					
				}
			}		
		}
	}
	
	/**
	 * Same paging scheme as the article loader, for the joke list, with no banners and with the
	 * cached list emptied first after an upload.
	 */
	private class getFunnyThread implements Runnable{

		private int columnType;
		
		public getFunnyThread (int columnType){
			this.columnType = columnType;
		}
		
		public void run() {
			if(ConnectionDetector.isNetworkAvailable(getActivity()) == false) {		
				if(lifeLists.getFunnyList()!=null&&lifeLists.getFunnyList().size()!=0){
					mHandler.sendEmptyMessage(RELOAD_DATA_END);
				}else {
					mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);	
				}
			} else  {
				if(lifeLists.getFunnyList()!=null&&lifeLists.getFunnyList().size()==currentPageTotal[columnType]) {
					mHandler.sendEmptyMessage(UPDATE_DATA);						
				} else {
					
					ConnResult<List<FunnyThing>> informationResult = 
							JsonParseUtil.getFunnyList(currentPageIndex[columnType]);
					if(informationResult != null) {
						List<FunnyThing> currentList = informationResult.getResultObject();
						currentPageTotal[columnType] = informationResult.getTotalNum();
						if(currentList != null && currentList.size() > 0) {
							// isDataCleared is set by onActivityResult after a joke upload; the
							// old items are dropped here and the flag is reset in
							// updateFunnyColumn once the adapter is rebuilt.
							if (isDataCleared == true) {
								lifeLists.getFunnyList().clear();
							}
							lifeLists.setFunnyList(currentList);
							currentPageIndex[columnType]++;
							mHandler.sendEmptyMessage(RELOAD_DATA_END);
						}
					} else if(lifeLists.getFunnyList()==null||lifeLists.getFunnyList().size()==0){
						mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);		
					}
					mHandler.sendEmptyMessageDelayed(UPDATE_DATA, 100);					
				}
			}		
		}
	}
	
	/**
	 * Same paging scheme as the joke loader, applied to the cool list and its own endpoint.
	 */
	private class getCoolThread implements Runnable{

		private int columnType;
		
		public getCoolThread (int columnType){
			this.columnType = columnType;
		}
		
		public void run() {
			if(ConnectionDetector.isNetworkAvailable(getActivity()) == false) {		
				if(lifeLists.getCoolList()!=null&&lifeLists.getCoolList().size()!=0){
					mHandler.sendEmptyMessage(RELOAD_DATA_END);
				}else {
					mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);	
				}
			} else  {
				if(lifeLists.getCoolList()!=null&&lifeLists.getCoolList().size()==currentPageTotal[columnType]) {
					mHandler.sendEmptyMessage(UPDATE_DATA);						
				} else {
					
					ConnResult<List<FunnyThing>> informationResult = 
							JsonParseUtil.getCoolList(currentPageIndex[columnType]);
					if(informationResult != null) {
						List<FunnyThing> currentList = informationResult.getResultObject();
						currentPageTotal[columnType] = informationResult.getTotalNum();
						if(currentList != null && currentList.size() > 0) {
							// As with jokes, a cool upload sets isDataCleared, so the old items
							// are removed before the first page is stored again.
							if (isDataCleared == true) {
								lifeLists.getCoolList().clear();
							}
							lifeLists.setCoolList(currentList);
							currentPageIndex[columnType]++;
							mHandler.sendEmptyMessage(RELOAD_DATA_END);
						}
					} else if(lifeLists.getCoolList()==null||lifeLists.getCoolList().size()==0){
						mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);		
					}
					mHandler.sendEmptyMessageDelayed(UPDATE_DATA, 100);					
				}
			}		
		}
	}
	/**
	 * 获取美图
	 */
	private class getPictureInfoThread implements Runnable {
		@Override
		public void run() {
			// Offline, a failure is sent too, so the refresh still completes.
			if (ConnectionDetector.isNetworkAvailable(getActivity())) {
					// The whole picture list comes from one request with no paging.
					String url = UrlUtil.createRequestUrl("/chubeauty/candylist");
					ConnResult<List<SceneryPicture>> result = JsonParseUtil.getPictureListBase(url);
					if (result != null) {
						// The cast requires the parsed result to be an ArrayList at runtime; any
						// other List type would throw ClassCastException.
						ArrayList<SceneryPicture> pictureList = (ArrayList<SceneryPicture>) result.getResultObject();

						if (pictureList != null && pictureList.size() > 0) {
							// The list is stored on the application object, tagged with picture
							// type 8 and collect type 'b'; when the fragment is detached, no
							// message is sent at all.
							if(getActivity() != null && getActivity().getApplication() != null) {
								// 设置当前图片列表
								((HbApplication)getActivity().getApplication()).setPictureList(pictureList);
								((HbApplication)getActivity().getApplication()).setPictureType(8);
								((HbApplication)getActivity().getApplication()).setCollectType('b');
								// SUCCESS rebuilds the wall first, then UPDATE_DATA runs the
								// normal reload that ends the refresh.
								mHandler.sendEmptyMessage(GET_PICTURE_LIST_SUCCESS);
								
								mHandler.sendEmptyMessage(UPDATE_DATA);
							}
						} else {
							mHandler.sendEmptyMessage(GET_PICTURE_LIST_FAIL);
						}
					} else {
						mHandler.sendEmptyMessage(GET_PICTURE_LIST_FAIL);
					}
				
			} else {
				mHandler.sendEmptyMessage(GET_PICTURE_LIST_FAIL);
			}
		}
		
	}
	
	/**
	 * Runs on the caller's thread and asks for news-type banners of the column; an empty or failed
	 * result leaves the cache as it was, so the next load tries again.
	 */
	private void getBannerList(int columnType) {
		List<Banner> bannerList;
		ConnResult<List<Banner>> informationResult = JsonParseUtil.getBannerList(columnList.get(columnType).getId(), Banner.BANNER_TYPE_NEWS);
		if(informationResult != null) {
			bannerList = informationResult.getResultObject();
			if(bannerList != null && bannerList.size() > 0) {
				lifeLists.setBannerList(bannerList,columnType);
			}
		}
		
	}
	
	/**
	 * 刷新散文列表
	 * @param list
	 */
	private void updateInterestingColumn(List<InformationArticle> list) {
		// The adapter is created once around the given list, and later calls only notify it; a
		// null list or a detached fragment hides the list instead.
		if(list != null&&getActivity()!=null) {
			if (listview.getAdapter() == null) {
				ArticleListAdapter adapter = new ArticleListAdapter(list, getActivity(), defaultBitmap);
				listview.setAdapter(adapter);
			}
			setListViewVisible(View.VISIBLE);
			((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
		} else {
			setListViewVisible(View.GONE);
		}
	}
	
	/**
	 * 刷新趣闻列表
	 * @param list
	 */
	private void updateFunnyColumn(List<FunnyThing> list) {
		if(list != null &&getActivity()!=null) {
			// The adapter is rebuilt when none exists or after an upload cleared the data, and
			// clearing isDataCleared here ends that cycle. The adapter also receives this fragment
			// and mHandler, the handler whose messages handleMessage treats as vote requests under
			// codes 40 and 41.
			if (listview.getAdapter() == null || isDataCleared == true) {
				FunnyAdapter adapter = new FunnyAdapter(getActivity(),this, list,mHandler);
				listview.setAdapter(adapter);
				listview.setDivider(null);
				isDataCleared = false;
			}
			// Adds 80 px of bottom padding; dividers were removed when the adapter was set.
			listview.setPadding(0,0,0,80);
			setListViewVisible(View.VISIBLE);
			((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
			
		} else {
			setListViewVisible(View.GONE);
		}
	}
	
	/**
	 * 刷新酷图列表
	 * @param list
	 */
	private void updateCoolColumn(List<FunnyThing> list) {
		if(list != null &&getActivity()!=null) {
			// Same rebuild rule as the joke column: a new adapter after an upload cleared the
			// data, otherwise only a change notification.
			if (listview.getAdapter() == null || isDataCleared == true) {
				FunnyAdapter adapter = new FunnyAdapter(getActivity(),this, list,mHandler);
				listview.setAdapter(adapter);
				listview.setDivider(null);
				isDataCleared = false;
			}
			
			listview.setPadding(0,0,0,80);
			setListViewVisible(View.VISIBLE);
			
			((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
		} else {
			setListViewVisible(View.GONE);
		}
	}
	
	/**
	 * 刷新美图列表
	 */
	private void updateBeautyPictureList() {
		
		// Runs only while the wall is missing or after the data was cleared, then sets
		// getPictureEnd so later reloads leave the wall alone.
		if (getPictureEnd == false || isDataCleared == true) {
			LinearLayout parent = (LinearLayout) view.findViewById(R.id.root);
			
			if(parent != null) {
				// 删除原有的图片墙布局
				parent.removeAllViews();
				// 加载图片墙布局
				ViewStub viewStubTemp = new ViewStub(getActivity());
				viewStubTemp.setLayoutResource(R.layout.picture_wall);
				LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				
				viewStubTemp.setLayoutParams(ll);
				
				// A ViewStub needs a parent before inflate() can replace it, so it is added to the
				// root first.
				parent.addView(viewStubTemp);
			
				// This local view shadows the fragment's view field; smallImgEnd is set to "m"
				// before the layout request.
				PictureWall view = (PictureWall) viewStubTemp.inflate();
				view.smallImgEnd = "m";
				view.requestLayout();
				getPictureEnd=true;
				isDataCleared = false;
				
			} 
		}
	}
	
	/**
	 * 刷新下拉加载更多列表
	 * @param result
	 */
	public void reloadColumnDtailList(String result) {
		// This unbraced null check guards only the following if/else, so the rest of the method
		// still runs when pullToRefreshView is null.
		if(pullToRefreshView != null)
		
		if(getTopRefresh() == true) {
			pullToRefreshView.onHeaderRefreshComplete();
		} else {
			pullToRefreshView.onFooterRefreshComplete();
		}
		
		// After the refresh ends, each column refreshes its own content: banners appear only on
		// the article column, and the upload button is hidden only there.
		setListViewListener();
		
		switch(columnIndex) {
			case 0:
				initBannerImgView(true);
				setWindowLayoutVisible(false);
				updateInterestingColumn(lifeLists.getInterestingList());
				break;
			case 1:
				initBannerImgView(false);
				setWindowLayoutVisible(true);
				updateFunnyColumn(lifeLists.getFunnyList());
				break;
			case 2:
				initBannerImgView(false);
				setWindowLayoutVisible(true);
				updateCoolColumn(lifeLists.getCoolList());
				break;
			case 3:
				// The picture column only shows the upload button and possibly the guide; its wall
				// is handled by updateBeautyPictureList.
				setWindowLayoutVisible(true);
				
				if(getActivity()!=null){
					HbPreference preference=new HbPreference(getActivity());
					
					// Common.GUIDE_BEAUTY is a static counter, so the guide shows at most once
					// while the process lives, and only while the preference still reports a first
					// login.
					if(preference.getIsFirstLogin()==true&&Common.GUIDE_BEAUTY==0){
						GuideFloat guideFolat=new GuideFloat(getActivity(), uploadLayout.getRootView(), 1);
						
						guideFolat.popupshow(0);
						
						Common.GUIDE_BEAUTY++;
					}	
				}
				break;
				
		}
		
		// Records the reload time for the current column, then refreshes the pager adapter 500 ms
		// later.
		lastUpdateTime[columnIndex] = System.currentTimeMillis();
		
		if(page != null) {
			page.postDelayed(new Runnable() {	
				public void run() {
					page.getAdapter().notifyDataSetChanged();
				}
			}, 500);	
		}
		
	}
	
	/**
	 * 更新栏目类型
	 */
	public void updateColumnType() {
		// Redraws the current column from the cached lists without fetching anything.
		reloadColumnDtailList("");
	}
	
	public boolean handleMessage(Message msg) {
		// The base class sees each message first; the vote dialog is then cancelled for any
		// message code, not just vote results.
		super.handleMessage(msg);
		if(dialogProgress!=null){
			dialogProgress.cancel();
		}
		switch (msg.what) {
		case GET_PICTURE_LIST_SUCCESS:
			updateBeautyPictureList();
			break;
		case SEND_SUPPORT_SUCCESS:{
			// arg1 names the list: the joke vote thread sends 1 and the cool one sends 2, e.g.
			// arg1 2 marks the cool item at selectPosition as no longer clickable.
			int type = msg.arg1;
			if (type == 1){
				lifeLists.getFunnyList().get(selectPosition).itemCanClick=false;
			}else{
				lifeLists.getCoolList().get(selectPosition).itemCanClick=false;
			}
			Constants.makeToast(getActivity(), "  +1" );
			this.reloadColumnDtailList("");
			break;
		}
		case SEND_SUPPORT_FAIL:{
			Constants.makeToast(getActivity(), R.string.toast_submit_comment_failed);	
			break;
		}
		case SEND_STAMP_SUCCESS:{
			Constants.makeToast(getActivity(), "  +1" );
			// Same handling as a support success, except the toast shows before the row is locked.
			int type = msg.arg1;
			if (type == 1){
				lifeLists.getFunnyList().get(selectPosition).itemCanClick=false;
			}else{
				lifeLists.getCoolList().get(selectPosition).itemCanClick=false;
			}
			this.reloadColumnDtailList("");
			break;
		}
		case SEND_STAMP_FAIL:{
			Constants.makeToast(getActivity(), R.string.toast_submit_comment_failed);
			break;
		}
		// Codes 40 and 41 are handled the same way: arg1 gives the row and arg2 the vote type, and
		// the current column picks the joke or the cool request; other columns send nothing.
		case 40:{
			selectPosition = msg.arg1;
			type = msg.arg2;
			if(columnIndex == 1){
				sendJokeSupportInfo(type);
			}else if(columnIndex == 2){
				sendCoolSupportInfo(type);
			}
			break;
		}
		case 41:{
			selectPosition = msg.arg1;
			type = msg.arg2;

			if(columnIndex == 1){
				sendJokeSupportInfo(type);
			}else if(columnIndex == 2){
				sendCoolSupportInfo(type);
			}
			break;
		}
		// A failed picture fetch still reloads, so the pull-to-refresh indicator completes either
		// way.
		case GET_PICTURE_LIST_FAIL:
		case UPDATE_DATA:
			reloadColumnDtailList("");
			break;
		}
		
		// Always returns false, whatever the code.
		return false;
	}
	
	/**
	 * Handles the two rows of the picture-source popup: the camera row calls takePhoto and the
	 * album row calls picPhoto.
	 */
	OnClickListener picChoseListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.from_take: {
				//启动相机获取图片
				takePhoto();
				break;
			}
			case R.id.from_photo:
				//从相册获取图片
				picPhoto();
				break;
			}
		}
	};
	
	/**
	 * 发送赞成信息
	 * @param type
	*/
	private void sendJokeSupportInfo(final int type) {
		// The dialog is created on first use and reused; while the fragment is detached it stays
		// null and nothing is shown.
		if(dialogProgress==null&&getActivity()!=null){
			dialogProgress=new CommonProgressDialog(getActivity(), R.style.Theme_dialog);
		}
		if(dialogProgress!=null){
			dialogProgress.show();
		}
		new Thread() {
			public void run() {
				// Runs off the main thread and reads selectPosition when the thread runs. A result
				// of -1 means the vote failed; any other value is the new count for that vote
				// type.
				int result_str  = JsonParseUtil.sendJokeInterestInfo(lifeLists.getFunnyList().get(selectPosition).id, type,UserInfo.getUserInfo().getUsername());
				if(result_str != -1 ) {
					Message message = new Message();
					// arg1 1 tells handleMessage the vote was on the joke list; a type of 1
					// updates zanNum and reports SEND_SUPPORT_SUCCESS, any other type updates
					// caiNum and reports SEND_STAMP_SUCCESS.
					message.arg1 = 1;
					if(type == 1) {
						lifeLists.getFunnyList().get(selectPosition).zanNum=result_str;
						message.what =SEND_SUPPORT_SUCCESS;;
						mHandler.sendMessage(message);
					} else {
						lifeLists.getFunnyList().get(selectPosition).caiNum=result_str;
						message.what = SEND_STAMP_SUCCESS;
						mHandler.sendMessage(message);
					}
					if(getActivity()!=null){
						HbPreference preference=new HbPreference(getActivity());
						// Saves the vote under key '3' with the item id, the user name and the
						// vote type; the cool version uses '4'.
						preference.setGoOrInterestClicked('3',String.valueOf(lifeLists.getFunnyList().get(selectPosition).id), UserInfo.getUserInfo().getUsername(),type);
					}
					
				} else {
					if(type==1){
						mHandler.sendEmptyMessage(SEND_SUPPORT_FAIL);
					}else{
						mHandler.sendEmptyMessage(SEND_STAMP_FAIL);
					}
				}
			}
		}.start();
	}
	
	/**
	 * 发送赞成信息
	 * @param type
	*/
	private void sendCoolSupportInfo(final int type) {

		if(dialogProgress==null&&getActivity()!=null){
			dialogProgress=new CommonProgressDialog(getActivity(), R.style.Theme_dialog);
		}
		if(dialogProgress!=null){
			dialogProgress.show();
		}
		
		new Thread() {
			public void run() {
				// Same flow as the joke vote, against the cool list, with arg1 2 and preference
				// key '4'.
				int result_str  = JsonParseUtil.sendCoolInterestInfo(lifeLists.getCoolList().get(selectPosition).id, type, UserInfo.getUserInfo().getUsername());
				if(result_str != -1 ) {
					Message message = new Message();
					message.arg1 = 2;
					if(type == 1) {
						lifeLists.getCoolList().get(selectPosition).zanNum=result_str;
						message.what = SEND_SUPPORT_SUCCESS;
						mHandler.sendMessage(message);
					} else {
						lifeLists.getCoolList().get(selectPosition).caiNum=result_str;
						message.what = SEND_STAMP_SUCCESS;
						mHandler.sendMessage(message);
					}
					if(getActivity()!=null){
						HbPreference preference=new HbPreference(getActivity());
						preference.setGoOrInterestClicked('4',String.valueOf(lifeLists.getCoolList().get(selectPosition).id), UserInfo.getUserInfo().getUsername(),type);
					}
					
				} else {
					if(type==1){
						mHandler.sendEmptyMessage(SEND_SUPPORT_FAIL);
					}else{
						mHandler.sendEmptyMessage(SEND_STAMP_FAIL);
					}
				}
			}
		}.start();
		
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The Umeng service is set up before the lookup because every result, upload results
		// included, is first offered to the SSO handler registered for its request code.
		if(mController == null){
			configSSO();
		}
		UMSsoHandler ssoHandler = mController.getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		// Only RESULT_OK is handled past this point; a cancelled upload or photo pick changes
		// nothing.
		if(resultCode == Activity.RESULT_OK) {
			if(requestCode == REQUSET_CODE_JOKE) {
		    	if(data.getBooleanExtra("need_refresh", false) == true) {
					if(pullToRefreshView != null && getTopRefresh() == true) {
						pullToRefreshView.headerRefreshing();
					}
				}
				if(lifeLists.getFunnyList()!=null){
					isDataCleared = true;
					// Resetting the page to 1 and the total to -1 means the size-equals-total
					// check cannot skip the next fetch, since a list size is never -1.
					currentPageIndex[columnIndex]=1;
					currentPageTotal[columnIndex]=-1;
				}
			}else if(requestCode == REQUSET_CODE_COOL) {
		    	if(data.getBooleanExtra("need_refresh", false) == true) {
					if(pullToRefreshView != null && getTopRefresh() == true) {
						pullToRefreshView.headerRefreshing();
					}
				}
				if(lifeLists.getCoolList()!=null){
					isDataCleared = true;
					currentPageIndex[columnIndex]=1;
					currentPageTotal[columnIndex]=-1;
				}
			}else{
				// Gallery and camera codes, and any other OK result not matched above, go to
				// doPhoto.
				doPhoto(requestCode, data);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Later resumes redraw from the cached lists; the redraw waits while isDataCleared marks a
		// pending rebuild, so the old content is not shown again first.
		if(firstCreate == false && isDataCleared == false) {
			this.reloadColumnDtailList("");
		}
		if(firstCreate == true) {
			firstCreate = false;
		}
	}

	/**
	 * 上传美图
	 */

	private void uploadBeauty(final String picPath) {
		
		// A new dialog is created for each upload; the worker reports only 1 for success or 2 for
		// failure to handler, which dismisses it.
		progressDialog = new CommonProgressDialog(getActivity(),
				R.style.Theme_dialog);
		progressDialog.setTitle(R.string.toast_uploading);
		progressDialog.show();
		
		new Thread() {
			public void run() {
				File fileBeauty = new File(picPath);
				// The title parameter is sent empty and the account is the logged-in user name.
				String requestUrlB = UrlUtil.createRequestUrl("/chubeauty/uploadCandyImage?title=%s&account=%s","", 
						UserInfo.getUserInfo().getUsername());
				DebugLog.i("url", requestUrlB);
				try {
					String result = SocketHttpRequester.uploadFile(fileBeauty, requestUrlB);
					
					DebugLog.i("url",result+"");
					
					// Only the exact server reply "0" counts as success; any other reply, or an
					// exception during the upload, reports failure.
					if("0".equals(result)){
						JsonParseUtil.sendMsgToHandler(handler, 1);
					}else {
						JsonParseUtil.sendMsgToHandler(handler, 2);
					}
				}catch(Exception e){
					DebugLog.e("error", e.getMessage());
					JsonParseUtil.sendMsgToHandler(handler, 2);
				}
			}	
			}.start();
		}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				Toast.makeText(getActivity(), R.string.toast_upload_success, Toast.LENGTH_SHORT).show();
				// On success the wall's data is emptied and isDataCleared is set, so the next load
				// fetches the picture list again and rebuilds the wall.
				if(pullToRefreshView != null && getTopRefresh() == true) {
					pullToRefreshView.headerRefreshing();
				}
				if(lifeLists.getBeautyPictureList()!=null){
					lifeLists.getBeautyPictureList().clear();
				}
				isDataCleared = true;
				
				break;
			case 2:
				Toast.makeText(getActivity(), R.string.toast_upload_failed, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	/**
	 * Needs mounted external storage. The output file is named after the current time, e.g. time
	 * 12345 gives tempOfTakePhonto12345.jpg under the image cache root, and dir and u keep it for
	 * doPhoto. ActivityNotFoundException, raised when no app can take a picture, is shown as a
	 * toast.
	 */
	public void takePhoto() {// 获取照相图并返回至uploadBeauty
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				currentTime = String.valueOf(System.currentTimeMillis()) + ".jpg";
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				
				dir = new File(Constants.cacheRootPathOfImg+"/"+ "tempOfTakePhonto"+currentTime);
				u = Uri.fromFile(dir);
				
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(intent, REQUSET_CODE_PICTURE_CAMERA);
				
			} catch (ActivityNotFoundException e) {
				Toast.makeText(getActivity(), R.string.toast_no_directory , Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getActivity(), R.string.toast_no_sdcard, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Asks any app that can pick an image; the result comes back through onActivityResult as
	 * request code 3.
	 */
	public void picPhoto() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUSET_CODE_PICTURE_PHOTO);
	}
	/**
	 * Works out a local picture path from either source, shrinks it where needed, and uploads it
	 * only if the final path ends in a PNG or JPEG extension.
	 */
	private void doPhoto(int requestCode, Intent data) {
		if(getActivity()==null){
			return ;
		}
		if (requestCode == REQUSET_CODE_PICTURE_PHOTO) {
			if (data == null) {
				Toast.makeText(getActivity(),R.string.toast_error_image_select,Toast.LENGTH_LONG).show();
				
				return;
			}
			photouri = data.getData();
			if (photouri == null) {
				Toast.makeText(getActivity(),R.string.toast_error_image_select, Toast.LENGTH_LONG).show();
				return;
			}
			PickPhotoUtil photoUtil = new PickPhotoUtil(getActivity());
			picPath = photoUtil.getPath(getActivity(), photouri);
			// Only all-lowercase or all-uppercase extensions pass, so a ".Jpg" path is rejected
			// here.
			if (picPath != null
					&& (picPath.endsWith(".png") || picPath.endsWith(".PNG")
							|| picPath.endsWith(".jpg")
							|| picPath.endsWith(".JPG")
							|| picPath.endsWith(".jpeg") || picPath
								.endsWith(".JPEG"))) {
				//do nothing
			} else {
				Toast.makeText(getActivity(),R.string.toast_error_image_select, Toast.LENGTH_LONG).show();
				return;
			}
			// 对用户选择的图片进行有效处理
			Bitmap defaultImg = BitmapFactory.decodeResource(getResources(),
					R.drawable.default_big_image);
			File file = new File(picPath);
			// Integer division in KB: a 103,424-byte file gives 101 and is scaled, while exactly
			// 102,400 bytes gives 100 and is uploaded as is.
			if (file.length()/1024 > 100) {
				picPath = PickPhotoUtil.scaleBitmap(picPath, defaultImg);
			}
			safeRecycle(defaultImg);
		} else if (requestCode == REQUSET_CODE_PICTURE_CAMERA) {
			// A camera app that returns a content URI gives the path directly; otherwise the file
			// written to dir is used.
			if (data != null) {
				// 照相模块返回了uri时从uri获取路径
				if (data.getData() != null) {
					Uri photoUri = data.getData();
					DebugLog.i("不为空的data", photoUri.toString() + "");
					
					PickPhotoUtil photoUtil = new PickPhotoUtil(getActivity());
					
					picPath = photoUtil.getPath(getActivity(), photoUri);
				}
			}
			if(data==null || data.getData()==null){
				
				// The captured file is also inserted into the system image store; errors here are
				// logged and ignored, and picPath becomes dir's path anyway.
				try {
					// 用户选择的图片从系统相机中获取
					DebugLog.i("dir", "dir ---->" + dir);
					BitmapFactory.Options bmpOption = new BitmapFactory.Options();
					bmpOption.inJustDecodeBounds = false;
					Bitmap curBmp = BitmapFactory.decodeFile(dir.getAbsolutePath(), bmpOption);
					MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), curBmp, null,
							null);
					if (curBmp != null) {
						safeRecycle(curBmp);
					}
				} catch (Exception e) {
					DebugLog.e("error", e.getMessage());
				}
				picPath = dir.getAbsolutePath();
			}
			Bitmap defaultImg = BitmapFactory.decodeResource(getResources(),
					R.drawable.default_big_image);
			// Camera pictures are always scaled, with no size check, and defaultImg is recycled
			// right after use.
			picPath = PickPhotoUtil.scaleBitmap(picPath, defaultImg);
			safeRecycle(defaultImg);
		}
		DebugLog.i("picPath", "<<<" + picPath);
		// The extension is checked again because scaling may return a different path; anything
		// that fails shows the format toast and is not uploaded.
		if (picPath != null
				&& (picPath.endsWith(".png") || picPath.endsWith(".PNG")
						|| picPath.endsWith(".jpg")
						|| picPath.endsWith(".JPG")
						|| picPath.endsWith(".jpeg") || picPath
							.endsWith(".JPEG"))) {
			uploadBeauty(picPath);
		} else {
			Toast.makeText(getActivity(),R.string.toast_error_iamge_format,Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Recycles a bitmap only when it exists and has not been recycled already, so calling it twice
	 * on the same bitmap is harmless.
	 */
	private void safeRecycle(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
	
	public void popshow() {
		// Without a login only a toast is shown; with one, the camera-or-gallery popup slides up
		// from the bottom of the root view.
		if(UserInfo.getUserInfo().checkIfLogin(getActivity())){
			View popupwindow = LayoutInflater.from(getActivity()).inflate(R.layout.image_popup, null);
			
			sharepopup = new PopupWindow(popupwindow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// An empty background drawable plus focus is set so the popup can close on a touch
			// outside it.
			sharepopup.setBackgroundDrawable(new BitmapDrawable());
			sharepopup.setFocusable(true);
			
			sharepopup.setAnimationStyle(R.style.mypopwindow_anim_style);// 设置动画
			sharepopup.setOnDismissListener(new OnDismissListener() {
				public void onDismiss() {
					if(sharepopup!=null){
						sharepopup.dismiss();
						sharepopup=null;
					}
				}
			});
			sharepopup.update();
				sharepopup.showAtLocation(view.getRootView(), Gravity.BOTTOM, 0, 0);
				// The two rows are looked up after the popup is shown and both share
				// picChoseListener, which tells them apart by view id.
				from_takePic = (LinearLayout) popupwindow.findViewById(R.id.from_take);
				from_photo = (LinearLayout) popupwindow.findViewById(R.id.from_photo);
				
				// 图标的点击事件
				from_takePic.setOnClickListener(picChoseListener);
				from_photo.setOnClickListener(picChoseListener);
	
		}else{
			Toast.makeText(getActivity(),R.string.please_login_first, Toast.LENGTH_SHORT).show();
		}
		
	}
	
	public void initpopupwindow(View v,final long articleId,final char commentType, final String title,final long logo) {
		// mContext is set only by configSSO, so its being null means the Umeng service still needs
		// configuring before any share button can use it.
		if(getActivity()!=null){
			
			if (mContext==null) {
		    	configSSO();
			}
			
			View popupwindow = LayoutInflater.from(getActivity()).inflate(R.layout.share_popup, null);
	
			// 创建分享弹窗
			sharepopup = new PopupWindow(popupwindow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			sharepopup.setBackgroundDrawable(new BitmapDrawable());
	
			sharepopup.setFocusable(true);
			sharepopup.setAnimationStyle(R.anim.sharepopup); //设置动画
			sharepopup.setOnDismissListener(new OnDismissListener() {
	
				@Override
				public void onDismiss() {
					if(sharepopup!=null){
						sharepopup.dismiss();
						sharepopup=null;
					}
				}
			});
	
			sharepopup.update();
			// Each of the six targets gets its own listener carrying the same item data; the
			// button's view id later picks the platform.
			sharepopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			TextView weibo = (TextView) popupwindow.findViewById(R.id.share_by_weibo);
			TextView weixin = (TextView) popupwindow.findViewById(R.id.share_by_weixin);
			TextView circle = (TextView) popupwindow.findViewById(R.id.share_by_friends);
			TextView qq = (TextView) popupwindow.findViewById(R.id.share_by_qq);
			LinearLayout sms = (LinearLayout) popupwindow.findViewById(R.id.share_by_msg);
			LinearLayout email = (LinearLayout) popupwindow.findViewById(R.id.share_by_email);
			weibo.setOnClickListener(new ShareOnclickListener(articleId,commentType,title,logo));
			weixin.setOnClickListener(new ShareOnclickListener(articleId,commentType,title,logo));
			circle.setOnClickListener(new ShareOnclickListener(articleId,commentType,title,logo));
			qq.setOnClickListener(new ShareOnclickListener(articleId,commentType,title,logo));
			sms.setOnClickListener(new ShareOnclickListener(articleId,commentType,title,logo));
			email.setOnClickListener(new ShareOnclickListener(articleId,commentType,title,logo));
		}

	}
	
	/**
	 * Holds one item's id, comment type, title and logo so a share button can pass them on, and
	 * closes the popup after the share call starts.
	 */
	private class ShareOnclickListener implements OnClickListener{
		private long articleId;
		private char commentType;
		private String title;
		private long logo;
		
		public ShareOnclickListener(long articleId, char commentType,String title,long logo){
			this.articleId=articleId;
			this.commentType=commentType;
			this.title=title;
			this.logo=logo;
		}
	@Override
	
		public void onClick(View view) {
	
		onShareClick(view,articleId, commentType,title,logo);
		if(sharepopup!=null){
		sharepopup.dismiss();
		}
	}
	
}

//分享模块

	protected String appID = "YOUR_WEIXIN_APP_ID";
	
	/**
	 * Fallback content URL used by every share method when the given contentUrl is null or empty.
	 */
	protected String Url = "http://www.umeng.com/social"; // 内容URL
	/**
	 * Code sent to handler by getImageTrueUrl with the resolved image address as obj.
	 */
	protected final int GET_IMAGE_URL_RESULT = 50;
	/**
	 * 分享的类型
	 */
	protected char shareType = '0';
	/**
	 * 记录分享统计时的文章id
	 */
	protected String shareId = "";
		
	protected void onShareClick(View view,long articleId,char commentType,String title,long logo) {
		if(getActivity()!=null){
			// The content URL is the base address, then "/" plus the id, "-" and the comment type,
			// e.g. id 57 with type '3' ends in "/57-3". The share methods parse the type and id
			// back out of it, which works because the base contains no '-'. logoUrl stays null
			// here, so every share uses the app icon.
			StringBuilder stringBuilder = new StringBuilder("http://share.example/app/share");
			
			stringBuilder.append('/').append(String.valueOf(articleId)).append('-').append(commentType);
			String contentUrl =stringBuilder.toString();
			String content = title;
			String logoUrl=null;

			switch (view.getId()) {
				// 分享至新浪微博客户端
				case R.id.share_by_weibo:
					// Weibo does not go through Umeng: it opens ShareActivity with channel_id 3
					// and the item's logo, title, type and id.
					Intent intent=new Intent(getActivity(),ShareActivity.class);
					intent.putExtra("channel_id", 3);
					intent.putExtra("logo_id",logo);
					intent.putExtra("title", title);
					intent.putExtra("type", commentType);
					intent.putExtra("news_id", articleId);
		
					startActivity(intent);
					break;
				// 分享至微信好友
				case R.id.share_by_weixin:
					shareToWexin(contentUrl,content,logoUrl);
					break;
				// 分享至微信朋友圈
				case R.id.share_by_friends:
					shareToCircle(contentUrl, content, logoUrl);
					break;
				// 分享至QQ客户端
				case R.id.share_by_qq:
					shareToQQ(contentUrl,content,logoUrl);
					break;
				case R.id.share_by_msg:
					shareToSMS(contentUrl, content, logoUrl);
					break;
				case R.id.share_by_email:
					shareToEmail(contentUrl,content,logoUrl);
					break;
					default:
					break;
			}
		}
	}
	
	protected void configSSO() {
		// Binds mContext, fetches the Umeng service by its descriptor with the SOCIAL request
		// type, and registers a QZone SSO handler that onActivityResult can find by request code.
		mContext = getActivity();
		mController = UMServiceFactory.getUMSocialService("com.umeng.share",RequestType.SOCIAL);
		mController.getConfig().setSsoHandler(new QZoneSsoHandler(getActivity()));
	}
	
	
	
	 /**
     * 5，使用友盟的分享组件——自定义弹出框 分享至微信好友"
     */

    protected void shareToWexin(String contentUrl,String title,String logoUrl) {
    	if(getActivity()!=null){
	   	 	if(StringUtil.isNull(contentUrl)){
	   	 		contentUrl=Url;
	   	 	}
		   	// For a URL ending in "/57-3", shareType becomes the last char '3' and shareId the
		   	// text between the last '/' and the first '-', here "57"; a URL lacking '/' or '-'
		   	// leaves both as they were.
		   	if(contentUrl.lastIndexOf('/')!=-1 && contentUrl.indexOf('-')!=-1){
		   		shareType = contentUrl.charAt(contentUrl.length()-1);
		   		shareId = contentUrl.substring(contentUrl.lastIndexOf('/')+1,contentUrl.indexOf('-'));
		   	}
			// Registers the WeChat platform with appID and the content URL as the link target; the
			// title falls back to the show_share_tip string when empty.
			UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(getActivity(), appID, contentUrl); //设置微信好友分享
			
			UMImage image;
			
			if(logoUrl != null && !"".equals(logoUrl)) {
				image = new UMImage(getActivity(), logoUrl);
			} else {
				image = new UMImage(getActivity(), BitmapFactory.decodeResource(getResources(), R.drawable.icon));
			}
			String s = "";
			if(title==null||"".equals(title)){
				s = getString(R.string.show_share_tip);
			}else{
				s=title;
			}
			wxHandler.setWXTitle(s);
			mController.setShareContent(s);
		
			mController.setShareMedia(image);
			mController.postShare(getActivity(), SHARE_MEDIA.WEIXIN, snsPostListener);
    	}
    }
    
    
    /**
     * 6，使用友盟的分享组件——自定义弹出框 分享至微信朋友圈"
     */
    
    protected void shareToCircle(String contentUrl,String title,String logoUrl) {
    	if(getActivity()!=null){
		   	 	if(StringUtil.isNull(contentUrl)){
		   	 		contentUrl=Url;
		   	 	}
		   	 	
		   	// Same parsing and fallbacks as the WeChat friend share, sent to the WeChat moments
		   	// platform.
		   	if(contentUrl.lastIndexOf('/')!=-1 && contentUrl.indexOf('-')!=-1){
		   		shareType = contentUrl.charAt(contentUrl.length()-1);
		   		shareId = contentUrl.substring(contentUrl.lastIndexOf('/')+1,contentUrl.indexOf('-'));
		   	}
				UMWXHandler circleHandler = mController.getConfig().supportWXCirclePlatform(getActivity(), appID, contentUrl);// 支持微信朋友圈
				
				UMImage image;
				if(logoUrl != null && !"".equals(logoUrl)) {
					image = new UMImage(getActivity(), logoUrl);
				} else {
					image = new UMImage(getActivity(), BitmapFactory.decodeResource(getResources(), R.drawable.icon));
				}
				String s = "";
				if(title==null||"".equals(title)){
					s = getString(R.string.show_share_tip);
				}else{
					s=title;
				}
				circleHandler.setCircleTitle(s);
				mController.setShareContent(s);
			
				mController.setShareImage(image);
	
			mController.postShare(getActivity(), SHARE_MEDIA.WEIXIN_CIRCLE, snsPostListener);
    	}
    }
    
    
    /**
     * 3，使用友盟的分享组件——自定义弹出框 分享至QQ"
     */
    
    protected void shareToQQ(String contentUrl,String title,String logoUrl) {
    	if(getActivity()!=null){
	   	 	if(StringUtil.isNull(contentUrl)){
	   	 		contentUrl=Url;
	   	 	}
	   	if(contentUrl.lastIndexOf('/')!=-1 && contentUrl.indexOf('-')!=-1){
	   		shareType = contentUrl.charAt(contentUrl.length()-1);
	   		shareId = contentUrl.substring(contentUrl.lastIndexOf('/')+1,contentUrl.indexOf('-'));
	   	}
			// Registers QQ with the content URL; unlike the WeChat shares there is no separate
			// title handler, only the share text.
			mController.getConfig().supportQQPlatform(getActivity(), contentUrl);// 支持qq分享
			
			
			UMImage image;
			if(logoUrl != null && !"".equals(logoUrl)) {
				image = new UMImage(getActivity(), logoUrl);
			} else {
				image = new UMImage(getActivity(), BitmapFactory.decodeResource(getResources(), R.drawable.icon));
			}
			String s = "";
			if(title==null||"".equals(title)){
				s = getString(R.string.show_share_tip);
			}else{
				s=title;
			}
			mController.setShareContent(s);
		
			mController.setShareImage(image);
	
			mController.postShare(getActivity(), SHARE_MEDIA.QQ, snsPostListener);
    	}
    }
    
    
    /***
     * 短信分享
     */
    protected void shareToSMS(String contentUrl,String title,String logoUrl){
    	if(getActivity()!=null){
		   	 if(StringUtil.isNull(contentUrl)){
		   	 	contentUrl=Url;
		   	 }
		   	// The SMS body is the title, a newline and the content URL; directShare sends it
		   	// without a share editor.
		   	if(contentUrl.lastIndexOf('/')!=-1 && contentUrl.indexOf('-')!=-1){
		   		shareType = contentUrl.charAt(contentUrl.length()-1);
		   		shareId = contentUrl.substring(contentUrl.lastIndexOf('/')+1,contentUrl.indexOf('-'));
		   	}
			 SmsShareContent sms = new SmsShareContent();
			 
			 UMImage image;

			 if(logoUrl != null && !"".equals(logoUrl)){
				 image = new UMImage(getActivity(), logoUrl);
			 }else{
				 image = new UMImage(getActivity(), BitmapFactory.decodeResource(getResources(), R.drawable.icon));
			 }
			 String s = "";
			 if(title==null||"".equals(title)){
				 s = getString(R.string.show_share_tip);
			 }else{
				 s=title;
			 }
			 sms.setShareContent(s + "\n" + contentUrl);
			 sms.setShareImage(image);
			
			 mController.setShareMedia(sms);
			 mController.directShare(getActivity(), SHARE_MEDIA.SMS, snsPostListener);
    	}
	}
    
    /***
     * 邮件分享
     */
    protected void shareToEmail(String contentUrl,String title,String url){
    	if(getActivity()!=null){
		   	 if(StringUtil.isNull(contentUrl)){
		   	 	contentUrl=Url;
		   	 }
		   	 
		     // The title fallback is applied before parsing; the mail body is the content URL
		     // alone, and the third argument is not read.
		     if(title==null||"".equals(title)){
		    	 title = getString(R.string.show_share_tip);
		     }
		   	if(contentUrl.lastIndexOf('/')!=-1 && contentUrl.indexOf('-')!=-1){
		   		shareType = contentUrl.charAt(contentUrl.length()-1);
		   		shareId = contentUrl.substring(contentUrl.lastIndexOf('/')+1,contentUrl.indexOf('-'));
		   	}
			MailShareContent mail = new MailShareContent();
			mail.setTitle(title);
			mail.setShareContent(contentUrl);
			mController.setShareMedia(mail);
			mController.directShare(getActivity(), SHARE_MEDIA.EMAIL, snsPostListener);
    	}
	}
    
	private SnsPostListener snsPostListener  = new  SnsPostListener(){
		@Override
		public void onStart() {
			if(getActivity()!=null){
				Toast.makeText(getActivity(), "分享开始", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode,
				SocializeEntity entity) {
			// Only code 200 counts as success and starts the share report on its own thread; other
			// codes show a failure toast, with a no-authorization text for -101, and QQ failures
			// show nothing.
			if (eCode == 200) {
				if(getActivity()!=null){
					Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_SHORT).show();
					// 发送分享统计
					new Thread(shareRunnable).start();
				}
			} else if(!platform.equals(SHARE_MEDIA.QQ)){
				
				String eMsg = "分享失败";
				if (eCode == -101) {
					eMsg = "没有授权";
				}
				if(getActivity()!=null){
					Toast.makeText(getActivity(), eMsg,Toast.LENGTH_SHORT).show();
				}
			}	
		}
	};
	
	protected Runnable shareRunnable=new Runnable() {
		@Override
		public void run() {
			// Reads shareType and shareId as they stand when the thread runs, so the report
			// describes whichever share most recently parsed a URL; the reply is ignored.
			String url=UrlUtil.createRequestUrl("/common/share?style=%s&account=%s&imid=%s", String.valueOf(shareType),URLEncoder.encode(UserInfo.getUserInfo().getUsername()),shareId);
			HttpUtil.getStringFromHttp(url, "utf-8");
		}
	};
	/**
	 * 获取图片真实Url地址
	 * @param imgId
	 * @param actionType
	 */
	protected void getImageTrueUrl(final long imgId, final int actionType) {
		// Runs on its own thread, turns a null or empty reply into "", and posts
		// GET_IMAGE_URL_RESULT to handler with actionType in arg1 and the address in obj.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String addrUrl = HttpUtil.getStringFromHttp(UrlUtil.createRequestUrl("/common/downimage?imageid=%s", String.valueOf(imgId)), "utf-8");
				if(addrUrl == null || addrUrl.length() == 0) {
					addrUrl = "";
				}
				Message message = new Message();
				message.arg1 = actionType;
				message.obj = addrUrl;
				message.what = GET_IMAGE_URL_RESULT;
				handler.sendMessage(message);
			}
		}).start();
	}
	
}
