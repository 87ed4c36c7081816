/*
 * Shows a splash screen with the app version, then either fetches navigation columns and opens
 * MainActivity, or, when the guide-page preference is set, reveals seven channel tiles above an
 * auto-scrolling banner pager. Every transition runs through one Handler bound to this activity. A
 * delayed STOPSPLASH message ends the splash, background threads post SUCCESS, FAIL or banner
 * results back, and AUTO_PLAY_IMAGE re-posts itself to rotate banners. onCreate must build the
 * handler and preferences before the delayed message fires, since handleMessage relies on both. A
 * notification extra, when present, also opens a matching detail screen on top.
 */
package com.velsatra.hongyi.hb.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.novel.view.NovelMainActivity;
import com.igexin.slavesdk.MessageManager;
import com.umeng.analytics.MobclickAgent;
import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.application.HbPreference;
import com.velsatra.hongyi.hb.bean.common.Banner;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.bean.life.NaviColumn;
import com.velsatra.hongyi.hb.bean.media.MediaSimpleInfo;
import com.velsatra.hongyi.hb.bean.user.MyCommentAndReply;
import com.velsatra.hongyi.hb.network.ConnectionDetector;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.service.BitmapService;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.DebugLog;
import com.velsatra.hongyi.hb.tools.StringUtil;
import com.velsatra.hongyi.hb.ui.life.detail.DetailAticlelActivity;
import com.velsatra.hongyi.hb.ui.life.detail.DetailCityActivity;
import com.velsatra.hongyi.hb.ui.life.detail.DetailFunActivity;
import com.velsatra.hongyi.hb.ui.life.detail.DetailNearbyActivity;
import com.velsatra.hongyi.hb.ui.life.detail.DetailSceneryActivity;
import com.velsatra.hongyi.hb.ui.life.detail.DetailShoppingActivity;
import com.velsatra.hongyi.hb.ui.life.detail.UniversityDetailActivity;
import com.velsatra.hongyi.hb.ui.media.information.PaperAndMagazineContentActivity;
import com.velsatra.hongyi.hb.ui.util.CommonProgressDialog;
import com.velsatra.hongyi.hb.ui.util.GuideBottomView;
import com.velsatra.hongyi.hb.ui.util.ImageViewWithUrl;

import java.util.ArrayList;
import java.util.List;

public class StartActivity extends BaseActivity implements Handler.Callback {
	/**
	 * Request code for banner article screens opened from the pager.
	 */
	private static int REQUEST_CODE_ADV = 1;

	private static final int AUTO_PLAY_IMAGE = 20;
	/**
	 * Delay in milliseconds between banner page turns, and also the first delay after a new
	 * adapter is attached.
	 */
	private final int BANNER_SWITCH_TIME = 3000;
	/**
	 * Number of channel tiles. initViews reads channelIds up to this count, so it must not exceed
	 * the seven entries of channelIds.
	 */
	private static int CHANNEL_COUNT = 7;
	private final int GET_LEFT_COLUMN_SUCCESS = 0;
	private final int GET_LEFT_COLUMN_FAIL = 1;
	/**
	 * Written by the banner background thread and read on the main thread by AUTO_PLAY_IMAGE and
	 * the adapter setup.
	 */
	private List<Banner> bannerList = null;
	private int[] channelIds = { R.id.item_1, R.id.item_2, R.id.item_3,
			R.id.item_4, R.id.item_5, R.id.item_6, R.id.item_7 };
	private View[] imageViews;
	private ViewPager viewPager;

	private ImageView defaultImg;
	/**
	 * Tile titles from R.array.array_column, indexed by a tile's position in channelIds, so the
	 * array needs at least seven entries.
	 */
	private String[] titleStrings;

	/**
	 * Used both as the delay before STOPSPLASH and as the fade-out duration of the splash.
	 */
	private final long SPLASHTIME = 3000;
	private final int STOPSPLASH = 10;

