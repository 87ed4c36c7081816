/*
 * A LifeBase fragment with three columns: column 0 shows a grid of universities, column 1 a grid
 * of self-media items plus one trailing cooperation cell, and column 2 a paged article list with
 * optional banners. getListThread runs the loader for the current columnIndex inline, on the
 * caller's thread. Each loader fills dataList, advances currentPageIndex and posts RELOAD_DATA_END
 * or RELOAD_DATA_BEGIN and UPDATE_DATA to mHandler. handleMessage turns UPDATE_DATA into
 * reloadColumnDtailList, which ends the active refresh indicator and binds the current column's
 * list to its grid or list view. One shared click listener then branches on columnIndex to open
 * the matching detail screen.
 */
package com.velsatra.hongyi.hb.ui.life;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.chusmart.UniversityInfo;
import com.velsatra.hongyi.hb.bean.common.Banner;
import com.velsatra.hongyi.hb.bean.life.InformationArticle;
import com.velsatra.hongyi.hb.bean.life.NaviColumn;
import com.velsatra.hongyi.hb.bean.media.MediaSimpleInfo;
import com.velsatra.hongyi.hb.network.ConnectionDetector;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.ui.life.base.ArticleListAdapter;
import com.velsatra.hongyi.hb.ui.life.base.ImageTxtVerticalAdapter;
import com.velsatra.hongyi.hb.ui.life.base.LifeBase;
import com.velsatra.hongyi.hb.ui.life.chusmart.ChuSmartDataLists;
import com.velsatra.hongyi.hb.ui.life.detail.DetailAticlelActivity;
import com.velsatra.hongyi.hb.ui.life.detail.UniversityDetailActivity;
import com.velsatra.hongyi.hb.ui.main.base.MainPagerAdapter;
import com.velsatra.hongyi.hb.ui.media.information.PaperAndMagazineCatalogActivity;
import com.velsatra.hongyi.hb.ui.setting.AnnouncementActivity;
import com.velsatra.hongyi.hb.ui.util.MyViewPager;

import java.util.List;

/**
 * 
 * 好奇课堂fragment，提供大学信息，自媒体学刊列表，精品文章list
 * 
 */
public class ChuSmartFragment extends LifeBase {

	/**
	 * Cache of all three columns' lists and banners. The loaders write it; the click listener and
	 * reloadColumnDtailList read it.
	 */
	private ChuSmartDataLists dataList;

	/**
	 * Set by the article loader when a page comes back empty and read by updateExamInformation to
	 * turn off pull-up loading; volatile makes the write visible to any thread that reads it.
	 */
	private volatile boolean examListEnded = false;

	/**
	 * handleMessage maps these codes: select-list success refreshes the bottom menu, area-list
	 * success builds the area view, and failure does nothing.
	 */
	private final int GET_SELECT_LIST_SUCCESS = 101;
	private final int GET_SELECT_LIST_FAIL = 102;
	private final int GET_AREA_LIST_SUCCESS = 103;

	public ChuSmartFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here rather than in onCreateView, so cached lists survive while this fragment
		// instance lives, even if its view is rebuilt.
		dataList = new ChuSmartDataLists();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = super.onCreateView(inflater, container, savedInstanceState);

