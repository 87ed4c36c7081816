/*
 * Shows four columns in a pager: a scenery grid (0), a city history list (1), a city activity list
 * (2) and a famous people grid (3). getListThread picks the loader for the current columnIndex.
 * That loader fills the shared lifeLists and the per-column page counters, then posts messages to
 * mHandler. handleMessage turns UPDATE_DATA into reloadColumnDtailList, which ends the refresh
 * indicator and updates the matching adapter. Interest and join taps on activities arrive as
 * message 40, are sent from a background thread, and come back as SEND_SUPPORT_SUCCESS. A
 * successful upload resets column paging so the next load starts again.
 */
package com.velsatra.hongyi.hb.ui.life;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.application.HbPreference;
import com.velsatra.hongyi.hb.bean.common.Banner;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.bean.life.CityActivity;
import com.velsatra.hongyi.hb.bean.life.InformationArticle;
import com.velsatra.hongyi.hb.bean.life.NaviColumn;
import com.velsatra.hongyi.hb.bean.life.ScenerySpot;
import com.velsatra.hongyi.hb.network.ConnectionDetector;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.ui.life.base.ArticleListAdapter;
import com.velsatra.hongyi.hb.ui.life.base.CityActivityAdapter;
import com.velsatra.hongyi.hb.ui.life.base.LifeBase;
import com.velsatra.hongyi.hb.ui.life.base.ScenerySpotAdapter;
import com.velsatra.hongyi.hb.ui.life.detail.DetailAticlelActivity;
import com.velsatra.hongyi.hb.ui.life.detail.DetailCityActivity;
import com.velsatra.hongyi.hb.ui.life.detail.DetailSceneryActivity;
import com.velsatra.hongyi.hb.ui.life.interact.ActivityUploadActivity;
import com.velsatra.hongyi.hb.ui.main.base.MainPagerAdapter;
import com.velsatra.hongyi.hb.ui.media.base.MediaAdapter;
import com.velsatra.hongyi.hb.ui.util.MyViewPager;

import java.util.List;

public class FindingCityFragment extends LifeBase {
	// 当前的列索引(发现城市中的分类)
	// 第一列 湖北景物
	// 第二列 城市历史
	// 第三列 城市活动
	// 第四列 湖北名人

	private int REQUEST_CODE_1 = 1;
	/**
	 * Action type of the last message-40 request. handleMessage treats 1 as interest and any other
	 * value as join; sendGoInfoThread updates a count only for 1 or 2.
	 */
	private int type = 1;
	/**
	 * Message codes that only this class sends and handles. They are kept apart from 40 and from
	 * the inherited RELOAD_DATA_* and UPDATE_DATA codes.
	 */
	private final int SEND_SUPPORT_SUCCESS = 42;
	private final int SEND_SUPPORT_FAIL = 43;
	/**
	 * Index into lifeLists.getCityActivityList() of the item that the last message-40 request
	 * refers to.
	 */
	private int selectPosition = 0;

	/**
	 * Makes onResume skip its reload on the first resume, since initPagerView already starts a
	 * header refresh then.
	 */
	private boolean firstCreate = true;

