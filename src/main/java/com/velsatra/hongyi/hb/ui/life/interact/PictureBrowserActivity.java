/*
 * Shows a swipeable full-screen gallery of pictures passed in through the intent, either
 * SceneryPicture or Recommend objects, with a page counter, captions and per-picture actions. Each
 * page change sets index and runs notifyShow, which refreshes the caption, the like and dislike
 * counts and the star state; every button handler then reads the list entry at index. Likes and
 * dislikes are sent on a worker thread and remembered in preferences, collect results arrive as
 * numbered messages in handleMessage, and download and share both wait for message 50 carrying the
 * resolved image URL. Downloads go through DownloadManager, with a completion receiver registered
 * in initViews and removed in onDestroy.
 */
package com.velsatra.hongyi.hb.ui.life.interact;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.bean.detail.SceneryPicture;
import com.velsatra.hongyi.hb.bean.life.Recommend;
import com.velsatra.hongyi.hb.network.ConnectionDetector;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.DebugLog;
import com.velsatra.hongyi.hb.tools.StringUtil;
import com.velsatra.hongyi.hb.ui.life.detail.DetailBase;
import com.velsatra.hongyi.hb.ui.user.MyCollectionActivity;
import com.velsatra.hongyi.hb.ui.util.CommonProgressDialog;
import com.velsatra.hongyi.hb.ui.util.MyViewPager;
import com.velsatra.hongyi.hb.ui.util.TouchImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PictureBrowserActivity extends DetailBase {

	private static final String TAG = "pictureBrowerActivity";
	/**
	 * Vote types sent to the server and used in preference lookups; goType holds one of these two
	 * values.
	 */
	private final int TYPE_INTEREST = 1;
	private final int TYPE_UNINTEREST = 0;

	/**
	 * Holds SceneryPicture entries when fromScenery is true and Recommend entries otherwise; every
	 * access casts according to that flag, so the flag and the extras must agree.
	 */
	private ArrayList<? extends Object> list;
	private MyViewPager viewPager;
	/**
	 * Keyed by the id used for collecting: SceneryPicture.actionId on channel 10, otherwise the
	 * picture or recommendation id. A page revisited later can show its star from here without
	 * asking again.
	 */
	private Map<Long, CollectState> collectStateMap;
	public TextView currentIndex;
	private LinearLayout tipLayout;
	private LinearLayout interestLayout;
	private RelativeLayout functionMenu;
	private TextView uploadInfo;
	private TextView pictureInfo;
	private TextView interestNum;
	private TextView uninterestNum;
	private ImageButton btnBack;
	private ImageButton btnDownLoad;
	private DownloadManager downloadManager;
	private long downloadId;

	/**
	 * One flag per list position, allocated only in scenery mode; a picture accepts one vote,
	 * either like or dislike, so each click checks both arrays.
	 */
	private boolean[] interestClicked;
	private boolean[] uninterestClicked;
	private int goType = TYPE_INTEREST;
	private boolean fromScenery = false;
	/**
	 * Defaults to '0', which pictureCanBeCollected rejects, so the star button stays hidden unless
	 * the extras supply a collectable type.
	 */
	private char collectType = '0';
	/**
	 * Id of the page on screen; handleMessage compares replies against it, so a late reply for a
	 * page already swiped away changes only collectStateMap and not the button.
	 */
	private long currentPictureId;
	private boolean pictureCanBeCollected = false;
	/**
	 * Also indexes the colors, fingerUpRes and fingerDownRes arrays, so it must be a valid
	 * position in each of them.
	 */
	private int fromChannelId = 0;

	/**
	 * Decoded once and shared by every page as the placeholder; recycled in onDestroy.
	 */
	public Bitmap defaultImage;

	public Handler mHandler;
	public ArrayList<Bitmap> mBitmap;
	public HashMap<Long, CollectState> mPerMap;
	/**
	 * Current pager position; read by every button handler to pick the list entry.
	 */
	public Integer index;
	/**
	 * shareView, content and logo are captured by onShareClick and read later by
	 * getImageUrlAndShare, once the image URL arrives.
	 */
	View shareView;
	String content;
	long logo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_browser);
		initViews();
	}

	@SuppressLint("InlinedApi")
	private void initViews() {

		initHeadViews();
		setTitle("");
		gestureDetector = null;

		// Without extras, list stays null and initPictures builds no adapter.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			fromScenery = bundle.getBoolean("from", false);
			fromChannelId = bundle.getInt("channel_id");
			collectType = bundle.getChar("collect_type", '0');// 需要用到收藏功能的状态值为4,b,e,f,g,k
			list = bundle.getParcelableArrayList("imglist");
			index = bundle.getInt("picture_index", 0);
		}
		defaultImage = BitmapFactory.decodeResource(getResources(),
				R.drawable.default_big_image);

		viewPager = (MyViewPager) findViewById(R.id.my_view_pager);
		tipLayout = (LinearLayout) findViewById(R.id.text_info_layout);
		uploadInfo = (TextView) tipLayout.findViewById(R.id.upoad_info);
		currentIndex = (TextView) findViewById(R.id.curren_index);
		pictureInfo = (TextView) findViewById(R.id.picture_info);
		functionMenu = (RelativeLayout) findViewById(R.id.function_menu);
		interestLayout = (LinearLayout) findViewById(R.id.ll_like_layout);
		interestNum = (TextView) findViewById(R.id.txt_interest);
		uninterestNum = (TextView) findViewById(R.id.txt_uninterest);
		// The vote widgets and the per-picture vote flags exist only in scenery mode.
		if (fromScenery) {
			interestLayout.setVisibility(View.VISIBLE);
			interestNum.setOnClickListener(onClickListener);
			uninterestNum.setOnClickListener(onClickListener);
			interestClicked = new boolean[list.size()];
			uninterestClicked = new boolean[list.size()];
		}
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnDownLoad = (ImageButton) findViewById(R.id.btn_download);
		btnShare = (ImageButton) findViewById(R.id.btn_share);
		btnCollection = (ImageButton) findViewById(R.id.btn_star);
		collectStateMap = new HashMap<Long, CollectState>();
		pictureCanBeCollected = pictureCanBeCollected(collectType);
		if (pictureCanBeCollected) {
			btnCollection.setOnClickListener(onClickListener);
		} else {
			btnCollection.setVisibility(View.GONE);
		}

		btnBack.setOnClickListener(onClickListener);
		btnDownLoad.setOnClickListener(onClickListener);
		btnShare.setOnClickListener(onClickListener);

		// Channel 10 forces scenery mode, reallocates the vote flags and pre-fills collectStateMap
		// so every picture starts as collected and network-confirmed; updateCollectState then
		// shows the red star without a check. The interest layout is made visible only when the
		// "from" extra was also true.
		if (fromChannelId == 10) {
			fromScenery = true;
			interestClicked = new boolean[list.size()];
			uninterestClicked = new boolean[list.size()];
			for (int i = 0; i < list.size(); i++) {
				collectStateMap.put(((SceneryPicture) list.get(i)).actionId,
						new CollectState(true, true));
			}
		}

		initPictures();
		// Registered once here and unregistered in onDestroy; it hears every download completion,
		// not only those started on this screen.
		registerReceiver(receiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		// Shown by downloadPicture and dismissed through dismissRunnable or on an enqueue failure.
		dialogProgress = new CommonProgressDialog(this, R.style.Theme_dialog);
		dialogProgress.setMessage("正在下载");
	}

	private void initPictures() {

		// notifyShow is called directly so the caption, counts and star are filled for the
		// starting page.
		if (list != null) {
			viewPager.setAdapter(new ImageViewPagerAdpter());
			viewPager.setOnPageChangeListener(pageChangeListener);
			viewPager.setCurrentItem(index);
			notifyShow(index);
		}
	}

	private void setTipViewColor(int index) {
		// Stored flags can only turn the in-memory flags on, never off, so a vote made in this
		// session shows even before the worker has stored it. The key is "img" plus
		// currentPictureId, which notifyShow sets to SceneryPicture.id just before calling here;
		// the worker writes the same key.
		boolean type = preference
				.getGoOrInterestClicked(collectType, "img"
						+ String.valueOf(currentPictureId), UserInfo
						.getUserInfo().getUsername(), TYPE_INTEREST);
		if (type) {
			interestClicked[index] = true;
		}
		type = preference.getGoOrInterestClicked(collectType, "img"
				+ String.valueOf(currentPictureId), UserInfo.getUserInfo()
				.getUsername(), TYPE_UNINTEREST);
		if (type) {
			uninterestClicked[index] = true;
		}
		// Voted buttons take the channel color and icon from arrays indexed by fromChannelId;
		// unvoted ones fall back to gray with the zan or not_zan icon.
		Drawable drawable;
		if (interestClicked[index]) {
			interestNum.setTextColor(getResources().getColor(
					colors[fromChannelId]));
			drawable = getResources().getDrawable(fingerUpRes[fromChannelId]);
			interestNum.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
					null, null);
		} else {
			interestNum.setTextColor(getResources().getColor(
					R.color.color_gray_d));
			drawable = getResources().getDrawable(R.drawable.zan);
			interestNum.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
					null, null);

		}

		if (uninterestClicked[index]) {
			uninterestNum.setTextColor(getResources().getColor(
					colors[fromChannelId]));
			drawable = getResources().getDrawable(fingerDownRes[fromChannelId]);
			uninterestNum.setCompoundDrawablesWithIntrinsicBounds(drawable,
					null, null, null);
		} else {
			uninterestNum.setTextColor(getResources().getColor(
					R.color.color_gray_d));
			drawable = getResources().getDrawable(R.drawable.not_zan);
			uninterestNum.setCompoundDrawablesWithIntrinsicBounds(drawable,
					null, null, null);
		}
	}

	private void dealInterestButtonClick(int type) {
		Drawable drawable;
		if (type == TYPE_INTEREST) {
			// Example: if interestClicked[index] is already true, a later dislike click on the
			// same picture also ends in the double-click toast.
			if (!interestClicked[index] && !uninterestClicked[index]) {
				// The worker copies index and goType when it is created, so both must hold the
				// clicked values at that time.
				Thread sendInterestInfo = new Thread(
						new sendInterestInfoThread());
				sendInterestInfo.start();

				((SceneryPicture) list.get(index)).interestNum++;
				// The count is raised locally at once, for example from 12 to 13, whatever the
				// server replies; the reply only decides whether the vote is stored in
				// preferences.
				interestNum.setText(String.format(
						getString(R.string.txt_interest_num),
						((SceneryPicture) list.get(index)).interestNum));
				interestClicked[index] = true;
				drawable = getResources().getDrawable(
						fingerUpRes[fromChannelId]);
				interestNum.setCompoundDrawablesWithIntrinsicBounds(drawable,
						null, null, null);
				interestNum.setTextColor(getResources().getColor(
						colors[fromChannelId]));
			} else {
				Constants.makeToast(this, R.string.toast_double_click);
			}
		} else {
			if (!uninterestClicked[index] && !interestClicked[index]) {
				Thread sendInterestInfo = new Thread(
						new sendInterestInfoThread());
				sendInterestInfo.start();

				((SceneryPicture) list.get(index)).uninterestNum++;
				uninterestNum.setText(String.format(
						getString(R.string.txt_uninterest_num),
						((SceneryPicture) list.get(index)).uninterestNum));
				uninterestClicked[index] = true;
				drawable = getResources().getDrawable(
						fingerDownRes[fromChannelId]);
				uninterestNum.setCompoundDrawablesWithIntrinsicBounds(drawable,
						null, null, null);
				uninterestNum.setTextColor(getResources().getColor(
						colors[fromChannelId]));
			} else {
				Constants.makeToast(this, R.string.toast_double_click);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Recycled only now, after the pages that use it as a placeholder are gone.
		if (defaultImage != null && !defaultImage.isRecycled()) {
			defaultImage.recycle();
		}
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	private class ImageViewPagerAdpter extends PagerAdapter {

		@Override
		public int getCount() {
			// The pager is empty when no list arrived.
			return list == null ? 0 : list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key object.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View collection, int position, Object object) {
			((ViewPager) collection).removeView((View) object);
			// The page's bitmap is released when the pager drops it, so a page that comes back is
			// rebuilt by instantiateItem and loads again.
			TouchImageView viewArea = (TouchImageView) object;
			viewArea.recycleBitmap();
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			TouchImageView viewArea = new TouchImageView(
					PictureBrowserActivity.this);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER);
			viewArea.setLayoutParams(layoutParams);
			viewArea.setPadding(5, 0, 5, 0);
			viewArea.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			viewArea.setDefaultImg(defaultImage);
			viewArea.setScaleToDefaultImgWidth(false);
			viewArea.setScaleToDefaultImgHeight(false);

			// The image id, not a URL, is handed to setImageUrl; scenery pages use pictureId and
			// recommendations use imgId.
			long logo;
			if (fromScenery) {
				logo = ((SceneryPicture) list.get(position)).pictureId;
			} else {
				logo = ((Recommend) list.get(position)).imgId;
			}
			viewArea.setImageUrl(logo);
			((ViewPager) collection).addView(viewArea);
			return viewArea;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {

			// A click is handled only when IsMultiClick returns false.
			if (!IsMultiClick()) {

				switch (arg0.getId()) {
				case R.id.btn_back:
					// When opened from the collection list, the result lists the pictures
					// un-collected here. The array has one slot per collectStateMap entry and
					// walks list positions 0 to n-1; a slot gets that entry's actionId only when
					// its state is false, otherwise it stays 0. Example: three entries where the
					// second was removed give [0, id2, 0].
					if (getIntent().getExtras() != null
							&& getIntent().getExtras().getBoolean("fromcollect",
									false)) {
						long[] changeIds = new long[collectStateMap.keySet()
								.size()];
						for (int j = 0; j < collectStateMap.keySet().size(); j++) {
							long actionId = ((SceneryPicture) list.get(j)).actionId;

							if (!collectStateMap.get(actionId).state) {
								changeIds[j] = actionId;
							}
						}
						Intent intent = new Intent(PictureBrowserActivity.this,
								MyCollectionActivity.class);
						intent.putExtra("changed_ids", changeIds);
						intent.putExtra("picture", true);
						setResult(RESULT_OK, intent);
					}
					finish();
					break;
				case R.id.txt_interest:
					// goType is set first because the worker built inside dealInterestButtonClick
					// captures it.
					goType = TYPE_INTEREST;
					dealInterestButtonClick(goType);
					break;
				case R.id.txt_uninterest:
					goType = TYPE_UNINTEREST;
					dealInterestButtonClick(goType);
					break;
				case R.id.btn_share:
					initpopupwindow(arg0);
					break;
				case R.id.btn_download:
					long imgId;
					if (fromScenery) {
						imgId = ((SceneryPicture) list.get(index)).pictureId;
					} else {
						imgId = ((Recommend) list.get(index)).imgId;
					}
					// handleMessage treats message 50 with arg1 0 as a share and any other arg1 as
					// a download; the 1 here lines up with the download branch.
					getImageTrueUrl(imgId, 1);
					break;
				case R.id.btn_star:
					long recommendId;
					// Scenery pictures are collected by id, except on channel 10, where the
					// entry's actionId and its own style as collect type are used;
					// currentPictureId is updated so the reply in handleMessage matches this page.
					if (fromScenery) {
						recommendId = ((SceneryPicture) list.get(index)).id;
						if (fromChannelId == 10) {
							collectType = (char) ((SceneryPicture) list
									.get(index)).style;
							recommendId = ((SceneryPicture) list.get(index)).actionId;
							currentPictureId = recommendId;
						}
					} else {
						recommendId = ((Recommend) list.get(index)).id;
					}
					// The same '2' is passed to checkCollectionState in updateCollectState.
					addToCollection('2', collectType, recommendId);
					break;
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consume;
		// Mirrors the back button, including the changed_ids result; it returns false after
		// finishing, and other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (getIntent().getExtras() != null
					&& getIntent().getExtras().getBoolean("fromcollect", false)) {
				long[] changeIds = new long[collectStateMap.keySet().size()];
				for (int j = 0; j < collectStateMap.keySet().size(); j++) {
					long actionId = ((SceneryPicture) list.get(j)).actionId;

					if (!collectStateMap.get(actionId).state) {
						changeIds[j] = actionId;
					}
				}
				Intent intent = new Intent(PictureBrowserActivity.this,
						MyCollectionActivity.class);
				intent.putExtra("changed_ids", changeIds);
				intent.putExtra("picture", true);
				setResult(RESULT_OK, intent);
			}
			finish();
			consume = false;
		} else {
			consume = super.onKeyDown(keyCode, event);
		}
		return consume;
	}

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// index must change before notifyShow, since both the info panel and the button
			// handlers read it.
			index = position;
			notifyShow(index);
		}

		@Override
		public void onPageScrolled(int i, float f, int j) {
			// Offsets are recorded only on the first and last page, and only nonzero ones, so a
			// drag that cannot move the pager leaves them at 0.
			if (i == 0 || i == list.size() - 1) {
				if (f != 0) {
					positionOffset = f;
				}
				if (j != 0) {
					positionOffsetPixels = j;
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

			// State 1 is SCROLL_STATE_DRAGGING and 0 is SCROLL_STATE_IDLE; each new drag clears
			// the recorded offsets. Example: dragging right on page 0 reports no offset, both
			// values stay 0, and the screen closes when the pager settles; dragging left even
			// slightly records a nonzero offset and nothing happens. With a single picture, index
			// 0 is also the last page, and the close branch is tested first.
			if (state == 1) {
				positionOffset = 0;
				positionOffsetPixels = 0;
			} else if (state == 0) {
				// 在首页或末页继续拖动而未发生偏移：首页时关闭，末页时提示
				if (index == 0 && positionOffset == 0
						&& positionOffsetPixels == 0) {
					finish();
				} else if (index == list.size() - 1 && positionOffset == 0
						&& positionOffsetPixels == 0) {
					Constants.makeToast(PictureBrowserActivity.this,
							R.string.toast_last_picture);
				}
			}
		}
	};

	/**
	 * Set by onPageScrolled and cleared at each drag start; read when the pager goes idle.
	 */
	private float positionOffset = 0;
	private int positionOffsetPixels = 0;

	protected void notifyShow(int index) {
		// Guards against a start index past the end of the list.
		if (index < list.size()) {
			tipLayout.setVisibility(View.VISIBLE);
			// Example: index 2 of ten pictures shows "3/10".
			currentIndex.setText(new StringBuilder(String.valueOf((index + 1)))
					.append("/").append(list.size()).toString());
			if (fromScenery) {
				// The upload line joins the uploader and the time with a fixed label.
				uploadInfo.setText(new StringBuilder(String.valueOf(
						((SceneryPicture) list.get(index)).user)).append("上传于")
						.append(((SceneryPicture) list.get(index)).time)
						.toString());
				pictureInfo.setText(((SceneryPicture) list.get(index)).detail);
				interestNum.setText(String.format(
						getString(R.string.txt_interest_num),
						((SceneryPicture) list.get(index)).interestNum));
				uninterestNum.setText(String.format(
						getString(R.string.txt_uninterest_num),
						((SceneryPicture) list.get(index)).uninterestNum));
			} else {
				uploadInfo.setText(((Recommend) list.get(index)).detail);
			}
			long id;
			if (fromScenery) {
				id = ((SceneryPicture) list.get(index)).id;
				// currentPictureId must hold SceneryPicture.id before setTipViewColor builds its
				// preference key from it; the channel-10 block below replaces it only afterwards.
				currentPictureId = id;
				setTipViewColor(index);
			} else {
				id = ((Recommend) list.get(index)).id;
				currentPictureId = id;
			}
			if (pictureCanBeCollected) {
				// On channel 10 the collect key becomes actionId and the collect type follows each
				// picture's style, matching the keys pre-filled in initViews.
				if (fromChannelId == 10) {
					collectType = (char) ((SceneryPicture) list.get(index)).style;
					id = ((SceneryPicture) list.get(index)).actionId;
					currentPictureId = id;
				}
				updateCollectState(id);
			}

		}
	}

	public void toggleElement() {
		DebugLog.e("www", "toggleElement");
		// isShown is also false when an ancestor is hidden, and in that case the menu is made
		// VISIBLE.
		if (functionMenu.isShown()) {
			functionMenu.setVisibility(View.GONE);
		} else {
			functionMenu.setVisibility(View.VISIBLE);
		}
	}

	public int getMenuPosition() {
		int[] location = new int[2];
		// location[1] is the y position of the layout's top edge in the window.
		interestLayout.getLocationInWindow(location);
		return location[1];

	}

	@SuppressLint("NewApi")
	private void downloadPicture(String imageUrl) {
		// Nothing happens when StringUtil.isNull reports the URL empty.
		if (!StringUtil.isNull(imageUrl)) {
			DebugLog.e("down", "imageUrl  " + imageUrl);
			String picPath = imageUrl;
			// A URL with a slash that ends in ".jpg" is saved under its last segment prefixed with
			// "pic", so "a/b/x12.jpg" becomes "picx12.jpg"; any other URL is used whole as the
			// file name.
			if (imageUrl.lastIndexOf('/') != -1
					&& imageUrl.endsWith(".jpg")) {
				picPath = "pic"
						+ imageUrl.substring(imageUrl.lastIndexOf('/') + 1);
			}
			DebugLog.e("down", "picPath  " + picPath);
			File file = new File(Constants.cacheRootPathOfImg + "/" + picPath);
			// A file of that name under Constants.cacheRootPathOfImg counts as already downloaded,
			// and only the success toast is shown.
			if (file.exists()) {
				DebugLog.e("down", "exists");
				Constants.makeToast(this, R.string.txt_download_success);

			} else {
				if (dialogProgress != null) {
					dialogProgress.show();
				}
				downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
				try {
					DownloadManager.Request request = new DownloadManager.Request(Uri.parse(imageUrl));
					request.setDestinationInExternalPublicDir(
							Environment.DIRECTORY_DCIM, picPath);
					request.setTitle(getString(R.string.app_name));
					request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
							| DownloadManager.Request.NETWORK_MOBILE);
					request.setVisibleInDownloadsUi(true);
					request.setShowRunningNotification(true);
					// downloadId is kept so queryDownloadStatus and the receiver look at this
					// download; the status is checked once right after enqueueing.
					downloadId = downloadManager.enqueue(request);
					queryDownloadStatus();
				} catch (IllegalStateException e) {
					DebugLog.w(TAG, e.getMessage(), e);
					Constants.makeToast(this, R.string.read_dcim_failed);
					dialogProgress.cancel();
				}
			}

		}

	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// downloadManager is null until the first download, so completions seen before then
			// are ignored.
			if (downloadManager != null) {
				queryDownloadStatus();
			}
		}
	};

	@SuppressLint("NewApi")
	private void queryDownloadStatus() {
		final DownloadManager.Query query = new DownloadManager.Query();
		// Looks only at the last enqueued download; if no row matches, nothing is shown.
		query.setFilterById(downloadId);
		Cursor c = downloadManager.query(query);
		if (c.moveToFirst()) {
			int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			switch (status) {
			// A pause shows a toast and then falls through to the pending and running cases, which
			// only log and leave the dialog open.
			case DownloadManager.STATUS_PAUSED:
				Constants.makeToast(this, R.string.txt_download_pause);
			case DownloadManager.STATUS_PENDING:
				DebugLog.e("down", "STATUS_PENDING");
			case DownloadManager.STATUS_RUNNING:
				DebugLog.e("down", "STATUS_RUNNING");
				break;
			case DownloadManager.STATUS_SUCCESSFUL:
				// The dialog is closed by posting dismissRunnable to handler.
				handler.post(dismissRunnable);
				Constants.makeToast(this, R.string.txt_download_success);
				break;
			case DownloadManager.STATUS_FAILED:
				handler.post(dismissRunnable);
				Constants.makeToast(this, R.string.txt_download_fail);
				// A failed download is removed from DownloadManager after the toast.
				downloadManager.remove(downloadId);
				break;
			}
		}
		// Closed on every path, including when the cursor is empty.
		c.close();
	}

	private Runnable dismissRunnable = new Runnable() {

		@Override
		public void run() {
			if (dialogProgress != null) {
				dialogProgress.cancel();
			}

		}
	};

	@Override
	protected void onShareClick(View view) {
		shareView = view;
		long imgId;
		if (fromScenery) {
			imgId = ((SceneryPicture) list.get(index)).pictureId;
			logo = ((SceneryPicture) list.get(index)).pictureId;
			content = ((SceneryPicture) list.get(index)).detail;
		} else {
			imgId = ((Recommend) list.get(index)).imgId;
			logo = ((Recommend) list.get(index)).imgId;
			content = ((Recommend) list.get(index)).detail;
		}
		// Empty detail text is replaced with a fixed default message.
		if (StringUtil.isNull(content)) {
			content = "来自乐尚湖北客户端的分享";
		}
		// The 0 lines up with the share branch of message 50 in handleMessage, which calls
		// getImageUrlAndShare with the resolved URL.
		getImageTrueUrl(imgId, 0);
	}

	private void getImageUrlAndShare(String logoUrl) {
		// Routes on the share target view stored by onShareClick. The weibo case opens
		// ShareActivity with the image id and the URL under "title"; the others pass the URL as
		// both the first and third argument, with the caption between.
		switch (shareView.getId()) {
		case R.id.share_by_weibo:
			Intent intent = new Intent(this, ShareActivity.class);
			intent.putExtra("logo_id", logo);
			intent.putExtra("picture", true);
			intent.putExtra("title", logoUrl);
			intent.putExtra("channel_id", fromChannelId);
			startActivity(intent);
			break;
		case R.id.share_by_weixin:
			shareToWexin(logoUrl, content, logoUrl);
			break;
		case R.id.share_by_friends:
			shareToCircle(logoUrl, content, logoUrl);
			break;
		case R.id.share_by_qq:
			shareToQQ(logoUrl, content, logoUrl);
			break;
		case R.id.share_by_msg:
			shareToSMS(logoUrl, content, logoUrl);
			break;
		case R.id.share_by_email:
			shareToEmail(logoUrl, content, logoUrl);
			break;
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		long imgId;
		// Codes 4 and 7 mark the picture collected, 6 and 8 mark it not collected, and 5 and 9
		// leave the map unchanged. Each stored state is flagged as network-confirmed, and the
		// button image changes only when the reply's id is the page on screen.
		switch (msg.what) {
		case 4:
			Constants.makeToast(this, R.string.toast_collect_success);
			imgId = (Long) msg.obj;
			collectStateMap.put(imgId, new CollectState(true, true));
			if (imgId == currentPictureId) {
				btnCollection.setImageResource(R.drawable.star_red);
			}
			updateUnreadInfo();
			break;
		case 5:
			Constants.makeToast(this, R.string.toast_collect_fail);
			imgId = (Long) msg.obj;
			if (imgId == currentPictureId) {
				btnCollection.setImageResource(R.drawable.fxa);
			}
			break;
		case 6:
			btnCollection.setClickable(true);
			imgId = (Long) msg.obj;
			collectStateMap.put(imgId, new CollectState(false, true));
			if (imgId == currentPictureId) {
				btnCollection.setImageResource(R.drawable.fxa);
			}
			break;
		case 7:
			btnCollection.setClickable(true);
			imgId = (Long) msg.obj;
			collectStateMap.put(imgId, new CollectState(true, true));
			if (imgId == currentPictureId) {
				btnCollection.setImageResource(R.drawable.star_red);
			}
			break;
		case 8:
			imgId = (Long) msg.obj;
			collectStateMap.put(imgId, new CollectState(false, true));
			Constants.makeToast(this, R.string.txt_cancel_collection_success);
			btnCollection.setClickable(true);
			if (imgId == currentPictureId) {
				btnCollection.setImageResource(R.drawable.fxa);
			}
			break;
		case 9:
			Constants.makeToast(this, R.string.txt_cancel_collection_fail);
			break;
		case 50:
			// arg1 0 routes the URL to sharing, and any other value routes it to downloading.
			int type = msg.arg1;
			if (type == 0) {
				getImageUrlAndShare(msg.obj.toString());
			} else {
				downloadPicture(msg.obj.toString());
			}
			break;
		}
		// false is returned for every message.
		return false;
	}

	private void updateCollectState(long id) {
		// A network-confirmed entry sets the star directly; an unconfirmed entry is dropped and,
		// like a missing one, leads to checkCollectionState.
		if (collectStateMap.containsKey(id)) {
			CollectState state = collectStateMap.get(id);
			if (state.isFromNetWork) {
				if (state.state) {
					btnCollection.setImageResource(R.drawable.star_red);
				} else {
					btnCollection.setImageResource(R.drawable.fxa);
				}
			} else {
				collectStateMap.remove(id);
				checkCollectionState('2', collectType, id);
			}
		} else {
			checkCollectionState('2', collectType, id);
		}
	}

	private boolean pictureCanBeCollected(char collectType) {
		boolean canBeCollected = false;

		// Any other value, including the default '0', returns false and hides the star.
		switch (collectType) {
		case 'f':
		case 'g':
		case 'k':
		case '4':
		case 'b':
		case 'e':
			canBeCollected = true;
			break;
		default:
			break;
		}
		return canBeCollected;
	}

	/**
	 * state is true when the picture is collected; isFromNetWork marks a value that
	 * updateCollectState may show without asking again.
	 */
	private class CollectState {
		boolean state;
		boolean isFromNetWork;

		public CollectState(boolean state, boolean isNetWork) {
			this.state = state;
			this.isFromNetWork = isNetWork;
		}
	}

	private class sendInterestInfoThread implements Runnable {
		/**
		 * collectType is copied as well, so the endpoint and preference key belong to the page
		 * voted on even if a swipe changes these fields before run starts.
		 */
		private final int pictureIndex = index;
		private final int voteType = goType;
		private final char voteCollectType = collectType;

		@Override
		public void run() {
			if (!ConnectionDetector.isNetworkAvailable(PictureBrowserActivity.this)) {
				Constants.makeToast(PictureBrowserActivity.this,
						R.string.toast_network_is_closed);
			} else {
				long resultCode;
				long pictureId = ((SceneryPicture) list.get(pictureIndex)).id;
				// The collect type picks the endpoint: 'f' for scenery, 'g' for school, and any
				// other value for beauty.
				if (voteCollectType == 'f') {
					resultCode = JsonParseUtil.sendSceneryPictureInterestInfo(
							pictureId, voteType, UserInfo.getUserInfo()
									.getUsername());
				} else if (voteCollectType == 'g') {
					resultCode = JsonParseUtil.sendSchoolPictureInterestInfo(
							pictureId, voteType, UserInfo.getUserInfo()
									.getUsername());
				} else {
					resultCode = JsonParseUtil.sendBeautyPictureInterestInfo(
							pictureId, voteType, UserInfo.getUserInfo()
									.getUsername());
				}

				// Only a nonzero result stores the vote, under the same "img" plus id key that
				// setTipViewColor reads, so a reopened picture shows it as voted.
				if (resultCode != 0) {
					preference.setGoOrInterestClicked(voteCollectType, "img"
							+ String.valueOf(pictureId), UserInfo
							.getUserInfo().getUsername(), voteType);
				}

			}
		}
	}
}
