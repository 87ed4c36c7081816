/*
 * Fills a navigation list with one row per NaviColumn, showing the column name and an icon looked
 * up by that name. getView draws the row whose name equals selectedName as highlighted, with the
 * second icon of its pair, orange text and a background drawable. Every other row gets the first
 * icon, white text and a transparent background. Callers change the highlight through
 * setSelectedItem(String).
 */
package com.velsatra.hongyi.hb.ui.main.base;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.life.NaviColumn;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeftListAdapter extends BaseAdapter {
	private Context context;
	private List<NaviColumn> list;
	/**
	 * Column name to its pair of icons; filled once in the constructor and only read afterwards.
	 */
	private Map<String, ResId> resMap;

	private int selectedPosition = 0;
	/**
	 * Highlight is decided by name, not position, so the row stays highlighted even if the list
	 * order changes.
	 */
	private String selectedName = "好吃佬";

	private class ViewHolder {
		TextView textView = null;
		ImageView img = null;
	}

	/**
	 * Pairs the normal icon (logoId) with the icon shown when the row is selected (backgroundId).
	 */
	private class ResId {
		int logoId;
		int backgroundId;

		public ResId(int logoId, int backId) {
			this.logoId = logoId;
			this.backgroundId = backId;
		}
	}

	public LeftListAdapter(Context context, List<NaviColumn> list) {
		this.list = list;
		this.context = context;
		resMap = new HashMap<String, LeftListAdapter.ResId>();
		resMap.put("好吃佬", new ResId(R.drawable.ic_dh_hcl1,
				R.drawable.ic_dh_hcl2));
		resMap.put("尚生活", new ResId(R.drawable.ic_dh_ssh1,
				R.drawable.ic_dh_ssh2));
		resMap.put("大杂烩", new ResId(R.drawable.ic_dh_dzh1,
				R.drawable.ic_dh_dzh2));
		resMap.put("寻江城", new ResId(R.drawable.ic_dh_xjc1,
				R.drawable.ic_dh_xjc2));
		resMap.put("楚有才", new ResId(R.drawable.ic_dh_cyc1,
				R.drawable.ic_dh_cyc2));
		resMap.put("看资讯", new ResId(R.drawable.ic_dh_kzx1,
				R.drawable.ic_dh_kzx2));
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public NaviColumn getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// Inflate and look up the child views only for a new row; recycled rows reuse the
		// ViewHolder stored in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.left_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) convertView
					.findViewById(R.id.left_list_txt);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String name = list.get(position).getName();
		viewHolder.textView.setText(name);
		ResId resId = null;

		if (resMap.containsKey(name)) {
			resId = resMap.get(name);
		}
		// unknown column names fall back to the default icons
		if (resId == null) {
			resId = new ResId(R.drawable.ic_dh_hcl1,
					R.drawable.ic_dh_hcl2);
		}

		// Colours and background are set in both branches because a recycled row may still carry
		// the highlight from the row it showed before.
		viewHolder.img.setImageResource(resId.logoId);
		if (name.equals(selectedName)) {
			viewHolder.img.setImageResource(resId.backgroundId);
			viewHolder.textView.setTextColor(context.getResources().getColor(
					R.color.color_orange));
			convertView.setBackgroundResource(R.drawable.dh_bgin);
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
			viewHolder.textView.setTextColor(Color.WHITE);
		}

		return convertView;
	}

	/**
	 * Only records the position; getView never reads it, so this does not change which row is
	 * highlighted.
	 */
	public void setSelectedItem(int position) {
		selectedPosition = position;
	}

	public int getSelectedItem() {
		return selectedPosition;
	}

	/**
	 * getView compares against this name on its next redraw; this method does not start a redraw
	 * itself.
	 */
	public void setSelectedItem(String name) {
		selectedName = name;
	}
}