		return view;
	}

	@Override
	protected void initPagerView() {

		// Setup always starts on the university column.
		columnIndex = 0;
		page = (MyViewPager) view.findViewById(R.id.page);

		MainPagerAdapter mainPagerAdapter = new MainPagerAdapter(getActivity(),
				columnList.size(), 5);
		page.setAdapter(mainPagerAdapter);
		page.setOnPageChangeListener(onPageChangeListener);
		View view = mainPagerAdapter.getCurrentView(columnIndex);
		initOnePageView(view);
		// Posted, so the header refresh starts after setup returns. setTopRefresh(true) comes
		// first so that reloadColumnDtailList later completes the header indicator rather than the
		// footer.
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
		initGridView(view);
		initScollView(view);
		initListView(view);
		initHeadImgView(view);
	}

	/**
	 * Called on every reload. Whichever of listview and gridView exists gets the same listener,
	 * which branches on columnIndex.
	 */
	private void setListViewListener() {
		if (listview != null) {
			listview.setOnItemClickListener(itemClickListener);
		}
		if (gridView != null) {
			gridView.setOnItemClickListener(itemClickListener);
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Grid columns use the raw position as their list index.
			switch (columnIndex) {
			// 大学信息
			case 0:
				UniversityDetailActivity.getUniversityDetailAndGoIn(getActivity(),
						dataList.getUniversityInfoList().get(position).id,
						dataList.getUniversityInfoList().get(position).logoId,false);
				break;
				// 自媒体，最后一项为合作入口
			case 1:
				// A position equal to the list size is the extra trailing cell. With 4 items,
				// position 4 opens AnnouncementActivity with type 1.
				if(position < dataList.getSelfMediaInfoList().size()){
					PaperAndMagazineCatalogActivity.getCatalogInfoAndGoIn(getActivity(),
							dataList.getSelfMediaInfoList().get(position));
				}else{
					Intent intent = new Intent(getActivity(),
							AnnouncementActivity.class);
					Bundle bundle=new Bundle();
					bundle.putInt("type", 1);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				
				break;
			default:
				break;
			}

			// Runs for every column. Position 0 returns early, and other positions shift down one
			// before the article lookup, so tapping position 3 reads adapter item 2. Columns 0 and
			// 1 only reach the default branch below.
			if (position != 0) {
				position = position - 1;
			} else {
				return;
			}
			Intent intent = null;
			switch (columnIndex) {
			// 精品文章
			case 2:
				intent = new Intent(getActivity(), DetailAticlelActivity.class);
				// The cast relies on column 2's list having been given an ArticleListAdapter in
				// updateExamInformation.
				InformationArticle informationArticle = ((ArticleListAdapter) parent
						.getAdapter()).getItem(position);
				intent.putExtra("article_id", informationArticle.getId());
				intent.putExtra("column_id", informationArticle.getColumnId());
				intent.putExtra("column_name", columnList.get(columnIndex).name);
				intent.putExtra("channel_id", 5);
				// CLEAR_TOP together with SINGLE_TOP reuses an existing detail activity on the
				// back stack instead of stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				break;
			default:
				break;

			}
		}
	};

	

	/**
	 * An adapter is built only when the grid has none. Later calls use the passed list only for
	 * the null check and just call notifyDataSetChanged. A null list, or a fragment that is not
	 * attached, hides the grid; a null gridView with a non-null list does nothing.
	 */
	private void updateUniversityInformation(List<UniversityInfo> universityInfoList) {

		if (universityInfoList != null && getActivity() != null) {
			if (gridView != null) {
				if (gridView.getAdapter() == null) {
					ImageTxtVerticalAdapter adapter = new ImageTxtVerticalAdapter(
							getActivity(), universityInfoList,true,R.drawable.default_university_icon);
					gridView.setAdapter(adapter);
				}
				setGridViewVisible(View.VISIBLE);
				((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
			}
		} else {
			setGridViewVisible(View.GONE);
		}
	}

	private void updateSelfMediaInformation(List<MediaSimpleInfo> mediaSimpleInfoList) {

		if (mediaSimpleInfoList != null && getActivity() != null) {
			if (gridView != null) {
				if (gridView.getAdapter() == null) {
					ImageTxtVerticalAdapter adapter = new ImageTxtVerticalAdapter(
							getActivity(), mediaSimpleInfoList,R.drawable.default_media_pic,R.layout.common_media_show_item);
					adapter.setLastItemIconRes(R.drawable.self_media_cooperation_icon);
					gridView.setAdapter(adapter);
				}
				setGridViewVisible(View.VISIBLE);
				((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
				// The self-media column loads once, so pull-up paging is turned off.
				pullToRefreshView.setPullUpToLoadMoreEnable(false);
			}
		} else {
			setGridViewVisible(View.GONE);
		}
	}
	
	private void updateExamInformation(List<InformationArticle> informationArticleList) {

		if (informationArticleList != null && getActivity() != null) {
			if (listview.getAdapter() == null) {
				ArticleListAdapter adapter = new ArticleListAdapter(
						informationArticleList, getActivity(), defaultBitmap);

				listview.setAdapter(adapter);
			}
			setListViewVisible(View.VISIBLE);
			((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();

			// Pull-up is turned off when the bound list is empty or when the last fetched page was
			// empty.
			if (informationArticleList.size() == 0 || examListEnded) {
				pullToRefreshView.setPullUpToLoadMoreEnable(false);
			}

		} else {
			setListViewVisible(View.GONE);
		}
	}
	/**
	 * Handles UPDATE_DATA. getTopRefresh decides which indicator to close, then the current
	 * column's data is bound and its update time stamped.
	 */
	@Override
	public void reloadColumnDtailList(String txt) {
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
			initBannerImgView(false);
			updateUniversityInformation(dataList.getUniversityInfoList());
			setMenuLayoutVisible(false);
			setAreaButtonVisible(false);
			break;
		case 1:
			initBannerImgView(false);
			updateSelfMediaInformation(dataList.getSelfMediaInfoList());
			setMenuLayoutVisible(false);
			setAreaButtonVisible(false);
			break;
		case 2:
			List<Banner> bannerList = dataList.getBannerList(columnIndex);
			// Banners are shown only for the article column, and only when its banner list is
			// non-empty.
			if (bannerList != null && bannerList.size()!=0) {
				initBannerImgView(true);
			} else {
				initBannerImgView(false);
			}
			
			updateExamInformation(dataList.getExamList());
			setMenuLayoutVisible(false);
			setAreaButtonVisible(false);
			break;
		}
		lastUpdateTime[columnIndex] = System.currentTimeMillis();
		if (page != null) {
			// The pager redraws its pages half a second later, through the pager's own queue.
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
		// Each loader's run() is called directly, not on a new thread, so the fetch blocks the
		// caller; the return value is always "".
		super.getListThread();
		switch (columnIndex) {
		case 0:
			new getUniversityThread(columnIndex).run();
			break;
		case 1:
			new getSelfMediaInfoThread(columnIndex).run();
			break;
		case 2:
			new getExamListThread(columnIndex).run();
			break;
		default:
			break;
		}
		return "";
	}

	// 获取大学信息
	private class getUniversityThread implements Runnable {

		private int columnType;

		public getUniversityThread(int columnType) {
			this.columnType = columnType;
		}

		@Override
		public void run() {

			// Offline, this sends END when cached data exists and BEGIN otherwise, but never
			// UPDATE_DATA, so no rebind follows from here.
			if (!ConnectionDetector.isNetworkAvailable(getActivity())) {
				if (dataList.getUniversityInfoList() != null
						&& dataList.getUniversityInfoList().size() != 0) {

					mHandler.sendEmptyMessage(RELOAD_DATA_END);
				} else {
					mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
				}
			} else {

				ConnResult<List<UniversityInfo>> informationResult = JsonParseUtil
						.getUniversityBaseInfos();

				// A non-null result with an empty or null list sends only the UPDATE_DATA below.
				if (informationResult != null) {
					List<UniversityInfo> universityInformationList = informationResult
							.getResultObject();
					if (universityInformationList != null
							&& universityInformationList.size() > 0) {

						dataList.setUniversityInfoList(universityInformationList);
						// The page index advances here even though this fetch takes no page
						// argument.
						currentPageIndex[columnType]++;

						mHandler.sendEmptyMessage(RELOAD_DATA_END);
					}
				} else {
					if (dataList.getUniversityInfoList() == null
							|| dataList.getUniversityInfoList().size() == 0) {
						mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
					}
				}
				// 104：刷新当前栏目列表
				mHandler.sendEmptyMessageDelayed(UPDATE_DATA, 100);
			}
		}
	}

	// 获取自媒体信息
	private class getSelfMediaInfoThread implements Runnable {

		private int columnType;

		public getSelfMediaInfoThread(int columnType) {
			this.columnType = columnType;
		}

		@Override
		public void run() {
			// Unlike the other loaders, this one has no network check. Success requires result
			// code 0.
			ConnResult<List<MediaSimpleInfo>> informationResult = JsonParseUtil
					.getColumnMediaSimpleInfos(columnList.get(columnType).id);

			if (null != informationResult
					&& informationResult.getResultCode() == 0) {
				
				List<MediaSimpleInfo> mediaSimpleInfoList = informationResult.getResultObject();
				if (null != mediaSimpleInfoList) {
					// An empty list shows a toast but is still stored, so the grid then shows only
					// the trailing cooperation cell.
					if(mediaSimpleInfoList.size()==0)
						Constants.makeToast(getActivity(), R.string.no_content);
					for(MediaSimpleInfo mediaSimpleInfo : mediaSimpleInfoList){
						// Every item is tagged with the current column's name before it is stored.
						mediaSimpleInfo.shortChineseName = columnList.get(columnType).getName();
					}
					dataList.setSelfMediaInfoList(mediaSimpleInfoList);
					currentPageIndex[columnType]++;
					mHandler.sendEmptyMessage(RELOAD_DATA_END);
				}
			} else {
				// On failure with cached data, control falls through to UPDATE_DATA; without cache
				// it returns after BEGIN and sends no update.
				List<MediaSimpleInfo> mediaSimpleInfoList = dataList
						.getSelfMediaInfoList();
				if (mediaSimpleInfoList == null
						|| mediaSimpleInfoList.size() == 0) {
					mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
					return;
				}
			}
			mHandler.sendEmptyMessageDelayed(UPDATE_DATA, 100);
		}

	}

	// 获取精品文章信息
	private class getExamListThread implements Runnable {

		private int columnType;

		public getExamListThread(int columnType) {
			this.columnType = columnType;
		}

		@Override
		public void run() {
			if (!ConnectionDetector.isNetworkAvailable(getActivity())) {
				if (dataList.getExamList() != null
						&& dataList.getExamList().size() != 0) {
					mHandler.sendEmptyMessage(RELOAD_DATA_END);
				} else {
					mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
				}
			} else {
				// Banners are fetched only when lifeLists has none for this column. getBannerList
				// writes both stores, and reloadColumnDtailList reads from dataList.
				if (lifeLists.getBannerList(columnType) == null
						|| lifeLists.getBannerList(columnType).size() == 0) {
					getBannerList(columnType);
				}

				ConnResult<List<InformationArticle>> informationResult = JsonParseUtil
						.getInformationArticles(columnList.get(columnType)
								.getId(), currentPageIndex[columnType]);

				if (informationResult != null) {
					List<InformationArticle> informationArticles = informationResult
							.getResultObject();
					// True only for a non-null empty page; a null result object resets the flag to
					// false.
					examListEnded = informationArticles != null && informationArticles.size() == 0;
					if (informationArticles != null && informationArticles.size() > 0) {
						// The first non-empty page becomes the stored list, and later pages are
						// appended to that same list with addAll.
						if (dataList.getExamList() == null || dataList.getExamList().size() == 0)
							dataList.setExamList(informationArticles);
						else
							dataList.getExamList().addAll(informationArticles);

						currentPageIndex[columnType]++;

						mHandler.sendEmptyMessage(RELOAD_DATA_END);
					}
				} else {
					if (dataList.getExamList() == null || dataList.getExamList().size() == 0) {
						mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
					}
				}
				mHandler.sendEmptyMessageDelayed(UPDATE_DATA, 100);
			}
		}
	}

	/**
	 * Fetches news-type banners for the column. A failed or empty fetch leaves both stores
	 * unchanged.
	 */
	private void getBannerList(int columnType) {
		ConnResult<List<Banner>> informationResult = JsonParseUtil
				.getBannerList(columnList.get(columnType).getId(),
						Banner.BANNER_TYPE_NEWS);
		if (informationResult != null) {
			List<Banner> bannerList = informationResult.getResultObject();
			if (bannerList != null && bannerList.size() > 0) {
				dataList.setBannerList(bannerList, columnType);
				lifeLists.setBannerList(bannerList, columnType);
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The base class handles its codes first. Returning false reports the message as not
		// consumed.
		super.handleMessage(msg);
		switch (msg.what) {
		case GET_SELECT_LIST_SUCCESS:
			updateBottomMenuList();
			break;
		case GET_AREA_LIST_SUCCESS:
			initSelectAreaView();
			break;
		case UPDATE_DATA:
			reloadColumnDtailList("");
			break;
		case GET_SELECT_LIST_FAIL:
			break;
		default:
			break;
		}
		return false;
	}
	
	@Override
	public void updateColumnType() {
	}

}
