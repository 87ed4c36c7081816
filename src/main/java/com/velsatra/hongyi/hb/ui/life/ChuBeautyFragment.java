/*
 * Drives a three-column page. Column 0 shows an article list with a header row, column 1 an
 * article grid, and column 2 a picture wall plus a photo upload entry. Loading happens in two
 * halves: getListThread runs a column-specific Runnable that fetches into the shared MediaLists or
 * the application object and posts codes to mHandler, and handleMessage turns UPDATE_DATA into
 * reloadColumnDtailList, which ends the pull-to-refresh and redraws the current column. Uploading
 * goes from popshow to takePhoto or picPhoto, then onActivityResult, doPhoto and uploadBeauty,
 * whose result reaches the private handler; a success sets isDataCleared so the wall is fetched
 * and rebuilt on the next load.
 */
package com.velsatra.hongyi.hb.ui.life;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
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
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.Toast;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.application.HbApplication;
import com.velsatra.hongyi.hb.application.HbPreference;
import com.velsatra.hongyi.hb.bean.common.Banner;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.bean.detail.SceneryPicture;
import com.velsatra.hongyi.hb.bean.life.InformationArticle;
import com.velsatra.hongyi.hb.network.ConnectionDetector;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.network.UrlUtil;
import com.velsatra.hongyi.hb.tools.Common;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.DebugLog;
import com.velsatra.hongyi.hb.ui.life.base.ArticleListAdapter;
import com.velsatra.hongyi.hb.ui.life.base.LifeBase;
import com.velsatra.hongyi.hb.ui.life.detail.DetailAticlelActivity;
import com.velsatra.hongyi.hb.ui.main.base.MainPagerAdapter;
import com.velsatra.hongyi.hb.ui.media.base.MediaAdapter;
import com.velsatra.hongyi.hb.ui.media.base.MediaLists;
import com.velsatra.hongyi.hb.ui.util.CommonProgressDialog;
import com.velsatra.hongyi.hb.ui.util.GuideFloat;
import com.velsatra.hongyi.hb.ui.util.MyViewPager;
import com.velsatra.hongyi.hb.ui.util.PickPhotoUtil;
import com.velsatra.hongyi.hb.ui.util.PictureWall;
import com.velsatra.hongyi.hb.ui.util.SocketHttpRequester;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Relies on LifeBase for the column state it reads and writes: columnIndex, columnList, the
 * per-column page arrays, pullToRefreshView, the list and grid views, mHandler and the reload
 * message codes.
 */
public class ChuBeautyFragment extends LifeBase {

