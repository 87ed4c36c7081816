/*
 * Shows article lists for three columns in a swipeable pager and opens an article's detail screen
 * when a grid cell is tapped. getListThread picks the fetcher for the current columnIndex and runs
 * it on the calling thread; the fetcher loads one page into the shared mediaLists holder and
 * signals through mHandler. An UPDATE_DATA message reaches handleMessage, which calls
 * reloadColumnDtailList to end the pull-to-refresh state, bind the grid and refresh the pager. The
 * per-column page index, page total and update time arrays come from LifeBase and are indexed by
 * column position.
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
import com.velsatra.hongyi.hb.bean.life.InformationArticle;
import com.velsatra.hongyi.hb.bean.life.NaviColumn;
import com.velsatra.hongyi.hb.network.ConnectionDetector;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.ui.life.base.LifeBase;
import com.velsatra.hongyi.hb.ui.life.detail.DetailAticlelActivity;
import com.velsatra.hongyi.hb.ui.main.base.MainPagerAdapter;
import com.velsatra.hongyi.hb.ui.media.base.MediaAdapter;
import com.velsatra.hongyi.hb.ui.media.base.MediaLists;
import com.velsatra.hongyi.hb.ui.util.MyViewPager;

import java.util.List;

public class HotPersonFragment extends LifeBase {

	/**
	 * Created in onCreateView, so the fetchers and update methods must not run before the view is
	 * built.
	 */
	private MediaLists mediaLists;

	/**
	 * Shared by every column's grid; the column name comes from the current columnIndex rather
	 * than from the tapped article.
	 */
	private AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {

		@SuppressWarnings("rawtypes")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(getActivity(),
					DetailAticlelActivity.class);
			MediaAdapter adapter = (MediaAdapter) parent.getAdapter();
			InformationArticle item = (InformationArticle) adapter
					.getItem(position);
			intent.putExtra("article_id", item.getId());
			intent.putExtra("column_id", item.getColumnId());
			intent.putExtra("column_name", ((NaviColumn) columnList.get(columnIndex)).name);
			// channel_id is a fixed 7 here, the same value passed to MainPagerAdapter in
			// initPagerView.
			intent.putExtra("channel_id", 7);
			// Together with SINGLE_TOP, an existing detail activity on the stack is reused instead
			// of stacking a new copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = super.onCreateView(inflater, container, savedInstanceState);
		mediaLists = new MediaLists();
		return view;
	}

	/**
	 * Called on every reload because gridView can change when the pager moves to another page; a
	 * null grid is skipped.
	 */
	private void setListViewListener() {
		if (gridView != null) {
			gridView.setOnItemClickListener(gridItemClickListener);
		}
	}

	@Override
	protected void initPagerView() {
		page = (MyViewPager) view.findViewById(R.id.page);
		// The pager gets one page per entry in columnList, so columnIndex values 0 to 2 assume at
		// least three columns.
		MainPagerAdapter gldAdapter = new MainPagerAdapter(this.getActivity(),
				this.columnList.size(), 7);
		page.setAdapter(gldAdapter);
		page.setOnPageChangeListener(onPageChangeListener);
		// 获取总view
		View view = gldAdapter.getCurrentView(0);
		// Only page 0 is wired at setup; other pages are presumably prepared by LifeBase's
		// page-change listener.
		initOnePageView(view);
		// 第一次刷新时需要刷新数据
		Constants.getCommonHandler().post(new Runnable() {
			// Posted rather than run inline so the pager and pull-to-refresh view are attached
			// before the header refresh starts the first load.
			public void run() {
				setTopRefresh(true);
				pullToRefreshView.headerRefreshing();
			}
		});
	}

	@Override
	protected void initOnePageView(View view) {
		initScollView(view);
		initGridView(view);
	}

	/********************************* 更新界面使用 ************************************/

	private void updateHubeiFamousList(List<InformationArticle> list) {
		if (list != null && this.getActivity() != null) {
			// 可见
			setGridViewVisible(View.VISIBLE);
			// A new adapter is created only while the grid has none; later calls only notify the
			// existing adapter. This column passes 3 as the adapter's last argument, the other two
			// pass 1.
			if (gridView.getAdapter() == null) {
				// 初始化gridView
				MediaAdapter adapter = new MediaAdapter(this.getActivity(),
						list, 3);
				gridView.setAdapter(adapter);
			}
			((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
		} else {
			// 不可见
			setGridViewVisible(View.GONE);
		}
	}

	private void updateHotPersonList(List<InformationArticle> list) {
		if (list != null && this.getActivity() != null) {
			// 可见
			setGridViewVisible(View.VISIBLE);
			if (gridView.getAdapter() == null) {
				// 初始化gridView
				MediaAdapter adapter = new MediaAdapter(this.getActivity(),
						list, 1);
				gridView.setAdapter(adapter);
			}
			((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
		} else {
			// 不可见
			setGridViewVisible(View.GONE);
		}
	}

	private void updateGrassRootList(List<InformationArticle> list) {
		if (list != null && this.getActivity() != null) {
			// 可见
			setGridViewVisible(View.VISIBLE);
			if (gridView.getAdapter() == null) {
				// 初始化gridView
				MediaAdapter adapter = new MediaAdapter(this.getActivity(),
						list, 1);
				gridView.setAdapter(adapter);
			}
			((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
		} else {
			// 不可见
			setGridViewVisible(View.GONE);
		}
	}

	/**
	 * Entry point after data arrives, whether from an UPDATE_DATA message or a column switch; the
	 * last argument is not read.
	 */
	@Override
	public void reloadColumnDtailList(String last) {
		if (pullToRefreshView != null) {
			// getTopRefresh tells whether a header pull or a footer pull started the load, so the
			// matching indicator is closed.
			if (getTopRefresh()) {
				pullToRefreshView.onHeaderRefreshComplete();
			} else {
				pullToRefreshView.onFooterRefreshComplete();
			}
		}
		setListViewListener();
		// Only columns 0, 1 and 2 have lists; any other index updates no grid but still records a
		// time.
		switch (columnIndex) {
		case 0:
			updateHubeiFamousList(mediaLists.getFamousList());
			break;
		case 1:
			updateHotPersonList(mediaLists.getHotPersonList());
			break;
		case 2:
			updateGrassRootList(mediaLists.getGrassRootsList());
			break;
		default:
			break;
		}
		// Written even when nothing new was loaded, since this runs for every UPDATE_DATA.
		lastUpdateTime[columnIndex] = System.currentTimeMillis();
		if (page != null) {
			// Delayed by 500 ms so the grid change is applied before the pager redraws its pages.
			page.postDelayed(new Runnable() {
				public void run() {
					page.getAdapter().notifyDataSetChanged();
				}
			}, 500);
		}
	}

	@Override
	public String getListThread() {
		// The LifeBase call runs first; the return value is always an empty string.
		super.getListThread();
		switch (columnIndex) {
		case 0:
			// run() executes the fetch on the current thread, so the network call blocks its
			// caller until it returns.
			new getHubeiFamousThread(columnIndex).run();
			break;
		case 1:
			new getHotPersonThread(columnIndex).run();
			break;
		case 2:
			new getGrassRootsThread(columnIndex).run();
			break;
		default:
			break;
		}
		return "";
	}

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case UPDATE_DATA:
			reloadColumnDtailList("");
			break;
		}
		// Returning false leaves the message to any further handling by the Handler.
		return false;
	}

	@Override
	public void updateColumnType() {
		// Switching columns redraws from the cached lists without fetching.
		reloadColumnDtailList("");
	}

	/*********************************** 获取数据线程 **********************************/

	private class getHubeiFamousThread implements Runnable {
		private int columnType = 0;

		public getHubeiFamousThread(int columnType) {
			this.columnType = columnType;
		}

		public void run() {
			// Offline: END when a cached list exists to show, BEGIN when there is nothing to show.
			if (!ConnectionDetector.isNetworkAvailable(getActivity())) {
				if (mediaLists.getFamousList() != null
						&& mediaLists.getFamousList().size() != 0) {
					mHandler.sendEmptyMessage(RELOAD_DATA_END);
				} else {
					mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
				}
			} else {
				// Once the cached list holds as many items as the last reported total, no request
				// is made. Example: total 20 and 20 cached skips the fetch; 10 cached fetches page
				// currentPageIndex, say 1, then moves it to 2.
				if ((mediaLists.getFamousList() != null && mediaLists
						.getFamousList().size() == currentPageTotal[columnType])) {
					mHandler.sendEmptyMessage(UPDATE_DATA);
					return;
				}
				// 从网上获取数据
				ConnResult<List<InformationArticle>> result = JsonParseUtil
						.getInformationArticles(((NaviColumn) columnList.get(columnType))
								.getId(),
								currentPageIndex[columnType]);

				// A null result means the request failed; a result with an empty list leaves both
				// the cache and the page index unchanged.
				if (result != null) {
					// 更新本地
					List<InformationArticle> temp = result.getResultObject();
					// The total is stored before the empty check, so the next call's completeness
					// test uses the newest server count.
					currentPageTotal[columnType] = result.getTotalNum();
					if (temp != null && temp.size() > 0) {
						// Replaces the cached list with this page rather than appending to it.
						mediaLists.setFamousList(temp);
						// 累加页码
						currentPageIndex[columnType]++;
						// 获取数据成功
						mHandler.sendEmptyMessage(RELOAD_DATA_END);
					}
				} else {
					// 获取数据失败
					if (mediaLists.getFamousList() == null
							|| mediaLists.getFamousList().size() == 0) {
						mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
					}
				}
				// Sent on every online path that fetched, success or failure, so the refresh
				// indicator is always closed after 100 ms.
				mHandler.sendEmptyMessageDelayed(UPDATE_DATA,
						100);
			}
		}
	}

	/**
	 * Same flow as getHubeiFamousThread, reading and writing the hot person list.
	 */
	private class getHotPersonThread implements Runnable {
		private int columnType = 0;

		public getHotPersonThread(int columnType) {
			this.columnType = columnType;
		}

		public void run() {
			if (!ConnectionDetector.isNetworkAvailable(getActivity())) {
				if (mediaLists.getHotPersonList() != null
						&& mediaLists.getHotPersonList().size() != 0) {
					mHandler.sendEmptyMessage(RELOAD_DATA_END);
				} else {
					mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
				}
			} else {
				if (mediaLists.getHotPersonList() != null
						&& mediaLists.getHotPersonList().size() == currentPageTotal[columnType]) {
					mHandler.sendEmptyMessage(UPDATE_DATA);
					return;
				}
				// 从网上获取数据
				ConnResult<List<InformationArticle>> result = JsonParseUtil
						.getInformationArticles(((NaviColumn) columnList.get(columnType))
								.getId(), currentPageIndex[columnType]);

				if (result != null) {
					// 更新本地
					List<InformationArticle> temp = result.getResultObject();
					currentPageTotal[columnType] = result.getTotalNum();
					if (temp != null && temp.size() > 0) {
						mediaLists.setHotPersonList(temp);
						// 累加页码
						currentPageIndex[columnType]++;
						// 获取数据成功
						mHandler.sendEmptyMessage(RELOAD_DATA_END);
					}
				} else {
					// 获取数据失败
					if (mediaLists.getHotPersonList() == null
							|| mediaLists.getHotPersonList().size() == 0) {
						mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
					}
				}
				mHandler.sendEmptyMessageDelayed(UPDATE_DATA,
						100);
			}
		}
	}

	/**
	 * Same flow as getHubeiFamousThread, reading and writing the grass roots list.
	 */
	private class getGrassRootsThread implements Runnable {
		private int columnType = 0;

		public getGrassRootsThread(int columnType) {
			this.columnType = columnType;
		}

		public void run() {
			if (!ConnectionDetector.isNetworkAvailable(getActivity())) {
				if (mediaLists.getGrassRootsList() != null
						&& mediaLists.getGrassRootsList().size() != 0) {
					mHandler.sendEmptyMessage(RELOAD_DATA_END);
				} else {
					mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
				}
			} else {
				if (mediaLists.getGrassRootsList() != null
						&& mediaLists.getGrassRootsList().size() == currentPageTotal[columnType]) {
					mHandler.sendEmptyMessage(UPDATE_DATA);
					return;
				}
				// 从网上获取数据
				ConnResult<List<InformationArticle>> result = JsonParseUtil
						.getInformationArticles(((NaviColumn) columnList.get(columnType))
								.getId(), currentPageIndex[columnType]);

				if (result != null) {
					// 更新本地
					List<InformationArticle> temp = result.getResultObject();
					currentPageTotal[columnType] = result.getTotalNum();
					if (temp != null && temp.size() > 0) {
						mediaLists.setGrassRootsList(temp);
						// 累加页码
						currentPageIndex[columnType]++;
						// 获取数据成功
						mHandler.sendEmptyMessage(RELOAD_DATA_END);
					}
				} else {
					// 获取数据失败
					if (mediaLists.getGrassRootsList() == null || mediaLists.getGrassRootsList().size() == 0) {
						mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
					}
				}
				mHandler.sendEmptyMessageDelayed(UPDATE_DATA,
						100);
			}
		}
	}

}
