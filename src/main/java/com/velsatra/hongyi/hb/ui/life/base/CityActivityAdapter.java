/*
 * Binds a list of CityActivity items to rows built from list_item_city_activity, inflating a new
 * row for every position. Each row shows the title, time, address, cost, leader and the join and
 * interest counts, and loads the logo from its URL over a shared placeholder bitmap. HbPreference
 * is checked for the current user and activity. If join or interest was already recorded, the item
 * is marked unclickable and that count is tinted. Tapping a count that is still clickable sends a
 * message to the owner's Handler; otherwise a toast is shown.
 */
package com.velsatra.hongyi.hb.ui.life.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.application.HbPreference;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.bean.life.CityActivity;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.ui.util.ImageViewWithUrl;

import java.util.List;

/**
 * 同城汇的活动列表
 */
public class CityActivityAdapter extends BaseAdapter {

	/**
	 * Kind codes. They are passed as the last argument of the preference lookup and copied into
	 * message.arg2, so the handler can tell the two kinds apart.
	 */
	public static final int GO_TYPE_INTEREST = 1;
	public static final int GO_TYPE_JOIN = 2;
	
	/**
	 * Shared message.what for both join and interest taps; arg2 carries the kind.
	 */
	public static final int ACTIVITY_INTEREST = 40;
	
	private Context context;
	private LayoutInflater layoutInflater;
	private List<CityActivity> list;
	/**
	 * Decoded once in the constructor and reused as the logo placeholder for every row.
	 */
	private Bitmap bitmap;
	private Handler handler;
	private HbPreference preference;
	/**
	 * Category char; together with the activity id and the username it forms the lookup for the
	 * stored click records.
	 */
	private char type;
	/**
	 * Colour resource applied to counts the user has already clicked; it is resolved once in the
	 * constructor.
	 */
	private int colorId;
	
	@SuppressWarnings("deprecation")
	public CityActivityAdapter(Context context, List<CityActivity> list, Handler handler, char type) {
		this.list = list;
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_information_icon);
		this.handler = handler;
		preference = new HbPreference(context);
		this.type = type;
		if (type == '7') {
			colorId = R.color.color_orange;
		} else {
			colorId = R.color.color_orange;
		}
	}
	
	@Override
	public int getCount() {
		// The list is kept by reference, so additions made by the owner show up after
		// notifyDataSetChanged.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = new ViewHolder();
		View view = layoutInflater.inflate(R.layout.list_item_city_activity, null);
		viewHolder.title = (TextView) view.findViewById(R.id.activity_title);
		viewHolder.time = (TextView) view.findViewById(R.id.activity_time);
		viewHolder.addr = (TextView) view.findViewById(R.id.activity_addr);
		viewHolder.price = (TextView) view.findViewById(R.id.activity_price);
		viewHolder.leader = (TextView) view.findViewById(R.id.activity_leader);
		viewHolder.joinNum = (TextView) view.findViewById(R.id.join_num);
		viewHolder.interestNum = (TextView) view.findViewById(R.id.interest_num);
		viewHolder.logo = (ImageViewWithUrl) view.findViewById(R.id.activity_logo);
		view.setTag(viewHolder);
		
		// Declared final so the click listeners below can capture the bean and read its flags when
		// tapped.
		final CityActivity cityActivity = list.get(position);
		viewHolder.title.setText(cityActivity.content);
		viewHolder.time.setText(context.getString(R.string.txt_activity_time) + cityActivity.time);
		viewHolder.addr.setText(context.getString(R.string.txt_activity_addr) + cityActivity.address);
		viewHolder.price.setText(context.getString(R.string.txt_activity_cost) + cityActivity.price);
		viewHolder.leader.setText(context.getString(R.string.txt_activity_leader) + cityActivity.leaderName);
		// The format resource takes the count as its single argument.
		viewHolder.joinNum.setText(String.format(context.getString(R.string.txt_activity_join_num), cityActivity.joinNum));
		viewHolder.interestNum.setText(String.format(context.getString(R.string.txt_activity_interest_num), cityActivity.interestNum));
		
		// 本地查找是否为点击过的活动, 同时修改文字颜色
		viewHolder.logo.setDefaultImg(bitmap);
		viewHolder.logo.setImageUrl(cityActivity.logo);
		// Looks up the interest record by type, activity id as a string, current username and
		// kind. A hit clears the bean's flag, and the listener below reads that flag. The flags
		// are only ever cleared here, never set back to true.
		boolean interestClicked = preference.getGoOrInterestClicked(type, String.valueOf(cityActivity.id), 
				UserInfo.getUserInfo().getUsername(), GO_TYPE_INTEREST);
		if (interestClicked) {
			cityActivity.interestClickable = false;
			viewHolder.interestNum.setTextColor(context.getResources().getColor(colorId));
		}
		
		boolean joinClicked = preference.getGoOrInterestClicked(type, String.valueOf(cityActivity.id), 
				UserInfo.getUserInfo().getUsername(), GO_TYPE_JOIN);
		if (joinClicked) {
			cityActivity.joinClickable = false;
			viewHolder.joinNum.setTextColor(context.getResources().getColor(colorId));
		}
		
		viewHolder.joinNum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The flag is read at tap time, not at bind time, so a flag the owner clears after
				// a request takes effect at once.
				if (cityActivity.joinClickable) {
					Message message = new Message();
					// The position is fixed when the row is bound; the handler uses it to index
					// the owner's list.
					message.arg1 = position;
					message.arg2 = GO_TYPE_JOIN;
					message.what = ACTIVITY_INTEREST;
					handler.sendMessage(message);
				} else {
					Constants.makeToast(context, R.string.toast_double_click);
				}
			}
		});
		
		viewHolder.interestNum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (cityActivity.interestClickable) {
					Message message = new Message();
					message.arg1 = position;
					message.arg2 = GO_TYPE_INTEREST;
					message.what = ACTIVITY_INTEREST;
					handler.sendMessage(message);
				} else {
					Constants.makeToast(context, R.string.toast_double_click);
				}
			}
		});
		
		view.findViewById(R.id.add_to_schedule).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		return view;
	}
	
	/**
	 * Holder filled fresh on every getView call and attached as the row's tag.
	 */
	public class ViewHolder {
		
		TextView title;
		TextView time;
		TextView addr;
		TextView price;
		TextView leader;
		TextView joinNum;
		TextView interestNum;
		ImageViewWithUrl logo;
		
	}

}
