/*
 * Shows the downloaded media recorded in DownloadBooksTaskRecord as an expandable list grouped by
 * period year and month, newest period first, and lets a right swipe delete a record. initData
 * builds dataMap, which maps each key to its items, and shortList, which holds one sorted
 * TitleInfo per key; the adapter finds a group's key through shortList and then indexes into
 * dataMap. Child rows carry their MediaSimpleInfo as the view tag, which both the click handler
 * and the swipe handler read. When the delete animation ends, initData rebuilds both structures
 * and refreshes the list.
 */
package com.velsatra.hongyi.hb.ui.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.database.DownloadBooksTaskRecord;
import com.velsatra.hongyi.hb.bean.media.MediaSimpleInfo;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.DebugLog;
import com.velsatra.hongyi.hb.ui.media.information.PaperAndMagazineCatalogActivity;
import com.velsatra.hongyi.hb.ui.util.CommonWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadedContentActivity extends Activity implements
		View.OnTouchListener, Animation.AnimationListener {

	private ExpandableListView listView;
	/**
	 * Flat list position under the press, taken from pointToPosition on ACTION_DOWN and used on
	 * ACTION_UP.
	 */
	private int position;
	private int endX, pointX, pointY;
	private List<MediaSimpleInfo> dataList;
	private BaseExpandableListAdapter adapter;
	Map<String, List<MediaSimpleInfo>> dataMap;
	private List<TitleInfo> shortList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloaded_content);
		CommonWidget.setTitle(this, getString(R.string.download_content));
		CommonWidget.setBackButtonEnable(this, true);
		listView = (ExpandableListView) findViewById(R.id.list);
		// Draws the expand indicator near the right edge, using the screen width from Constants.
		listView.setIndicatorBounds(Constants.ScreenW - 150,
				Constants.ScreenW - 80);
		listView.setOnTouchListener(this);

		// Runs before the adapter exists, so the first call skips the notify at the end of
		// initData.
		initData();

		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Only child rows set a tag, so a null check guards rows without one.
				MediaSimpleInfo msi = (MediaSimpleInfo) v.getTag();
				if (msi != null) {
					PaperAndMagazineCatalogActivity.getCatalogInfoAndGoIn(DownloadedContentActivity.this, msi, true);
				}
				return false;
			}
		});
	}

	private void initData() {
		DownloadBooksTaskRecord dbtr = new DownloadBooksTaskRecord(this);
		dataList = dbtr.getAllInfoList();
		shortList = new ArrayList<TitleInfo>();
		dataMap = new HashMap<String, List<MediaSimpleInfo>>();
		// With no records the list is hidden, and dataMap and shortList stay empty.
		if (dataList.size() > 0) {
			for (MediaSimpleInfo msi : dataList) {
				List<MediaSimpleInfo> list;
				// Items with the same year and month string share one list, which becomes one
				// group.
				if (dataMap.containsKey(msi.getPeriodYeahAndMonth())) {
					list = dataMap.get(msi.getPeriodYeahAndMonth());
				} else { // 没有就创建
					list = new ArrayList<MediaSimpleInfo>();
					dataMap.put(msi.getPeriodYeahAndMonth(), list);
				}
				list.add(msi);
			}
		} else {
			listView.setVisibility(View.GONE);
		}

		Set<String> keys = dataMap.keySet();
		for (String key : keys) {
			List<MediaSimpleInfo> list = dataMap.get(key);
			TitleInfo ti = new TitleInfo();
			try {
				// A group's period is parsed from its first item; if that fails, the group is left
				// out of shortList, and its items stay in dataMap but are never shown.
				ti.period = Integer.parseInt(list.get(0).period);
			} catch (Exception e) {
				DebugLog.e("error", e.getMessage());
				continue;
			}
			ti.date = key;
			// The label gives the item count, so a group with 3 items reports 3.
			ti.total = "当前有" + list.size() + "份内容可阅读";
			shortList.add(ti);
		}

		// Sorting here makes group indexes follow descending period, and the adapter relies on
		// that order.
		Collections.sort(shortList);
		// Only non-null when called again from onAnimationEnd after a delete.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	// 这个内部类用来存放二级列表的标题信息
	private class TitleInfo implements Comparable<TitleInfo> {
		public String date;
		public String total;
		public int period;

		@Override
		public int compareTo(TitleInfo another) {
			// Sorts by descending period: with periods 5 and 7, comparing 5 to 7 gives 2, so 7
			// comes first.
			return -this.period + another.period;
		}
	}

	private class MessageAdapter extends BaseExpandableListAdapter {
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild,
				final View convertView, ViewGroup parent) {

			View view = null;
			if (convertView == null) {
				view = LayoutInflater.from(DownloadedContentActivity.this)
						.inflate(R.layout.download_content_child_item, null);
			} else {
				view = convertView;
			}
			// Group index goes to a key through shortList, then child index into that key's list
			// in dataMap.
			String key = shortList.get(groupPosition).date;
			MediaSimpleInfo msi = dataMap.get(key).get(childPosition);
		
			TextView msg_date = (TextView) view.findViewById(R.id.txt_msg_time);
			TextView msg_date_detail = (TextView) view
					.findViewById(R.id.txt_msg_detail);
			msg_date.setText(msi.getPeriodToLineSeparater());
			msg_date_detail.setText(msi.getName());
			// The tag is what the child click and the swipe delete use to find the media.
			view.setTag(msi);
			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			String key = shortList.get(groupPosition).date;
			return dataMap.get(key).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getGroupCount() {
			return shortList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(DownloadedContentActivity.this).inflate(R.layout.list_item_msg_parent, null);
			}
			TitleInfo ti = shortList.get(groupPosition);
			TextView msg_date = (TextView) convertView
					.findViewById(R.id.info_title_1);
			TextView msg_date_detail = (TextView) convertView
					.findViewById(R.id.msg_date_detail);
			msg_date.setText(ti.date);
			msg_date_detail.setText(ti.total);
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
			super.onGroupExpanded(groupPosition);
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {
			super.onGroupCollapsed(groupPosition);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		// 获得触屏时的x,y坐标,并根据x,y坐标得到点击的条目id
		case MotionEvent.ACTION_DOWN:
			// 获得触屏时的x,y坐标
			pointX = (int) event.getX();
			pointY = (int) event.getY();
			// 得到点击的条目id;
			position = listView.pointToPosition(pointX, pointY);
			break;

		// 向右滑动超过150像素时删除该条记录
		case MotionEvent.ACTION_UP:
			endX = (int) event.getX();
			// Deletes only on a rightward move of more than 150 pixels: a press at x=100 released
			// at x=260 moves 160 and deletes.
			if (endX - pointX > 150) {
				int visibleFirstPosi = listView.getFirstVisiblePosition();
				Animation anim = AnimationUtils.loadAnimation(this,
						R.anim.delete);
				anim.setAnimationListener(this);
				// getChildAt takes an index among visible views: position 12 with first visible 10
				// gives child 2.
				View view = listView.getChildAt(position - visibleFirstPosi);
				// Group headers carry no tag, so swiping one deletes nothing.
				MediaSimpleInfo msi = view != null ? (MediaSimpleInfo) view.getTag() : null;
				if (msi != null) {
					try {
						DownloadBooksTaskRecord dbtr = new DownloadBooksTaskRecord(
								this);
						dbtr.deleteARecord(msi);
						// The animation starts only after deleteARecord returns, and its end
						// triggers the rebuild.
						view.startAnimation(anim);
					} catch (NullPointerException e) {
						DebugLog.i("DownloadContent", "空指针异常！");
					}
				}
			}
			break;
		default:
			break;
		}

		// Returning false lets the list still handle scrolling and clicks for the same touches.
		return false;
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		// Rebuilds groups from the records after the delete, so the removed item and an emptied
		// group disappear.
		initData();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
