/*
 * Shows question and answer rows whose answer part can be expanded or collapsed by tapping the
 * row. The expanded state lives in each item's isOpen field, not in the view, so getView restores
 * it whenever a recycled row is rebound. Row views are reused through a ViewHolder kept in the
 * view's tag.
 */
package com.velsatra.hongyi.hb.ui.user.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.user.SettingCommonQuestion;

import java.util.List;

public class CommonQuestionAdapter extends BaseAdapter {
	private List<SettingCommonQuestion> list;
	private Context context;

	private class ViewHolder {
		TextView title;
		TextView content;
		ImageView checkBox;
		RelativeLayout rl;
	}

	public CommonQuestionAdapter(List<SettingCommonQuestion> list,
			Context context) {
		this.list = list;
		this.context = context;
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
		// Inflate and look up child views only when there is no recycled row to reuse.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.setting_ask_item, null);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.ask_item_title);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.ask_item_answer);
			viewHolder.checkBox = (ImageView) convertView.findViewById(R.id.answer_open);
			viewHolder.rl = (RelativeLayout) convertView.findViewById(R.id.rl_common_question);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final SettingCommonQuestion item = list.get(position);
		
		// State must be reapplied on every bind, since a recycled row may still show another
		// item's expanded state.
		if(!item.isOpen){
			viewHolder.content.setVisibility(View.GONE);
			// A collapsed row shows the open icon, an expanded one the close icon.
			viewHolder.checkBox.setImageResource(R.drawable.anwer_open);
		}else{
			viewHolder.content.setVisibility(View.VISIBLE);
			viewHolder.checkBox.setImageResource(R.drawable.anwer_close);
		}
		final ViewHolder holder = viewHolder;
		// The listener is replaced on each bind, so a recycled row toggles the item it now shows;
		// it updates both the view and isOpen so the state survives scrolling.
		viewHolder.rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(item.isOpen){
					holder.content.setVisibility(View.GONE);
					item.isOpen = false;
					holder.checkBox.setImageResource(R.drawable.anwer_open);
				}else{
					holder.content.setVisibility(View.VISIBLE);
					item.isOpen = true;
					holder.checkBox.setImageResource(R.drawable.anwer_close);
				}
			}
		});
		viewHolder.title.setText(item.getTitle());
		viewHolder.content.setText(item.getContent());
		return convertView;
	}

}
