/*
 * Shows three columns in a paged grid: column 0 lists papers, column 1 lists magazines, and column
 * 2 lists novels filtered by a radio-button type. getListThread runs getMediaSimpleInfoThread on
 * the calling thread, and that fetch stores results in dataList and posts messages to mHandler.
 * handleMessage turns those messages into reloadColumnDtailList, which renders the list for
 * columnIndex. novelType is shared by the fetch, the click handler and the renderer, and the
 * grid's tag holds the type it was set up for, so results for a type no longer selected are
 * dropped.
 */
package com.velsatra.hongyi.hb.ui.life;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RadioGroup;

import com.hy.novel.view.NovelMainActivity;
import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.database.ReadedNovelRecord;
import com.velsatra.hongyi.hb.bean.life.NaviColumn;
import com.velsatra.hongyi.hb.bean.media.MediaSimpleInfo;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.ui.life.base.ImageTxtVerticalAdapter;
import com.velsatra.hongyi.hb.ui.life.base.LifeBase;
import com.velsatra.hongyi.hb.ui.main.base.MainPagerAdapter;
import com.velsatra.hongyi.hb.ui.media.information.InformationDataList;
import com.velsatra.hongyi.hb.ui.media.information.PaperAndMagazineCatalogActivity;
import com.velsatra.hongyi.hb.ui.util.MyViewPager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InformationFragment extends LifeBase {
	/**
	 * Private message codes handled in handleMessage next to the base class codes.
	 */
	private final int GET_SELECT_LIST_SUCCESS = 101, GET_SELECT_LIST_FAIL = 102, GET_AREA_LIST_SUCCESS = 103;
	
	private RadioGroup toolBarRadioGroup;
	private String novelType;
	/**
	 * Next page to request for each novel type. The first fetch of a type uses page 1, and a
	 * non-empty success stores one more; for example, type "2" requests page 1 and then holds 2.
	 */
	private Map<String, Integer> novelPageIndex;
	private InformationDataList dataList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataList = new InformationDataList();
		novelPageIndex = new HashMap<String, Integer>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = super.onCreateView(inflater, container, savedInstanceState);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		switch (columnIndex) {
		case 2:
			// Only the read-novels list reloads on resume, since it comes from the local record
			// rather than from the network.
			if (novelType.equals("-1")) {
				setTopRefresh(true);
				pullToRefreshView.headerRefreshing();
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void initPagerView() {
		// novelType must be set here, because onResume and handleMessage call equals on it.
		novelType = "1";
		columnIndex = 0;
		page = (MyViewPager) view.findViewById(R.id.page);
		MainPagerAdapter mainPagerAdapter = new MainPagerAdapter(getActivity(),
				columnList.size(), 6);
		page.setAdapter(mainPagerAdapter);
		page.setOnPageChangeListener(onPageChangeListener);
		View view = mainPagerAdapter.getCurrentView(0);
		initOnePageView(view);
		// Posting defers the first header refresh until this setup has returned, and turns off
		// pull-up loading for the first page.
		Constants.getCommonHandler().post(new Runnable() {
			@Override
			public void run() {
				setTopRefresh(true);
				pullToRefreshView.headerRefreshing();
				pullToRefreshView.setPullUpToLoadMoreEnable(false);
			}
		});
	}

	@Override
	protected void initOnePageView(View view) {
		initGridView(view);
		initScollView(view);
		initListView(view);
		initHeadImgView(view);

		switch (columnIndex) {
		case 0:
		case 1:
			// Papers and magazines have no pull-up paging.
			pullToRefreshView.setPullUpToLoadMoreEnable(false);
			break;
		case 2:
			toolBarRadioGroup = (RadioGroup) view.findViewById(R.id.tool_bar);

			// Keeps the radio group drawn above the grid it overlaps.
			toolBarRadioGroup.bringToFront();
			toolBarRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {
					case R.id.checkb_newest:
						novelType = "1";
						break;
					case R.id.checkb_recommend:
						novelType = "2";
						break;
					case R.id.checkb_readed:
						novelType = "-1";
						break;
					default:
						break;
					}

					// The tag marks which type the grid now expects; handleMessage compares it
					// with novelType.
					gridView.setTag(novelType);
					setTopRefresh(true);
					pullToRefreshView.headerRefreshing();
				}
			});
			

			gridView.setTag(novelType);
			break;

		default:
			break;
		}

	}

	/**
	 * Runs on every reload, so whichever of listview or gridView exists gets the shared click
	 * handler.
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
			// position indexes the list of the current column; in column 2 the list for the
			// current novelType is used.
			switch (columnIndex) {
			case 0:
				PaperAndMagazineCatalogActivity.getCatalogInfoAndGoIn(getActivity(),
						dataList.getPaperList().get(position));
				break;
			case 1:

				PaperAndMagazineCatalogActivity.getCatalogInfoAndGoIn(getActivity(),
						dataList.getMagazineList().get(position));
				break;
			case 2:
				NovelMainActivity.getNovelInfoAndGoIn(
						getActivity(), dataList.getNovelList(novelType).get(
								position));

				break;

			default:
				break;
			}

		}

	};



	private void updatePaperList(List<MediaSimpleInfo> list) {
		if (list != null && getActivity() != null) {
			if (gridView != null) {
				// The adapter is built only when the grid has none; later calls just notify the
				// existing adapter.
				if (gridView.getAdapter() == null) {
					gridView.setAdapter(new ImageTxtVerticalAdapter(
							getActivity(), list, R.drawable.default_media_pic,
							R.layout.common_media_show_item));

				}
				setGridViewVisible(View.VISIBLE);
				((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
			}
		} else {
			// A null list or a detached fragment hides the grid.
			setGridViewVisible(View.GONE);
		}

	}

	private void updateMagazineInformation(List<MediaSimpleInfo> list) {
		if (list != null && getActivity() != null) {
			if (gridView != null) {
				if (gridView.getAdapter() == null) {
					// Same as updatePaperList but with the magazine item layout.
					gridView.setAdapter(new ImageTxtVerticalAdapter(
							getActivity(), list, R.drawable.default_media_pic,
							R.layout.common_media_show_item_magazine));

				}
				setGridViewVisible(View.VISIBLE);
				((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
			}

		} else {
			setGridViewVisible(View.GONE);
		}

	}

	private void updateNovelList(List<MediaSimpleInfo> list) {
		if (gridView != null && getActivity() != null) {
			// A new adapter is set every time, because each novel type has its own list.
			gridView.setAdapter(new ImageTxtVerticalAdapter(getActivity(),
					list, false, R.drawable.default_media_pic));
			setGridViewVisible(View.VISIBLE);
			((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
		}
	}


	@Override
	public void reloadColumnDtailList(String str) {
		setReloadLayoutVisible(false);
		if (pullToRefreshView != null) {
			// Ends whichever refresh started this load: the header for a top refresh, the footer
			// otherwise.
			if (getTopRefresh()) {
				pullToRefreshView.onHeaderRefreshComplete();
			} else {
				pullToRefreshView.onFooterRefreshComplete();
			}
		}

		setListViewListener();
		switch (columnIndex) {
		case 0:
			updatePaperList(dataList.getPaperList());
			break;
		case 1:
			updateMagazineInformation(dataList.getMagazineList());
			break;
		case 2:

			updateNovelList(dataList.getNovelList(novelType));
			break;
		default:
			break;
		}

		initBannerImgView(false);
		setMenuLayoutVisible(false);
		setAreaButtonVisible(false);
		// Records when this column was last loaded.
		lastUpdateTime[columnIndex] = System.currentTimeMillis();
		if (page != null) {
			// After 500 ms the pager adapter is told to redraw its pages.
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
		// run() is called directly, so the fetch blocks the caller rather than starting a new
		// thread; the return value is always empty.
		new getMediaSimpleInfoThread().run();
		return "";
	}

	private class getMediaSimpleInfoThread implements Runnable {

		@Override
		public void run() {
			// Captured once, so a type switch during the fetch cannot store results under the
			// wrong type.
			final String type = novelType;
			ConnResult<List<MediaSimpleInfo>> result = null;
			switch (columnIndex) {
			case 0:
			case 1:
				result = JsonParseUtil
						.getColumnMediaSimpleInfos(((NaviColumn) columnList.get(columnIndex)).id);
				break;
			case 2:
				// "-1" lists the novels already read, taken from the local record
				if (type.equals("-1")) {
					ReadedNovelRecord readedNovelRecord = new ReadedNovelRecord(
							getActivity());
					dataList.setNovelList(readedNovelRecord.getAllInfo(), type);
					// The local list is stored and shown after 100 ms with no network call or page
					// counting.
					mHandler.sendEmptyMessageDelayed(UPDATE_DATA, 100);
					return;
				}
				Integer index = novelPageIndex.get(type);
				if (index == null) {
					index = 1;
					novelPageIndex.put(type, index);
				}
				// Uses the page from novelPageIndex, which the success branch advances.
				result = JsonParseUtil.getColumnNovelInfos(index, type);
				break;
			default:
				break;
			}
			// Only a result code of 0 with a non-empty list is stored. An empty success stores
			// nothing but still reaches UPDATE_DATA below.
			if (result != null && result.getResultCode() == 0) {
				List<MediaSimpleInfo> temp = result.getResultObject();
				if (temp != null && temp.size() > 0) {
					for (MediaSimpleInfo info : temp) {
						// Each item is labelled with the current column's name.
						info.shortChineseName = ((NaviColumn) columnList.get(columnIndex))
								.getName();
					}
					switch (columnIndex) {
					case 0:
						dataList.setPaperList(temp);
						break;
					case 1:
						dataList.setMagazineList(temp);
						break;
					case 2:
						dataList.setNovelList(temp, type);
						Integer i = novelPageIndex.get(type);
						if (i == null) {
							i = 1;
						}
						novelPageIndex.put(type, i + 1);
						break;
					default:
						break;
					}

					// Per-column page count kept by the base class, advanced once per stored
					// batch.
					currentPageIndex[columnIndex]++;

					// Sent before the delayed UPDATE_DATA that follows.
					mHandler.sendEmptyMessage(RELOAD_DATA_END);

				}
			} else {
				// On failure, cached data for the column is shown again if there is any.
				List<MediaSimpleInfo> temp = null;
				switch (columnIndex) {
				case 0:
					temp = dataList.getPaperList();
					break;
				case 1:
					temp = dataList.getMagazineList();
					break;
				case 2:
					temp = dataList.getNovelList(type);
					break;
				default:
					break;
				}
				// With nothing cached, RELOAD_DATA_BEGIN renders the empty state at once and skips
				// UPDATE_DATA.
				if (temp == null || temp.size() == 0) {
					mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
					return;
				}
			}
			mHandler.sendEmptyMessageDelayed(UPDATE_DATA, 100);
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		// ignore results that belong to a novel type no longer selected
		if (columnIndex == 2 && !novelType.equals(gridView.getTag())) {
			return false;
		}
		// RELOAD_DATA_BEGIN and UPDATE_DATA both render through reloadColumnDtailList. Every
		// message that passes the type check also goes to super, and the method always returns
		// false.
		switch (msg.what) {
		case RELOAD_DATA_BEGIN:
			reloadColumnDtailList("");
			break;
		case GET_SELECT_LIST_SUCCESS:
			updateBottomMenuList();
			break;
		case GET_AREA_LIST_SUCCESS:
			initSelectAreaView();
			break;
		case UPDATE_DATA:
			reloadColumnDtailList("");
			break;
		}
		super.handleMessage(msg);
		return false;
	}

	/**
	 * Left empty, so calls from the base class change nothing here.
	 */
	@Override
	public void updateColumnType() {
	}
}
