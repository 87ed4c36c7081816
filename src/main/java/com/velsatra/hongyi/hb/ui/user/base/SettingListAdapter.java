/*
 * Binds setting rows made of a title, a column label and a slip switch; item.state "0" means off
 * and any other value means on. The type string chosen at construction decides what a switch
 * change does. "guidePage" writes a preference at once. Other types show a progress dialog stored
 * in CommonSettingActivity's static field, then call changePushState (type "push") or
 * requestOpenRead on a new thread, passing "1" or "0". For those types the context must be a
 * CommonSettingActivity. A row titled "要文快讯" is fixed: its switch is hidden and tapping it only
 * shows a toast.
 */
package com.velsatra.hongyi.hb.ui.user.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.application.HbPreference;
import com.velsatra.hongyi.hb.bean.user.SettingInfoItem;
import com.velsatra.hongyi.hb.ui.setting.CommonSettingActivity;
import com.velsatra.hongyi.hb.ui.util.CommonProgressDialog;
import com.velsatra.hongyi.hb.ui.util.CommonWidget;
import com.velsatra.hongyi.hb.ui.util.SlipButton;

import java.util.List;

public class SettingListAdapter extends BaseAdapter {
	private List<SettingInfoItem> list;
	private Context context;
	/**
	 * Null when the two-argument constructor is used, so switch changes then go to
	 * requestOpenRead.
	 */
	private String type;

	private class ViewHolder {
		TextView title;
		TextView coloumn;
		TextView fix_item;
		SlipButton slipButton;
		/**
		 * Original title colour captured at inflation, so it can be restored when a recycled row
		 * was last used for the greyed fixed row.
		 */
		int titleColor;
	}

	public SettingListAdapter(List<SettingInfoItem> list, Context context) {
		this.list = list;
		this.context = context;
	}

	public SettingListAdapter(List<SettingInfoItem> list, Context context,
			String type) {
		this.list = list;
		this.context = context;
		this.type = type;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.setting_list_item, null);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.txt_content);
			viewHolder.coloumn = (TextView) convertView
					.findViewById(R.id.txt_kind);
			viewHolder.slipButton = (SlipButton) convertView
					.findViewById(R.id.slipbutton);
			viewHolder.fix_item = (TextView) convertView
					.findViewById(R.id.fix_item);
			viewHolder.titleColor = viewHolder.title.getCurrentTextColor();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final SettingInfoItem item = list.get(position);
		viewHolder.title.setText(item.title);
		viewHolder.coloumn.setText(item.coloumn);
		final boolean state;
		// state must not be null; any value other than "0", such as "1" or "2", counts as on.
		if (item.state.equals("0")) {
			state = false;
		} else {
			state = true;
		}

		if ("要文快讯".equals(item.title)) {
			viewHolder.title.setTextColor(context.getResources().getColor(
					R.color.color_gray_d));
			viewHolder.title.setText(item.title);
			viewHolder.slipButton.setVisibility(View.GONE);
			viewHolder.fix_item.setVisibility(View.VISIBLE);
			viewHolder.fix_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
						CommonWidget.showToastShort(context,
								"要问快讯为默认推送，不能关闭！");
					
				}
			});
		} else {
			// Colour and visibility are reset because a recycled view may have shown the fixed
			// row.
			viewHolder.title.setTextColor(viewHolder.titleColor);
			viewHolder.slipButton.setVisibility(View.VISIBLE);
			viewHolder.fix_item.setVisibility(View.GONE);
			viewHolder.slipButton.setChecked(state);
			// The listener name is position plus one, so row 0 registers "1"; the callback
			// compares it before acting.
			viewHolder.slipButton
					.SetOnChangedListener(String.valueOf(position + 1),
							new SlipButton.OnChangedListener() {
								public void OnChanged(final String strName,
										final boolean CheckState) {
									final int p = position;
									if (String.valueOf(p + 1).equals(strName)) {
										if ("guidePage".equals(type)) {
											HbPreference prefer = new HbPreference(
													context);
											prefer.setGuidePage(CheckState);
										} else {
											// The dialog goes into the activity's static field;
											// nothing in this adapter dismisses it.
											CommonSettingActivity.dialogProgress = new CommonProgressDialog(
													context, R.style.Theme_dialog);
											CommonSettingActivity.dialogProgress
													.setTitle("设置保存中...");
											CommonSettingActivity.dialogProgress
													.show();
											// The activity methods are called from this worker
											// thread, not the UI thread.
											new Thread(new Runnable() {

												@Override
												public void run() {
													if ("push".equals(type)) {
														// true sends "1" and false sends "0", matching the
														// encoding read from item.state.
														if (CheckState) {
															((CommonSettingActivity) context)
																	.changePushState(
																			item.type,
																			"1");
														} else {
															((CommonSettingActivity) context)
																	.changePushState(
																			item.type,
																			"0");
														}
													} else {
														if (CheckState) {
															((CommonSettingActivity) context)
																	.requestOpenRead("1");
														} else {
															((CommonSettingActivity) context)
																	.requestOpenRead("0");
														}
													}

												}
											}).start();

										}
									}
								}
							});
		}

		return convertView;
	}

}