	private LinearLayout from_takePic;
	private LinearLayout from_photo;
	private String currentTime;
	/**
	 * The file the camera is told to write to; it is set in takePhoto and read by doPhoto for
	 * request code 2, so that branch depends on takePhoto having run first in this instance.
	 */
	private File dir;
	private MediaLists mediaLists;
	/**
	 * Codes posted by getPictureInfoThread; only the success code has a case in handleMessage
	 * here, and the fail code reaches only the base handler and the default branch.
	 */
	private final int GET_PICTURE_LIST_SUCCESS = 20;
	private final int GET_PICTURE_LIST_FAIL = 21;
	/**
	 * Set once the picture wall has been inflated. Together with isDataCleared it gates both the
	 * fetch in getListThread and the rebuild in updateBeautyPictureList, so column 2 loads once
	 * until an upload succeeds.
	 */
	private boolean getPictureEnd = false;
	private Uri photouri;
	private Uri outputUri = null;
	/**
	 * Path of the image to upload; doPhoto may replace it with the path returned by
	 * PickPhotoUtil.scaleBitmap.
	 */
	private String picPath;
	/**
	 * Created for each upload and dismissed by handler when either result code arrives.
	 */
	private CommonProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mediaLists is created here, after the base view, and every fetch and update below reads
		// it.
		view = super.onCreateView(inflater, container, savedInstanceState);
		mediaLists = new MediaLists();
		initWindowLayout(view);
		// Tapping the window layout, which reloadColumnDtailList shows only for column 2, opens
		// the photo source popup.
		setWindowClickListener(onClickListener);
		return view;
	}

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			popshow();
		}
	};

	/**
	 * Run on every reload; whichever of gridView and listview is null is skipped. Both share one
	 * listener that branches on columnIndex.
	 */
	private void setListViewListener() {
		if (gridView != null)
			gridView.setOnItemClickListener(gridItemClickListener);
		if (listview != null)
			listview.setOnItemClickListener(gridItemClickListener);
	}

	private OnItemClickListener gridItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Column 0's list has a header row at position 0, so taps on it are ignored and
			// adapter items are offset by one: position 3 opens item 2. Column 1's grid has no
			// header, so position is used as is; other columns open nothing.
			switch (columnIndex) {
			case 0:
				if (position != 0) {
					Intent intent = new Intent(getActivity(),
							DetailAticlelActivity.class);
					InformationArticle itemArticle = (InformationArticle) ((ArticleListAdapter) parent
							.getAdapter()).getItem(position - 1);
					intent.putExtra("article_id", itemArticle.getId());
					intent.putExtra("column_name",
							columnList.get(columnIndex).name);
					intent.putExtra("column_id", itemArticle.getColumnId());
					intent.putExtra("channel_id", 8);
					// CLEAR_TOP with SINGLE_TOP makes Android reuse an existing
					// DetailAticlelActivity in the task, delivering the intent to it instead of
					// stacking a second copy.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
				break;
			case 1: {
				Intent intent = new Intent(getActivity(),
						DetailAticlelActivity.class);
				InformationArticle itemArticle = (InformationArticle) ((MediaAdapter) parent
						.getAdapter()).getItem(position);
				intent.putExtra("article_id", itemArticle.getId());
				intent.putExtra("column_id", itemArticle.getColumnId());
				intent.putExtra("column_name",
						columnList.get(columnIndex).name);
				intent.putExtra("channel_id", 8);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Builds the pager with one page per column. The 8 is the same value passed as channel_id to
	 * the detail screen and as the picture type. Only page 0 is set up directly before its data is
	 * requested.
	 */
	protected void initPagerView() {
		page = (MyViewPager) view.findViewById(R.id.page);
		MainPagerAdapter mainPagerAdapter = new MainPagerAdapter(getActivity(),
				columnList.size(), 8);
		page.setAdapter(mainPagerAdapter);
		page.setOnPageChangeListener(onPageChangeListener);
		View view = mainPagerAdapter.getCurrentView(0);
		initOnePageView(view);
		loadColumnDetailList();
		// Posted rather than run inline, so the header refresh starts after this call returns.
		// setTopRefresh(true) makes reloadColumnDtailList complete the header rather than the
		// footer.
		Constants.getCommonHandler().post(new Runnable() {
			@Override
			public void run() {
				setTopRefresh(true);
				pullToRefreshView.headerRefreshing();
			}
		});
	}

	/**
	 * Column 0 gets scroll, list and head image views, column 1 scroll and grid views, and any
	 * other index the picture page, whose setup is empty because updateBeautyPictureList builds
	 * the wall later.
	 */
	protected void initOnePageView(View view) {
		if (columnIndex == 0) {
			initScollView(view);
			initListView(view);
			initHeadImgView(view);
		} else if (columnIndex == 1) {
			initScollView(view);
			initGridView(view);
		} else {
			initPictureView(view);
		}
	}

	private void initPictureView(View view) {
	}

	/**
	 * The adapter is built only on the first call, from the list passed then; later calls only
	 * call notifyDataSetChanged. A null list, or a fragment no longer attached to an activity,
	 * hides the list instead.
	 */
	private void updateBeautyInformationList(List<InformationArticle> list) {
		if (list != null && getActivity() != null) {
			if (listview.getAdapter() == null) {
				ArticleListAdapter adapter = new ArticleListAdapter(list,
						getActivity(), defaultBitmap);
				listview.setAdapter(adapter);
			}
			setListViewVisible(View.VISIBLE);
			((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
		} else {
			setListViewVisible(View.GONE);
		}
	}

	/**
	 * Same pattern for the column 1 grid, with a MediaAdapter given 2 as its last argument.
	 */
	private void updateChuBeautyList(List<InformationArticle> list) {
		if (list != null && getActivity() != null) {
			if (gridView.getAdapter() == null) {
				MediaAdapter adapter = new MediaAdapter(getActivity(), list, 2);
				gridView.setAdapter(adapter);
			}
			setGridViewVisible(View.VISIBLE);
			((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
		} else {
			setGridViewVisible(View.GONE);
		}
	}

	/**
	 * Rebuilds the wall only when it was never built or an upload has cleared the data.
	 */
	private void updateBeautyPictureList() {
		if (!getPictureEnd || isDataCleared) {
			LinearLayout parent = (LinearLayout) view.findViewById(R.id.root);
			// 先删除所有子控件
			if (parent != null) {
				parent.removeAllViews();
			} else
				return;
			// A fresh ViewStub is added and inflated in place, so the PictureWall takes over the
			// stub's MATCH_PARENT by WRAP_CONTENT layout params.
			ViewStub viewStubTemp = new ViewStub(getActivity());
			viewStubTemp.setLayoutResource(R.layout.picture_wall);
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			viewStubTemp.setLayoutParams(ll);
			parent.addView(viewStubTemp);
			PictureWall view = (PictureWall) viewStubTemp.inflate();
			view.smallImgEnd = "m";
			view.requestLayout();
			// From here on, later loads skip both the fetch and this rebuild until the upload
			// handler sets isDataCleared again.
			getPictureEnd = true;
			isDataCleared = false;
		}
	}

	@Override
	public void reloadColumnDtailList(String tag) {
		// Whichever refresh was started is marked complete before redrawing: the header if
		// getTopRefresh() is true, otherwise the footer.
		if (pullToRefreshView != null) {
			if (getTopRefresh()) {
				pullToRefreshView.onHeaderRefreshComplete();
			} else {
				pullToRefreshView.onFooterRefreshComplete();
			}
		}
		setListViewListener();
		switch (columnIndex) {
		case 0:
			// Only column 0 shows the banner, and only column 2 shows the window layout that opens
			// the upload popup.
			initBannerImgView(true);
			setWindowLayoutVisible(false);
			updateBeautyInformationList(mediaLists.getBeautyInformationList());
			break;
		case 1:
			initBannerImgView(false);
			setWindowLayoutVisible(false);
			updateChuBeautyList(mediaLists.getHubeiBeautyList());
			break;
		case 2: {
			setWindowLayoutVisible(true);
			if (getActivity() != null) {
				HbPreference preference = new HbPreference(getActivity());

				if (preference.getIsFirstLogin()&& Common.GUIDE_BEAUTY == 0) {// 第一次登录才显示;仅一次显示引导界面。
					// The guide is anchored to the root of uploadLayout, so the base class must
					// have set uploadLayout before column 2 is reloaded.
					GuideFloat guideFolat = new GuideFloat(getActivity(),
							uploadLayout.getRootView(), 1);
					guideFolat.popupshow(0);
					Common.GUIDE_BEAUTY++;
				}
			}
		}
			break;
		default:
			break;
		}
		// Records when this column was last redrawn; the array is indexed by columnIndex, so it
		// needs one slot per column.
		lastUpdateTime[columnIndex] = System.currentTimeMillis();
		if (page != null) {
			// The pager adapter is refreshed 500 ms after the redraw, through the view's message
			// queue.
			page.postDelayed(new Runnable() {

				@Override
				public void run() {
					page.getAdapter().notifyDataSetChanged();
				}
			}, 500);
		}
	}

	@Override
	public String getListThread() {
		super.getListThread();
		switch (columnIndex) {
		case 0: {
			new getBeautyInformationThread(columnIndex).run();
		}
			break;
		case 1:
			new getMediaDataThread(columnIndex).run();
			break;
		case 2:
			if (!getPictureEnd || isDataCleared) {
				new getPictureInfoThread().run();
			}
			break;
		default:
			break;
		}
		return "";
	}

	/**
	 * Loads the next page of column 0 articles. Offline, it only reports whether cached data
	 * exists: END if there is any, BEGIN if there is none. Online, a cached list whose size equals
	 * currentPageTotal counts as complete: with a total of 25 and 25 items cached, no request is
	 * made and UPDATE_DATA is sent at once.
	 */
	private class getBeautyInformationThread implements Runnable {
		private int columnType;

		public getBeautyInformationThread(int columnType) {
			this.columnType = columnType;
		}

		public void run() {
			if (!ConnectionDetector.isNetworkAvailable(getActivity())) {
				if (mediaLists.getBeautyInformationList() != null
						&& mediaLists.getBeautyInformationList().size() != 0) {
					mHandler.sendEmptyMessage(RELOAD_DATA_END);
				} else {
					mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
				}
			} else {
				if (mediaLists.getBeautyInformationList() != null
						&& mediaLists.getBeautyInformationList().size() == currentPageTotal[columnType]) {
					mHandler.sendEmptyMessage(UPDATE_DATA);
				} else {
					// Banners are fetched only while none are stored for this column, so an empty
					// banner reply leads to another try on the next load.
					if (lifeLists.getBannerList(columnType) == null
							|| lifeLists.getBannerList(columnType).size() == 0) {
						getBannerList(columnType);
					}
					ConnResult<List<InformationArticle>> informationResult = JsonParseUtil
							.getInformationArticles(columnList
									.get(columnType).getId(),currentPageIndex[columnType]);
					if (informationResult != null) {
						List<InformationArticle> currentList = informationResult.getResultObject();
						// The total from each reply drives the completeness check above. The page
						// index advances only when the reply has items, so an empty page is
						// requested again next time.
						currentPageTotal[columnType] = informationResult.getTotalNum();
						if (currentList != null && currentList.size() > 0) {
							mediaLists.setBeautyInformationList(currentList);
							currentPageIndex[columnType]++;
							mHandler.sendEmptyMessage(RELOAD_DATA_END);
						}
					} else {
						// A failed request shows the empty state only when nothing is cached;
						// cached rows stay on screen.
						if (mediaLists.getBeautyInformationList() == null
								|| mediaLists.getBeautyInformationList().size() == 0) {
							mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
						}
					}
					// Sent on every online fetch path, success or failure, so the refresh always
					// completes. The 100 ms delay makes it arrive after the RELOAD codes sent just
					// before.
					mHandler.sendEmptyMessageDelayed(UPDATE_DATA, 100);
				}
			}
		}
	}

	/**
	 * Same flow as the article loader, but for column 1's list in MediaLists and without the
	 * banner fetch.
	 */
	private class getMediaDataThread implements Runnable {
		private int columnType;

		public getMediaDataThread(int columnType) {
			this.columnType = columnType;
		}

		public void run() {
			if (!ConnectionDetector.isNetworkAvailable(getActivity())) {
				if (mediaLists.getHubeiBeautyList() != null
						&& mediaLists.getHubeiBeautyList().size() != 0) {
					mHandler.sendEmptyMessage(RELOAD_DATA_END);
				} else {
					mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
				}
			} else {
				if (mediaLists.getHubeiBeautyList() != null
						&& mediaLists.getHubeiBeautyList().size() == currentPageTotal[columnType]) {
					mHandler.sendEmptyMessage(UPDATE_DATA);
				} else {
					ConnResult<List<InformationArticle>> informationResult = JsonParseUtil
							.getInformationArticles(columnList
									.get(columnType).getId(),currentPageIndex[columnType]);
					if (informationResult!=null) {
						List<InformationArticle> currentList = informationResult.getResultObject();
						currentPageTotal[columnType] = informationResult.getTotalNum();
						if (currentList != null && currentList.size() > 0) {
							mediaLists.setHubeiBeautyList(currentList);
							currentPageIndex[columnType]++;
							mHandler.sendEmptyMessage(RELOAD_DATA_END);
						}
					} else {
						if (mediaLists.getHubeiBeautyList() == null
								|| mediaLists.getHubeiBeautyList().size() == 0) {
							mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
						}
					}
					mHandler.sendEmptyMessageDelayed(UPDATE_DATA, 100);
				}
			}
		}
	};

	/**
	 * Fetches the whole picture list in a single request, with no paging.
	 */
	private class getPictureInfoThread implements Runnable {

		@Override
		public void run() {
			// When offline, only 104 is sent, so the refresh header or footer still completes.
			if (ConnectionDetector.isNetworkAvailable(getActivity())) {
				String url = UrlUtil.createRequestUrl("/chubeauty/candylist");
				ConnResult<List<SceneryPicture>> result = JsonParseUtil.getPictureListBase(url);
				if (result!=null) {
					// The cast requires the parsed result to be an ArrayList.
					ArrayList<SceneryPicture> pictureList = (ArrayList<SceneryPicture>) result.getResultObject();
					if (pictureList != null && pictureList.size() > 0) {
						// The list is handed to the application object with type 8 and collect
						// type 'b'. If the fragment is detached, no message is sent at all.
						// SUCCESS goes before UPDATE_DATA, so the wall is rebuilt before the
						// column redraw.
						if (getActivity() != null && getActivity().getApplication() != null) {
							((HbApplication) getActivity().getApplication()).setPictureList(pictureList);
							((HbApplication) getActivity().getApplication()).setPictureType(8);
							((HbApplication) getActivity().getApplication()).setCollectType('b');
							mHandler.sendEmptyMessage(GET_PICTURE_LIST_SUCCESS);
							mHandler.sendEmptyMessage(UPDATE_DATA);
						}
					} else {
						mHandler.sendEmptyMessage(GET_PICTURE_LIST_FAIL);
						mHandler.sendEmptyMessage(UPDATE_DATA);
					}
				} else {
					mHandler.sendEmptyMessage(GET_PICTURE_LIST_FAIL);
					mHandler.sendEmptyMessage(UPDATE_DATA);
				}
			} else {
				mHandler.sendEmptyMessage(UPDATE_DATA);
			}
		}
	}

	/**
	 * Fetches news-type banners for the given column. Only a non-empty list is stored, so a failed
	 * or empty reply keeps whatever was stored before.
	 */
	private void getBannerList(int columnType) {
		ConnResult<List<Banner>> informationResult = JsonParseUtil.getBannerList(columnList
				.get(columnType).getId(), Banner.BANNER_TYPE_NEWS);
		if (informationResult != null) {
			List<Banner> bannerList = informationResult.getResultObject();
			if (bannerList != null && bannerList.size() > 0) {
				lifeLists.setBannerList(bannerList, columnType);
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case GET_PICTURE_LIST_SUCCESS:
			updateBeautyPictureList();
			break;
		case UPDATE_DATA:
			reloadColumnDtailList("");
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void updateColumnType() {
		reloadColumnDtailList("");
	}

	// 选择图片，拍照的返回
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks and captures are dropped without any message.
		if (resultCode == Activity.RESULT_OK) {
			doPhoto(requestCode, data);
		}
	}

	// 上传美女图片
	private void uploadBeauty(final String picPath) {
		// A new dialog is created for each call and stored in the field, so handler dismisses the
		// most recent one.
		progressDialog = new CommonProgressDialog(getActivity(),
				R.style.Theme_dialog);
		progressDialog.setTitle(R.string.toast_uploading);
		progressDialog.show();

		// The upload runs on its own thread, sending an empty title and the logged-in username as
		// the account. Only a reply of exactly "0" counts as success; any other reply, including
		// null, or any exception becomes code 2.
		new Thread() {
			@Override
			public void run() {
				File fileBeauty = new File(picPath);
				String requestUrlB = UrlUtil
						.createRequestUrl("/chubeauty/uploadCandyImage?title=%s&account=%s","",
								UserInfo.getUserInfo().getUsername());
				DebugLog.i("url",requestUrlB);
				try {
					String result = SocketHttpRequester.uploadFile(fileBeauty,
							requestUrlB);
					DebugLog.i("url", result + "");
					if ("0".equals(result)) {
						JsonParseUtil.sendMsgToHandler(handler, 1);
					} else {
						JsonParseUtil.sendMsgToHandler(handler, 2);
					}
				} catch (Exception e) {
					DebugLog.e("error", e.getMessage());
					JsonParseUtil.sendMsgToHandler(handler, 2);
				}
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
				switch(msg.what){
				case 1:
					if (getActivity() != null) {
						Toast.makeText(getActivity(), R.string.toast_upload_success, Toast.LENGTH_SHORT).show();
					}
					// On success, a header refresh starts only if the last refresh was from the
					// top. The cached pictures are cleared and isDataCleared is set, so the next
					// column 2 load fetches again and rebuilds the wall.
					if (pullToRefreshView != null) {
						if (getTopRefresh()) {
							pullToRefreshView.headerRefreshing();
						}
					}
					if (mediaLists.getBeautyPictureList() != null) {
						mediaLists.getBeautyPictureList().clear();
					}
					isDataCleared = true;
				   break;
				case 2:
					if (getActivity() != null) {
						Toast.makeText(getActivity(), R.string.toast_upload_failed, Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}
	};
	
	/**
	 * Requires mounted external storage. The target name is the current millisecond count plus
	 * .jpg, so a count of 123 gives tempOfTakePhonto123.jpg. Request code 2 routes the result to
	 * the camera branch of doPhoto.
	 */
	public void takePhoto() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				currentTime = System.currentTimeMillis() + ".jpg";
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				dir = new File(Constants.cacheRootPathOfImg
						+ "/" + "tempOfTakePhonto" + currentTime);
				outputUri = Uri.fromFile(dir);
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
				startActivityForResult(intent, 2);
			} catch (ActivityNotFoundException e) {
				// Thrown when no app can handle the capture intent.
				Toast.makeText(getActivity(), R.string.toast_no_directory, Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(getActivity(), R.string.toast_no_sdcard, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Request code 1 routes the chosen image to the gallery branch of doPhoto.
	 */
	public void picPhoto() {
		Intent intent = new Intent();
		intent.setType("image/*");// 选择图片
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 1);
	}

	/**
	 * Resolves a file path for either source, scales the image down, checks the extension and
	 * starts the upload.
	 */
	private void doPhoto(int requestCode, Intent data) {
		if (getActivity() != null) {
			if (requestCode == 1) {// 从相册返回的数据
				if (data == null) {
					Toast.makeText(getActivity(), R.string.toast_error_image_select,Toast.LENGTH_LONG).show();
					return;
				}
				photouri = data.getData();
				if (photouri == null) {
					Toast.makeText(getActivity(), R.string.toast_error_image_select,Toast.LENGTH_LONG).show();
					return;
				}
				PickPhotoUtil photoUtil = new PickPhotoUtil(getActivity());
				picPath = photoUtil.getPath(getActivity(), photouri);
				// Only names ending in .png, .PNG, .jpg or .JPG pass; .jpeg or .Jpg are refused.
				if (picPath == null || !(picPath.endsWith(".png")||picPath.endsWith(".PNG") ||picPath.endsWith(".jpg")||picPath.endsWith(".JPG"))) {
					Toast.makeText(getActivity(), R.string.toast_error_image_select,Toast.LENGTH_LONG).show();
					return;
				}
				Bitmap defaultImg = BitmapFactory.decodeResource(getResources(),R.drawable.default_big_image);
				File file = new File(picPath);
				// Integer division by 1024 means only files of 101 KB and up are scaled: 103424
				// bytes gives 101 and is scaled, while 103000 bytes gives 100 and is sent
				// unscaled. The default image is decoded only for scaleBitmap and recycled
				// straight after.
				if(file.length()/1024>100)
					picPath = PickPhotoUtil.scaleBitmap(picPath, defaultImg);
				safeRecycle(defaultImg);
			} else if (requestCode == 2) {// 拍照返回的数据
				if (data != null && data.getData() != null) {
					Uri photoUri = data.getData();
					DebugLog.i("不为空的data", photoUri.toString() + "");
					PickPhotoUtil photoUtil = new PickPhotoUtil(getActivity());
					picPath = photoUtil.getPath(getActivity(), photoUri);
				}
				// A camera that returns no intent, or one without data, has written to the file
				// named by dir, which is why dir is kept in a field from takePhoto.
				if (data == null || data.getData() == null) {
					try {
						Options bmpOption = new Options();
						bmpOption.inJustDecodeBounds = false;
						// Decodes the full-size captured file and copies it into the system
						// gallery. A failure here is only logged, and the upload still uses the
						// file under dir.
						Bitmap curBmp = BitmapFactory.decodeFile(dir.getAbsolutePath(), bmpOption);
						MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), curBmp, null, null);
						safeRecycle(curBmp);
					} catch (Exception e) {
						DebugLog.e("error", e.getMessage());
					}
					picPath = dir.getAbsolutePath();
				}
				Bitmap defaultImg = BitmapFactory.decodeResource(getResources(), R.drawable.default_big_image);
				// Camera images are always scaled, unlike gallery picks, which are scaled only
				// above the size limit.
				picPath = PickPhotoUtil.scaleBitmap(picPath, defaultImg);
				safeRecycle(defaultImg);
			}
			DebugLog.i("picPath", "<<<" + picPath);
			// Checks the path that scaleBitmap returned, not the one first resolved.
			if (picPath != null && (picPath.endsWith(".png")||picPath.endsWith(".PNG") ||picPath.endsWith(".jpg")||picPath.endsWith(".JPG"))) {
				uploadBeauty(picPath);
			} else {
				Toast.makeText(getActivity(), R.string.toast_error_iamge_format,Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Null bitmaps and already recycled ones are skipped.
	 */
	private void safeRecycle(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * The popup currently shown, or null once it has been dismissed.
	 */
	private PopupWindow sharepopup;

	public void popshow() {
		// checkIfLogin decides who gets the popup; the upload later sends that user's username.
		if (UserInfo.getUserInfo().checkIfLogin(getActivity())) {
			View popupwindow = LayoutInflater.from(getActivity()).inflate(
					R.layout.image_popup, null);
			sharepopup = new PopupWindow(popupwindow,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// A PopupWindow needs a background drawable, together with setFocusable, to close on
			// outside touches and back presses.
			sharepopup.setBackgroundDrawable(new BitmapDrawable());
			sharepopup.setFocusable(true);
			sharepopup.setAnimationStyle(R.style.mypopwindow_anim_style);
			sharepopup.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					// Nulling the field here makes the next popshow build a new popup.
					if (sharepopup != null) {
						sharepopup.dismiss();
						sharepopup = null;
					}
				}
			});
			sharepopup.update();
			sharepopup.showAtLocation(view.getRootView(), Gravity.BOTTOM, 0, 0);
			from_takePic = (LinearLayout) popupwindow.findViewById(R.id.from_take);
			from_photo = (LinearLayout) popupwindow.findViewById(R.id.from_photo);
			from_takePic.setOnClickListener(picChoseListener);
			from_photo.setOnClickListener(picChoseListener);
		} else {
			Toast.makeText(getActivity(), R.string.please_login_first,Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Routes the two popup rows: from_take to the camera, from_photo to the gallery picker.
	 */
	View.OnClickListener picChoseListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.from_take:
				takePhoto();
				break;

			case R.id.from_photo:
				picPhoto();
				break;

			default:
				break;
			}
		}
	};
}
