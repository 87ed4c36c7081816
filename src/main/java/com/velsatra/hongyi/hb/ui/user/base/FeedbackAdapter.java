/*
 * Renders a feedback conversation in which type "1" items are the user's messages and type "0"
 * items are replies. Both share one content TextView, and the other side's header is hidden with
 * INVISIBLE. The user's name comes from the UserInfo singleton: the nickname if it is non-empty,
 * otherwise the username. defaultBitmap is decoded once in the constructor and serves as the
 * placeholder while a user logo loads by id.
 */
package com.velsatra.hongyi.hb.ui.user.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.bean.user.SettingFeedback;
import com.velsatra.hongyi.hb.tools.StringUtil;
import com.velsatra.hongyi.hb.ui.util.ImageViewWithUrl;

import java.util.List;

public class FeedbackAdapter extends BaseAdapter {
	private List<SettingFeedback> list;
	private Context context;
	private Bitmap defaultBitmap;

	private class ViewHolder {
		TextView content;
		TextView userName;
		TextView platformName;
		ImageViewWithUrl userLogo;
		ImageViewWithUrl platformLogo;
		RelativeLayout rl_ask, rl_answer;
	}

	public FeedbackAdapter(List<SettingFeedback> list, Context context) {
		this.list = list;
		this.context = context;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inSampleSize = 2;
		// Decoded once per adapter rather than once per row.
		defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.user_logo);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.setting_question_item, null);
			viewHolder = new ViewHolder();
			viewHolder.userName = (TextView) convertView
					.findViewById(R.id.name_ask);
			viewHolder.platformName = (TextView) convertView
					.findViewById(R.id.name_answer);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.content);
			viewHolder.userLogo = (ImageViewWithUrl) convertView
					.findViewById(R.id.logo_ask);
			viewHolder.platformLogo = (ImageViewWithUrl) convertView
					.findViewById(R.id.logo_answer);
			viewHolder.rl_ask = (RelativeLayout) convertView
					.findViewById(R.id.rl_ask);
			viewHolder.rl_answer = (RelativeLayout) convertView
					.findViewById(R.id.rl_answer);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SettingFeedback item = list.get(position);
		// Only types "1" and "0" are bound here; each branch sets visibility, text and bubble
		// background anew because the row may be recycled from the other side.
		if ("1".equals(item.getType())) {
			// INVISIBLE keeps the hidden header's space in the layout, unlike GONE.
			viewHolder.rl_answer.setVisibility(View.INVISIBLE);
			viewHolder.rl_ask.setVisibility(View.VISIBLE);
			viewHolder.userName
					.setText(StringUtil.isNotNull(UserInfo.getUserInfo()
							.getUserNickName()) ? UserInfo.getUserInfo()
							.getUserNickName() : 
								UserInfo.getUserInfo().getUsername());
			// The built-in logo is set first, so a recycled row never shows an earlier image.
			viewHolder.userLogo.setImageResource(R.drawable.user_logo);
			viewHolder.content.setText(item.getContent());
			viewHolder.content.setBackgroundResource(R.drawable.dialog_answer);
			// A logoId of 0 keeps the built-in drawable; any other id loads an image, with
			// defaultBitmap shown until it arrives.
			if (item.getLogoId() != 0) {
				viewHolder.userLogo.setDefaultImg(defaultBitmap);
				viewHolder.userLogo.setImageUrl(item.getLogoId());
			}
		} else if ("0".equals(item.getType())) {
			viewHolder.rl_ask.setVisibility(View.INVISIBLE);
			viewHolder.rl_answer.setVisibility(View.VISIBLE);
			viewHolder.platformLogo.setImageResource(R.drawable.user_logo);
			// Replies always show this fixed sender name and the built-in logo.
			viewHolder.platformName.setText("乐尚小秘书");
			viewHolder.content.setText(item.getContent());
			viewHolder.content.setBackgroundResource(R.drawable.dialog_ask);
		}

		return convertView;
	}

}