	/**
	 * Opens the upload screen with REQUEST_CODE_1. onActivityResult matches on that code to reset
	 * activity paging after a successful upload.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(),
					ActivityUploadActivity.class);
			intent.putExtra("uploadType", "activity");
			startActivityForResult(intent, REQUEST_CODE_1);
		}
	};

	/**
	 * List taps for columns 1 and 2. A tap on position 0 is ignored, and later positions are
	 * shifted down by one, so tapping position 3 reads adapter item 2.
	 */
	private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(final AdapterView<?> parent, View view,
				int position, long id) {

			if (position == 0) {
				return;
			} else {
				position = position -1;
			}
			// Columns 0 and 3 use the grid and its own listener, so only 1 and 2 are handled here.
			switch (columnIndex) {

			// 城市历史
			case 1:
				Intent intent = new Intent(getActivity(),
						DetailAticlelActivity.class);
				InformationArticle articleListItem = ((ArticleListAdapter) parent
						.getAdapter()).getItem(position);
				intent.putExtra("article_id", articleListItem.getId());
				intent.putExtra("column_id", articleListItem.getColumnId());
				intent.putExtra(
						"column_name",
						((NaviColumn) columnList.get(columnIndex)).name);
				intent.putExtra("channel_id", 4);
				// Together these flags reuse a detail screen that is already on top of the task
				// instead of stacking another copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				break;
			// 城市活动
			case 2:
				Intent intent2 = new Intent(getActivity(),
						DetailCityActivity.class);
				CityActivity cityActivity = (CityActivity) ((CityActivityAdapter) parent
						.getAdapter()).getItem(position);
				intent2.putExtra("activity_id", cityActivity.id);
				intent2.putExtra("activity_title", cityActivity.content);
				intent2.putExtra("column_name",
						((NaviColumn) columnList.get(columnIndex)).name);
				intent2.putExtra("channel_id", 4);
				intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent2);
				break;
			}
		}
	};

	/**
	 * Grid taps for columns 0 and 3. Unlike the list listener, position is used as is, with no
	 * shift.
	 */
	private AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(final AdapterView<?> parent, View view,
				int position, long id) {
			switch (columnIndex) {

			// 湖北景物
			case 0:
				Intent intent = new Intent(getActivity(),
						DetailSceneryActivity.class);
				ScenerySpot item = (ScenerySpot) ((ScenerySpotAdapter) parent.getAdapter())
						.getItem(position);
				intent.putExtra("scenery_id", item.getId());
				intent.putExtra("scenery_name", item.getName());
				intent.putExtra("want_to_go", item.getWantToGo());
				intent.putExtra("already_go", item.getAlreadyGo());
				intent.putExtra("column_name",
						((NaviColumn) columnList.get(columnIndex)).name);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				break;
			// 湖北名人
			case 3:
				Intent detailArticleIntent = new Intent(getActivity(),
						DetailAticlelActivity.class);
				InformationArticle media = (InformationArticle) ((MediaAdapter) parent.getAdapter())
						.getItem(position);
				detailArticleIntent.putExtra("article_id", media.getId());
				detailArticleIntent.putExtra("column_id", media.getColumnId());
				detailArticleIntent.putExtra("column_name",
						((NaviColumn) columnList.get(columnIndex)).name);
				detailArticleIntent.putExtra("channel_id", 7);
				detailArticleIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				detailArticleIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(detailArticleIntent);
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base class builds the view first. The window layout and its click listener can only
		// be set up once that view exists.
		view = super.onCreateView(inflater, container, savedInstanceState);
		initWindowLayout(view);
		setWindowClickListener(onClickListener);
		return view;
	}

	/**
	 * Attaches the listener that fits the current column's widget. The null checks skip columns
	 * whose grid or list has not been built yet.
	 */
	private void setListViewListener() {
		if (columnIndex == 0 || columnIndex == 3) {
			if (gridView != null) {
				gridView.setOnItemClickListener(gridItemClickListener);
			}

		} else {
			if (listview != null) {
				listview.setOnItemClickListener(listItemClickListener);
			}
		}
	}

	@Override
	protected void initPagerView() {
		// The pager adapter gets one page per entry in columnList. Only page 0 is set up here;
		// other pages go through initOnePageView when needed.
		page = (MyViewPager) view.findViewById(R.id.page);
		MainPagerAdapter mainPagerAdapter = new MainPagerAdapter(getActivity(),
				columnList.size(), 4);
		page.setAdapter(mainPagerAdapter);
		page.setOnPageChangeListener(onPageChangeListener);
		View mView = mainPagerAdapter.getCurrentView(0);
		initOnePageView(mView);
		// Posting defers the refresh until after this setup returns. Top-refresh mode is set first
		// so that reloadColumnDtailList ends the header indicator, not the footer one.
		Constants.getCommonHandler().post(new Runnable() {
			@Override
			public void run() {
				setTopRefresh(true);
				pullToRefreshView.headerRefreshing();
			}
		});
	}

	@Override
	protected void initOnePageView(View mView) {
		// Columns 0 and 3 get a grid. The others get a list plus a head image view.
		initScollView(mView);
		if (columnIndex == 0 || columnIndex == 3) {
			initGridView(mView);
		} else {
			initListView(mView);
			initHeadImgView(mView);
		}
	}

	/**
	 * The adapter is built only the first time with the given list; later calls just notify it. A
	 * null result, or a fragment with no activity, hides the list instead. Passing 0 equals
	 * View.VISIBLE.
	 */
	private void updateInformationColumn(List<InformationArticle> result) {
		if (result != null && getActivity() != null) {
			if (listview.getAdapter() == null) {
				ArticleListAdapter adapter = new ArticleListAdapter(result,
						getActivity(), defaultBitmap);
				listview.setAdapter(adapter);
			}
			setListViewVisible(0);
			((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
		} else {
			// 设置List不可见
			setListViewVisible(View.GONE);
		}
	}

	private void updateCityActivityColumn(List<CityActivity> result) {
		if (result != null && getActivity() != null) {
			// The adapter is also rebuilt when isDataCleared is set after an upload. The flag is
			// cleared here, which is why it stays true until this rebuild runs.
			if (listview.getAdapter() == null || isDataCleared) {
				CityActivityAdapter adapter = new CityActivityAdapter(
						getActivity(), result, mHandler,
						'7');
				listview.setAdapter(adapter);
				listview.setDivider(null);
				isDataCleared = false;
			}
			// Bottom padding is given in pixels, as setPadding always uses pixels.
			listview.setPadding(0, 0, 0, 80);
			setListViewVisible(0);
			((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
		} else {
			// 设置List不可见
			setListViewVisible(View.GONE);
		}
	}

	/**
	 * Same pattern as the list updaters, applied to the scenery grid: create the adapter once,
	 * then notify, or hide the grid on null.
	 */
	private void updateSceneryColumn(List<ScenerySpot> result) {
		if (result != null && getActivity() != null) {
			if (gridView.getAdapter() == null) {
				ScenerySpotAdapter adapter = new ScenerySpotAdapter(
						getActivity(), result);
				gridView.setAdapter(adapter);
			}
			setGridViewVisible(0);
			((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
		} else {
			// 设置Grid不可见
			setGridViewVisible(View.GONE);
		}
	}

	private void updateHubeiFamousList(List<InformationArticle> result) {
		if (result != null && getActivity() != null) {
			// The grid is made visible before the adapter exists here. The scenery updater does it
			// the other way round.
			setGridViewVisible(0);
			if (gridView.getAdapter() == null) {
				MediaAdapter adapter = new MediaAdapter(getActivity(), result,
						3);
				gridView.setAdapter(adapter);
			}
			((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
		} else {
			// 设置Grid不可见
			setGridViewVisible(View.GONE);
		}
	}

	/**
	 * Callers pass an empty string, and the argument is never read. The shared lists and
	 * columnIndex decide what is drawn.
	 */
	@Override
	public void reloadColumnDtailList(String result) {

		// getTopRefresh picks which indicator to close. A pull-down refresh ends the header, and a
		// load-more ends the footer.
		if (pullToRefreshView != null) {
			if (getTopRefresh()) {
				pullToRefreshView.onHeaderRefreshComplete();
			} else {
				pullToRefreshView.onFooterRefreshComplete();
			}
		}
		setListViewListener();
		/*
		 * columnIndex 当前的列索引 第一列 湖北景物 第二列 城市历史 第三列 城市活动 第四列 湖北名人
		 */
		switch (columnIndex) {
		case 0:
			setWindowLayoutVisible(false);
			updateSceneryColumn(lifeLists.getScenerySpotList());
			break;
		case 1:
			// Only the history column shows the banner, and only the activity column shows the
			// window layout that opens the upload screen.
			initBannerImgView(true);
			setWindowLayoutVisible(false);
			updateInformationColumn(lifeLists.getCityHistoryList());
			break;
		case 2:
			initBannerImgView(false);
			setWindowLayoutVisible(true);
			updateCityActivityColumn(lifeLists.getCityActivityList());
			break;
		case 3:
			setWindowLayoutVisible(false);
			updateHubeiFamousList(lifeLists.getFamousList());
			break;
		}
		// Indexed by columnIndex, so lastUpdateTime needs at least four slots for columns 0 to 3.
		lastUpdateTime[columnIndex] = System.currentTimeMillis();

		if (page != null) {
			// 延迟500ms后刷新页面
			page.postDelayed(new Runnable() {
				public void run() {
					page.getAdapter().notifyDataSetChanged();
				}
			}, 500);
		}
	}

	/**
	 * Each loader's run() is called directly rather than on a new Thread, so the fetch runs on
	 * whichever thread calls this method. The empty return value carries no data.
	 */
	@Override
	public String getListThread() {
		super.getListThread();
		switch (columnIndex) {
		case 0:
			getSceneryThread sceneryThread = new getSceneryThread(columnIndex);
			sceneryThread.run();
			break;
		case 1:
			getCityHistoryThread cityHistThread = new getCityHistoryThread(
					columnIndex);
			cityHistThread.run();
			break;
		case 2:
			getCityActivityThread activityThread = new getCityActivityThread(
					columnIndex);
			activityThread.run();
			break;
		case 3:
			getHubeiFamousThread hubeiFamousThread = new getHubeiFamousThread(
					columnIndex);
			hubeiFamousThread.run();
			break;
		}
		return "";
	}

	/**
	 * Offline, it reports RELOAD_DATA_END if activities are cached and RELOAD_DATA_BEGIN if not.
	 * Online, it fetches page currentPageIndex[columnType], saves the server total, and moves to
	 * the next page only on a non-empty result.
	 */
	private class getCityActivityThread implements Runnable {
		private int columnType;

		public getCityActivityThread(int colointmn) {
			columnType = colointmn;
		}

		@Override
		public void run() {

			if (!ConnectionDetector.isNetworkAvailable(getActivity())) {
				if (lifeLists.getCityActivityList() != null
						&& lifeLists.getCityActivityList().size() != 0) {
					mHandler.sendEmptyMessage(RELOAD_DATA_END);
				} else {
					mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
				}
			} else {
				/******************** 当列表获得的数目与服务器上记录的数目相同，不再发送请求 ****************************/
				if (lifeLists.getCityActivityList() != null
						&& lifeLists.getCityActivityList().size() == currentPageTotal[columnType]) {
					mHandler.sendEmptyMessage(UPDATE_DATA);
					return;
				}
				ConnResult<List<CityActivity>> conResult = JsonParseUtil
						.getCityActivityList(currentPageIndex[columnType]);
				if (conResult != null) {
					List<CityActivity> result = conResult.getResultObject();
					currentPageTotal[columnType] = conResult.getTotalNum();
					if (result != null && result.size() > 0) {
						if (isDataCleared) {
							// After an upload, the old items are dropped before the fresh first
							// page is stored. The flag itself stays set until
							// updateCityActivityColumn rebuilds the adapter.
							lifeLists.getCityActivityList().clear();
						}
						lifeLists.setCityActivityList(result);
						currentPageIndex[columnType]++;
						mHandler.sendEmptyMessage(RELOAD_DATA_END);//刷新界面
					}

				} else {
					// A failed request reports RELOAD_DATA_BEGIN only when nothing is cached.
					// Otherwise the old data stays on screen.
					if (((lifeLists.getCityActivityList()) == null)
							|| ((lifeLists.getCityActivityList()).size() == 0)) {
						mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
					}
				}
				// Every online path that reaches here redraws again after 100 ms, even after
				// RELOAD_DATA_END or a failed request.
				mHandler.sendEmptyMessageDelayed(UPDATE_DATA, 100);
			}

		}
	}

	/**
	 * Same flow as the activity loader. It also refreshes banners before each request and asks for
	 * articles by the column's id from columnList.
	 */
	private class getCityHistoryThread implements Runnable {
		private int columnType;

		public getCityHistoryThread(int mColointmn) {
			columnType = mColointmn;
		}

		@Override
		public void run() {

			if (!ConnectionDetector.isNetworkAvailable(getActivity())) {
				if (lifeLists.getCityHistoryList() != null
						&& lifeLists.getCityHistoryList().size() != 0) {
					mHandler.sendEmptyMessage(RELOAD_DATA_END);
				} else {
					mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
				}
			} else {
				/******************** 当列表获得的数目与服务器上记录的数目相同，不再发送请求 ****************************/
				if (lifeLists.getCityHistoryList() != null
						&& lifeLists.getCityHistoryList().size() == currentPageTotal[columnType]) {
					mHandler.sendEmptyMessage(UPDATE_DATA);
					return;
				}

				// This runs on every page load of this column, not only the first. Banners are
				// kept when the call fails or returns nothing.
				getBannerList();
				ConnResult<List<InformationArticle>> cResult = JsonParseUtil
						.getInformationArticles(
								((NaviColumn) columnList.get(columnType))
										.getId(), currentPageIndex[columnType]);
				if (cResult != null) {
					List<InformationArticle> result = cResult
							.getResultObject();
					currentPageTotal[columnType] = cResult.getTotalNum();
					if (result != null && result.size() > 0) {
						lifeLists.setCityHistoryList(result);
						currentPageIndex[columnType]++;
						mHandler.sendEmptyMessage(RELOAD_DATA_END);
					}

				} else {
					if (((lifeLists.getCityHistoryList()) == null)
							|| ((lifeLists.getCityHistoryList()).size() == 0)) {
						mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
					}
				}
				mHandler.sendEmptyMessageDelayed(UPDATE_DATA, 100);
			}

		}

	}

	/**
	 * Same offline, total-check and paging flow as the activity loader, using the scenery list.
	 * There is no clearing step.
	 */
	private class getSceneryThread implements Runnable {
		private int columnType;

		public getSceneryThread(int mColointmn) {
			columnType = mColointmn;
		}

		@Override
		public void run() {
			if (!ConnectionDetector.isNetworkAvailable(getActivity())) {
				if (lifeLists.getScenerySpotList() != null
						&& lifeLists.getScenerySpotList().size() != 0) {
					mHandler.sendEmptyMessage(RELOAD_DATA_END);
				} else {
					mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
				}
			} else {
				/******************** 当列表获得的数目与服务器上记录的数目相同，不再发送请求 ****************************/
				if (lifeLists.getScenerySpotList() != null
						&& lifeLists.getScenerySpotList().size() == currentPageTotal[columnType]) {
					mHandler.sendEmptyMessage(UPDATE_DATA);
					return;
				}
				ConnResult<List<ScenerySpot>> result2 = JsonParseUtil
						.getSceneryList(currentPageIndex[columnType]);
				if (result2 != null) {
					List<ScenerySpot> result = result2.getResultObject();
					currentPageTotal[columnType] = result2.getTotalNum();
					if (result != null && result.size() > 0) {
						lifeLists.setScenerySpotList(result);
						currentPageIndex[columnType]++;
						mHandler.sendEmptyMessage(RELOAD_DATA_END);
					}

				} else {
					if (((lifeLists.getScenerySpotList()) == null)
							|| ((lifeLists.getScenerySpotList()).size() == 0)) {
						mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
					}
				}
				mHandler.sendEmptyMessageDelayed(UPDATE_DATA, 100);
			}
		}

	}

	/**
	 * Same flow as the history loader for the famous people column, with no banner fetch.
	 */
	private class getHubeiFamousThread implements Runnable {
		private int columnType;

		public getHubeiFamousThread(int mColointmn) {
			columnType = mColointmn;
		}

		@Override
		public void run() {
			if (!ConnectionDetector.isNetworkAvailable(getActivity())) {
				if (lifeLists.getFamousList() != null
						&& lifeLists.getFamousList().size() != 0) {
					mHandler.sendEmptyMessage(RELOAD_DATA_END);
				} else {
					mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
				}
			} else {
				/******************** 当列表获得的数目与服务器上记录的数目相同，不再发送请求 ****************************/
				if (lifeLists.getFamousList() != null
						&& lifeLists.getFamousList().size() == currentPageTotal[columnType]) {
					mHandler.sendEmptyMessage(UPDATE_DATA);
					return;
				}
				ConnResult<List<InformationArticle>> cResult = JsonParseUtil
						.getInformationArticles(
								((NaviColumn) columnList.get(columnType))
										.getId(), currentPageIndex[columnType]);
				if (cResult != null) {
					List<InformationArticle> result = cResult
							.getResultObject();
					currentPageTotal[columnType] = cResult.getTotalNum();
					if (result != null && result.size() > 0) {
						lifeLists.setFamousList(result);
						currentPageIndex[columnType]++;
						mHandler.sendEmptyMessage(RELOAD_DATA_END);
					}

				} else {
					if (((lifeLists.getFamousList()) == null)
							|| ((lifeLists.getFamousList()).size() == 0)) {
						mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
					}
				}
				mHandler.sendEmptyMessageDelayed(UPDATE_DATA, 100);
			}
		}

	}

	/**
	 * Uses columnIndex rather than the loader's columnType; the two match only while the column
	 * has not changed. Banners are stored only for a non-empty result.
	 */
	private void getBannerList() {
		ConnResult<List<Banner>> informationResult = JsonParseUtil
				.getBannerList(columnList.get(columnIndex)
						.getId(), Banner.BANNER_TYPE_NEWS);
		if (informationResult != null) {
			List<Banner> result = informationResult.getResultObject();
			if (result != null && result.size() > 0) {
				lifeLists.setBannerList(result, columnIndex);
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The base class handles its own codes first. The return value is always false.
		super.handleMessage(msg);
		switch (msg.what) {
		case SEND_SUPPORT_SUCCESS: {
			Constants.makeToast(getActivity(), "  +1");
			// Here arg1 is the type and arg2 the position, the reverse of message 40. Type 1
			// disables the interest button, and any other value disables the join button.
			int type = msg.arg1;
			int selectPosition = msg.arg2;
			if (type == 1) {
				((CityActivity) lifeLists.getCityActivityList().get(selectPosition))
						.interestClickable = false;
			} else {
				((CityActivity) lifeLists.getCityActivityList().get(selectPosition))
						.joinClickable = false;
			}
			reloadColumnDtailList("");
			break;
		}
		case SEND_SUPPORT_FAIL:
			Constants.makeToast(getActivity(), R.string.toast_action_failed);
			break;
		case UPDATE_DATA:
			reloadColumnDtailList("");
			break;
		// Message 40 carries the position in arg1 and the type in arg2. They are saved in fields
		// before the background send starts.
		case 40:
			this.selectPosition = msg.arg1;
			this.type = msg.arg2;
			sendGoInfoThread(this.selectPosition, this.type);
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

	/**
	 * Runs on a new thread. A non-zero count from the server counts as success: the count is
	 * written into interestNum for type 1 or joinNum for type 2. SEND_SUPPORT_SUCCESS is then
	 * posted, and the click is saved in preferences under the activity id and username.
	 */
	private void sendGoInfoThread(final int selectPosition, final int type) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!ConnectionDetector.isNetworkAvailable(getActivity())) {
					Constants.makeToast(getActivity(),
							R.string.toast_network_is_closed);
				} else {
					long num = JsonParseUtil.sendCityActivityGoInfo(
							((CityActivity) lifeLists.getCityActivityList().get(selectPosition))
									.id, type, UserInfo.getUserInfo()
									.getUsername());
					// A count of 0 leaves the item unchanged and sends no message.
					if (num != 0) {
						Message msg = new Message();
						msg.what = SEND_SUPPORT_SUCCESS;
						msg.arg1 = type;
						msg.arg2 = selectPosition;
						if (type == 1) {
							((CityActivity) lifeLists.getCityActivityList()
									.get(selectPosition))
									.interestNum = (int) num;
						} else if (type == 2) {
							((CityActivity) lifeLists.getCityActivityList()
									.get(selectPosition)).joinNum = (int) num;
						}
						mHandler.sendMessage(msg);
						// The preference write is skipped if the fragment has lost its activity
						// during the request.
						if (getActivity() != null) {
							HbPreference hbPreference = new HbPreference(
									getActivity());
							hbPreference.setGoOrInterestClicked(
									'7',
									String.valueOf(((CityActivity) lifeLists
											.getCityActivityList()
											.get(selectPosition)).id),
									UserInfo.getUserInfo().getUsername(), type);
						}
					}
				}
			}
		}).start();

	}

	/**
	 * Acts only on the upload request with RESULT_OK. A header refresh starts only if the upload
	 * screen asked for one and top-refresh mode is on.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_1 && resultCode == Activity.RESULT_OK) {
			boolean needReload = data.getBooleanExtra("need_refresh", false);
			if (needReload && pullToRefreshView != null && getTopRefresh()) {
				pullToRefreshView.headerRefreshing();
			}
			if (lifeLists.getCityActivityList() != null) {
				// Resetting to page 1 with total -1 makes the next load fetch again. isDataCleared
				// then clears the cached activities and rebuilds the adapter.
				isDataCleared = true;
				currentPageIndex[columnIndex] = 1;
				currentPageTotal[columnIndex] = -1;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Later resumes redraw from cached data. The redraw is skipped while a cleared list waits
		// to be fetched again, so stale items do not come back.
		if (!firstCreate) {
			if (!isDataCleared) {
				reloadColumnDtailList("");
			}
		}
		if (firstCreate) {
			firstCreate = false;
		}
	}


}