	private Handler handler;
	private Animation animatinoGone;
	private View splash;
	/**
	 * Column title to open in MainActivity. It stays null until a tile click or the non-guide path
	 * sets it, and handleMessage treats an unset title as a request for the user destination.
	 */
	private String title = null;
	/**
	 * Filled by the column-fetch thread before it posts SUCCESS, then reordered and passed on to
	 * MainActivity as a parcelable list.
	 */
	public ArrayList<NaviColumn> leftColumnList;

	private CommonProgressDialog progressDialog;
	private HbPreference preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		// loadingHome schedules STOPSPLASH with a delay, so initUserInfo still creates preferences
		// long before that message can be handled.
		BitmapService.bindService(getApplicationContext());
		MobclickAgent.updateOnlineConfig(this);
		loadingHome();
		initUserInfo();
		initMessageManager();
	}

	/**
	 * Binds each tile to the shared click listener. It is called only after the splash ends in
	 * guide-page mode, so the tiles have no listener otherwise.
	 */
	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		defaultImg = (ImageView) findViewById(R.id.default_img);
		imageViews = new View[CHANNEL_COUNT];
		for (int i = 0; i < CHANNEL_COUNT; i++) {
			imageViews[i] = findViewById(channelIds[i]);
			imageViews[i].setOnClickListener(onClickListener);
		}
		titleStrings = getResources().getStringArray(R.array.array_column);
	}

	private void getLeftColumnInfo() {
		// Cancelling the previous dialog keeps repeated tile clicks from stacking dialogs.
		// handleMessage cancels whichever dialog is current on the next message.
		if (progressDialog != null)
			progressDialog.cancel();
		progressDialog = new CommonProgressDialog(this);
		progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				// Runs off the main thread and reports back only through handler messages. A fresh
				// non-empty list is cached in preferences. An empty or failed fetch falls back to
				// the cache. FAIL is sent only when both are empty, including offline with an
				// empty cache.
				if (!ConnectionDetector.isNetworkAvailable(StartActivity.this)) {
					leftColumnList = (ArrayList<NaviColumn>) preferences.getLeftColumnList();
					if (leftColumnList != null && leftColumnList.size() > 0) {
						handler.sendEmptyMessage(GET_LEFT_COLUMN_SUCCESS);
					} else {
						handler.sendEmptyMessage(GET_LEFT_COLUMN_FAIL);
					}
				} else {
					ConnResult<List<NaviColumn>> columns = JsonParseUtil.getInformationColumns(0);
					if (columns != null && columns.getResultObject() != null) {
						leftColumnList = (ArrayList<NaviColumn>) columns.getResultObject();
						if (leftColumnList != null && leftColumnList.size() > 0) {
							preferences.setLeftColumnList(leftColumnList);
							handler.sendEmptyMessage(GET_LEFT_COLUMN_SUCCESS);
						} else {
							leftColumnList = (ArrayList<NaviColumn>) preferences.getLeftColumnList();
							if (leftColumnList != null && leftColumnList.size() > 0) {
								handler.sendEmptyMessage(GET_LEFT_COLUMN_SUCCESS);
							} else {
								handler.sendEmptyMessage(GET_LEFT_COLUMN_FAIL);
							}
						}
					} else {
						leftColumnList = (ArrayList<NaviColumn>) preferences.getLeftColumnList();
						if (leftColumnList != null && leftColumnList.size() > 0) {
							handler.sendEmptyMessage(GET_LEFT_COLUMN_SUCCESS);
						} else {
							handler.sendEmptyMessage(GET_LEFT_COLUMN_FAIL);
						}
					}
				}
			}
		}.start();

	}

	/**
	 * Moves the column whose name equals the stored order name to the front, so the first entry,
	 * which handleMessage uses as the default title, is that preferred column. The break is
	 * required, because continuing the for-each after remove and add would throw
	 * ConcurrentModificationException. With no match the order is unchanged. The stored order name
	 * is dereferenced, so it must not be null.
	 */
	private void sortLeftColumnList() {
		if (leftColumnList != null) {
			String firstTitle = preferences.getOrderName();
			for (NaviColumn column : leftColumnList) {
				if (firstTitle.equals(column.name)) {
					NaviColumn item = column;
					leftColumnList.remove(column);
					leftColumnList.add(0, item);
					break;
				}
			}
		}

	}

	@Override
	public boolean handleMessage(Message message) {
		// Any message, including banner rotation ticks, dismisses the loading dialog before
		// dispatch.
		if (progressDialog != null)
			progressDialog.cancel();
		switch (message.what) {
		// 点击切换页面
		case GET_LEFT_COLUMN_SUCCESS:
			sortLeftColumnList();
			// Without the guide page, the first column, possibly reordered, is always chosen. With
			// it, a tile click's title is kept. This holds even though the click starts the fetch
			// before setting title, because SUCCESS is handled on this main thread only after
			// onClick returns.
			if (!preferences.getGuidePage()) {
				title = leftColumnList.get(0).getName();
			}
			String dest = "information";
			// Whenever title is still unset here, the first column supplies it and MainActivity is
			// told to open the user destination instead of information.
			if (StringUtil.isNull(title)) {
				title = leftColumnList.get(0).getName();
				dest = "user";
			}
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("dest", dest);
			intent.putParcelableArrayListExtra("channel_list", leftColumnList);
			// CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task instead of
			// stacking another. finish removes this screen so Back does not return to it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			break;
		case GET_LEFT_COLUMN_FAIL:
			// The activity stays open after a failure. With the guide page showing, tapping a tile
			// starts a new fetch.
			Constants.makeToast(this, R.string.toast_network_is_closed);
			break;
		case AUTO_PLAY_IMAGE:
			// 自动滚动
			if (viewPager != null && bannerList != null && bannerList.size() > 1) {
				int count = bannerList.size();
				if (count > 0) {
					viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
					handler.sendEmptyMessageDelayed(AUTO_PLAY_IMAGE, BANNER_SWITCH_TIME);
				}
			}
			break;
		case STOPSPLASH:
			// With the guide page on, the splash fades and hides, the tiles are bound, and banners
			// load off the main thread. Otherwise the tiles are skipped and the column fetch
			// starts at once.
			if (preferences.getGuidePage()) {
				splash.startAnimation(animatinoGone);
				splash.setVisibility(View.GONE);
				initViews();
				new Thread() {
					@Override
					public void run() {
						getBannerList(0);
					}
				}.start();
			} else {
				getLeftColumnInfo();
			}
			break;
		default:
			break;
		}
		// Returning false lets Handler fall back to its own handleMessage, which does nothing for
		// a plain Handler.
		return false;
	}

	private void loadingHome() {
		// Created on the main thread with this activity as callback, so every background thread's
		// messages and posts are handled here on the main looper.
		handler = new Handler(this);
		animatinoGone = new AlphaAnimation(1, 0);
		animatinoGone.setDuration(SPLASHTIME);
		splash = (View) findViewById(R.id.splashscreen);
		TextView textView = (TextView) findViewById(R.id.txt_version);
		textView.setText(getAppVersion());
		// Ends the splash after SPLASHTIME. onDestroy removes this message if the activity is
		// destroyed first.
		handler.sendEmptyMessageDelayed(STOPSPLASH, SPLASHTIME);
	}

	private void initUserInfo() {
		Constants.initScreenWH(this);
		Constants.initNums(this);
		preferences = new HbPreference(StartActivity.this);
		String account = preferences.getUserAccount();
		// A stored session is restored into the shared UserInfo only when the account differs from
		// the STRING_DEFAULT marker, passes StringUtil.isNotNull, and the stored ID is non-zero.
		// Otherwise UserInfo is left as it was and no server calls are made.
		if (!"STRING_DEFAULT".equals(account)) {
			long id = preferences.getUserID();
			if (StringUtil.isNotNull(account) && id != 0) {
				UserInfo.getUserInfo().setUsername(account);
				UserInfo.getUserInfo().setCmoney(preferences.getUserCMoney());
				UserInfo.getUserInfo().setEmail(preferences.getUserEmail());
				UserInfo.getUserInfo().setExperience(preferences.getUserExperience());
				UserInfo.getUserInfo().setGrade(preferences.getUserGrade());
				UserInfo.getUserInfo().setId(preferences.getUserID());
				UserInfo.getUserInfo().setImageId(preferences.getUserLogoID());
				UserInfo.getUserInfo().setIsread(preferences.getIsread());
				UserInfo.getUserInfo().setIssend(preferences.getIssend());
				UserInfo.getUserInfo().setPhoneNumber(preferences.getUserPhone());
				UserInfo.getUserInfo().setSex(preferences.getSex());
				UserInfo.getUserInfo().setUserNickName(preferences.getNickname());
				UserInfo.getUserInfo().setId(id);
				// Refreshes experience and unread data and reports the start, all in the
				// background.
				getUserExperienceInfo();
			}
		}
	}

	private void initMessageManager() {
		MessageManager.getInstance().initialize(getApplicationContext());
		// This extra is set when the app is opened from a notification. Its type code picks the
		// detail screen, and unknown codes open nothing. The splash sequence here continues either
		// way.
		MyCommentAndReply itemArticle1 = (MyCommentAndReply) getIntent().getSerializableExtra(
				"FLAG_FROM_NOTIFICATION");

		if (itemArticle1 != null) {
			switch (itemArticle1.type) {
			// Codes 49, 54 and 57 all open the article screen and differ only by channel_id 0, 4
			// and 5. Codes 55 and 97 likewise open the city screen with channel 4 or 5.
			case 49:
				Intent haitaoinfoIntent = new Intent(this, DetailAticlelActivity.class);
				haitaoinfoIntent.putExtra("article_id", itemArticle1.beanId);
				haitaoinfoIntent.putExtra("column_id", itemArticle1.beanColumnId);
				haitaoinfoIntent.putExtra("channel_id", 0);
				startActivity(haitaoinfoIntent);
				break;
			case 50:
				Intent shopping_intent = new Intent(this, DetailShoppingActivity.class);
				shopping_intent.putExtra("good_id", itemArticle1.beanId);
				startActivity(shopping_intent);
				break;
			case 51:
				Intent fun_intent = new Intent(this, DetailFunActivity.class);
				fun_intent.putExtra("fun_id", (int) itemArticle1.beanId);
				// comment_type is passed as a char, '3' here and '4' for code 52, so the receiver
				// must read it as a char extra.
				fun_intent.putExtra("comment_type", '3');
				startActivity(fun_intent);
				break;
			case 52:
				Intent funIntent = new Intent(this, DetailFunActivity.class);
				funIntent.putExtra("fun_id", (int) itemArticle1.beanId);
				funIntent.putExtra("logo_id", itemArticle1.beanLogo);
				funIntent.putExtra("comment_type", '4');
				startActivity(funIntent);
				break;
			case 53:
				Intent scenery_intent = new Intent(this, DetailSceneryActivity.class);
				scenery_intent.putExtra("scenery_id", (int) itemArticle1.beanId);
				scenery_intent.putExtra("scenery_name", itemArticle1.beanTitle);
				startActivity(scenery_intent);
				break;
			case 54:
				Intent intent = new Intent(this, DetailAticlelActivity.class);
				intent.putExtra("article_id", itemArticle1.beanId);
				intent.putExtra("column_id", itemArticle1.beanColumnId);
				intent.putExtra("channel_id", 4);
				startActivity(intent);
				break;
			case 55:
				Intent activityIntent = new Intent(this, DetailCityActivity.class);
				activityIntent.putExtra("activity_id", itemArticle1.beanId);
				activityIntent.putExtra("activity_title", itemArticle1.beanContent);
				activityIntent.putExtra("channel_id", 4);
				startActivity(activityIntent);
				break;
			case 56:
				UniversityDetailActivity.getUniversityDetailAndGoIn(this, itemArticle1.beanId, 0, false);
				break;
			case 57:
				Intent bragInfoIntent = new Intent(this, DetailAticlelActivity.class);
				bragInfoIntent.putExtra("article_id", itemArticle1.beanId);
				bragInfoIntent.putExtra("column_id", itemArticle1.beanColumnId);
				bragInfoIntent.putExtra("channel_id", 5);
				startActivity(bragInfoIntent);
				break;
			case 97:
				Intent brag_intent = new Intent(this, DetailCityActivity.class);
				brag_intent.putExtra("activity_id", itemArticle1.beanId);
				brag_intent.putExtra("activity_title", itemArticle1.beanContent);
				brag_intent.putExtra("channel_id", 5);
				startActivity(brag_intent);
				break;
			case 99:
				// Code 99 builds a media record of type 1 for PaperAndMagazineContentActivity.
				// Code 100 below builds type 2 with a logo and hands it to the novel screen.
				MediaSimpleInfo mediaSimpleInfo1 = new MediaSimpleInfo();
				mediaSimpleInfo1.id = itemArticle1.beanId;
				mediaSimpleInfo1.remoteUrl = itemArticle1.remoteUrl;
				mediaSimpleInfo1.name = itemArticle1.beanTitle;
				mediaSimpleInfo1.period = itemArticle1.beanTime;
				mediaSimpleInfo1.shortName = itemArticle1.beanScr;
				mediaSimpleInfo1.mediaType = 1;
				PaperAndMagazineContentActivity.getArticleInfoAndGoIn(this, mediaSimpleInfo1, itemArticle1.xmlPath,
						itemArticle1.beanId);
				break;
			case 100:
				MediaSimpleInfo simpleInfo = new MediaSimpleInfo();
				simpleInfo.id = itemArticle1.beanId;
				simpleInfo.remoteUrl = itemArticle1.remoteUrl;
				simpleInfo.name = itemArticle1.beanTitle;
				simpleInfo.logoId = itemArticle1.beanLogo;
				simpleInfo.mediaType = 2;
				NovelMainActivity.getNovelInfoAndGoIn(this, simpleInfo);
				break;
			case 104:
				Intent markerIntent = new Intent(this, DetailNearbyActivity.class);
				markerIntent.putExtra("seller_id", itemArticle1.beanId);
				startActivity(markerIntent);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending STOPSPLASH and AUTO_PLAY_IMAGE messages and posted runnables, so none of
		// them runs after destroy.
		handler.removeCallbacksAndMessages(null);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Sends three requests in sequence on a new thread and does nothing when offline. Nothing is
	 * posted back to this activity's handler.
	 */
	private void getUserExperienceInfo() {
		new Thread() {
			@Override
			public void run() {
				if (ConnectionDetector.isNetworkAvailable(StartActivity.this)) {
					JsonParseUtil.getUserExperienceInfo(UserInfo.getUserInfo());
					JsonParseUtil.getUserUnreadInfo(UserInfo.getUserInfo());
					JsonParseUtil.sendUserStartInfo(UserInfo.getUserInfo().getUsername());
				}
			}
		}.start();
	}

	private void showDefaultImage() {
		// Posted to the handler because getBannerList calls this from a background thread, and
		// views must change on the main thread. The lookups cover fields that are still null.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (viewPager == null) {
					viewPager = (ViewPager) findViewById(R.id.viewpager);
				}
				if (defaultImg == null) {
					defaultImg = (ImageView) findViewById(R.id.default_img);
				}
				viewPager.setVisibility(View.GONE);
				defaultImg.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Runs on a background thread. A null result or an empty list falls back to the default image.
	 * Otherwise the adapter is attached and rotation is scheduled on the main thread.
	 */
	private void getBannerList(int columnId) {
		ConnResult<List<Banner>> connResult = JsonParseUtil.getBannerList(columnId, Banner.BANNER_TYPE_ADV);
		if (connResult != null) {
			bannerList = connResult.getResultObject();
			if (bannerList != null && bannerList.size() > 0) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						viewPager.setAdapter(new ImageViewPagerAdpter(StartActivity.this, bannerList, ""));
						// Clearing any pending tick first keeps a single rotation chain, so pages
						// do not advance twice per interval.
						if (handler.hasMessages(AUTO_PLAY_IMAGE))
							handler.removeMessages(AUTO_PLAY_IMAGE);
						handler.sendEmptyMessageDelayed(AUTO_PLAY_IMAGE, BANNER_SWITCH_TIME);
					}
				});
			} else {
				showDefaultImage();
			}
		} else {
			showDefaultImage();
		}
	}

	/**
	 * Every tile starts the same column fetch, then records its own title by matching the clicked
	 * ID in channelIds. A view whose ID is not in the array leaves title unchanged.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getLeftColumnInfo();
			for (int i = 0; i < channelIds.length; i++) {
				if (v.getId() == channelIds[i]) {
					title = titleStrings[i];
					break;
				}
			}
		}
	};

	/**
	 * 广告图片的viewpager
	 */
	private class ImageViewPagerAdpter extends PagerAdapter {
		private Context context;
		private List<Banner> list;
		private Bitmap defaultLogoImg;
		private String columnName;

		/**
		 * Decodes the placeholder bitmap once per adapter and gives it to every page as its
		 * default image.
		 */
		public ImageViewPagerAdpter(Context context, List<Banner> urlList, String str) {
			super();
			this.context = context;
			this.list = urlList;
			this.columnName = str;
			defaultLogoImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_big_image);
		}

		@Override
		public void destroyItem(View container, int arg1, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			// The page count is the size of the list handed to the constructor, which is kept by
			// reference.
			return list.size();
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			View layout = LayoutInflater.from(context).inflate(R.layout.banner, null);
			GuideBottomView guide = (GuideBottomView) layout.findViewById(R.id.guide);
			// The page indicator is drawn only with two or more banners. It shows this page's
			// position out of the total, with radius 6.
			if (getCount() > 1) {
				guide.setCount(getCount());
				guide.setIndex(position);
				guide.setRadius(6);
				guide.setVisibility(View.VISIBLE);
			} else {
				guide.setVisibility(View.GONE);
			}

			final ImageViewWithUrl imageView = (ImageViewWithUrl) layout.findViewById(R.id.banner_img);
			TextView textView = (TextView) layout.findViewById(R.id.txt_img);
			textView.setText(list.get(position).info);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setDefaultImg(defaultLogoImg);
			imageView.setImageUrl(list.get(position).imgId);
			imageView.setLongClickable(true);

			// Clicking opens the banner's article with REQUEST_CODE_ADV. Position is captured per
			// page, so each page opens its own banner.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent advDetail = new Intent(context, DetailAticlelActivity.class);
					advDetail.putExtra("article_id", list.get(position).informationId);
					advDetail.putExtra("column_id", list.get(position).columnId);
					advDetail.putExtra("column_name", columnName);
					startActivityForResult(advDetail, REQUEST_CODE_ADV);
				}
			});
			((ViewPager) container).addView(layout);
			return layout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by their own layout view, matching what instantiateItem returns and
			// destroyItem removes.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:

			break;

		default:
			break;
		}
	}

	/**
	 * Builds the version label as the app_version2 string followed by versionName. If the package
	 * lookup throws, only the prefix is returned.
	 */
	public String getAppVersion() {
		String ver = null;
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			String versionName = pi.versionName;
			ver = getString(R.string.app_version2) + versionName;
		} catch (Exception e) {
			DebugLog.e("error", e.getMessage());
			ver = getString(R.string.app_version2);
		}
		return ver;
	}
}
