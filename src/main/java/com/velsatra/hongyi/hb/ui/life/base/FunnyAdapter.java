/*
 * Binds FunnyThing items for HappyFragment. A row shows an image and its title when logo is
 * nonzero, and text only with the content otherwise. Like and stamp state is read from
 * HbPreference, keyed by commentType, item id, username and INTEREST or UNINTEREST. Either record
 * sets itemCanClick to false, which blocks both buttons. Like and stamp taps post FUNNY_SUPPORT or
 * FUNNY_STAMP messages to the owner's Handler. A comment tap starts CommentActivity, and a share
 * tap calls back into the fragment.
 */
package com.velsatra.hongyi.hb.ui.life.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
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
import com.velsatra.hongyi.hb.bean.life.FunnyThing;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.ui.life.HappyFragment;
import com.velsatra.hongyi.hb.ui.life.interact.CommentActivity;
import com.velsatra.hongyi.hb.ui.util.ImageViewWithUrl;

import java.util.List;

/**
 * 好玩列表
 */
public class FunnyAdapter extends BaseAdapter {

	/**
	 * Message what codes for like and stamp taps.
	 */
	public static final int FUNNY_SUPPORT = 40;
	public static final int FUNNY_STAMP = 41;
	
	/**
	 * Kind codes used both as the last argument of the preference lookup and as message.arg2.
	 */
	public static final int INTEREST = 1;
	public static final int UNINTEREST = 0;
	
	private List<FunnyThing> list;
	private Context context;
	private Handler handler;
	private HappyFragment fragment;
	private LayoutInflater layoutInflater;
	/**
	 * Large image placeholder, decoded once.
	 */
	private Bitmap bitmap;
	/**
	 * Author avatar placeholder; it is also set directly when an item has no author logo.
	 */
	private Bitmap srcBitmap;
	/**
	 * Coloured icons for a recorded like or stamp; unrecorded rows use zan and not_zan.
	 */
	private int fingerUp = R.drawable.zan_color;
	private int fingerDown = R.drawable.not_zan_color;
	private HbPreference preference;
	
	public FunnyAdapter(Context context, HappyFragment fragment, List<FunnyThing> list, Handler handler) {
		this.list = list;
		this.context = context;
		this.handler = handler;
		this.fragment = fragment;
		layoutInflater = LayoutInflater.from(context);
		bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_big_image);
		srcBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.user_logo);
		preference = new HbPreference(context);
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
		
		ViewHolder viewHolder = new ViewHolder();
		View view = layoutInflater.inflate(R.layout.list_item_funnything, null);
		viewHolder.logo = (ImageViewWithUrl) view.findViewById(R.id.fun_logo);
		viewHolder.title = (TextView) view.findViewById(R.id.fun_title);
		viewHolder.zan = (TextView) view.findViewById(R.id.zan_num);
		viewHolder.cai = (TextView) view.findViewById(R.id.cai_num);
		viewHolder.comment = (TextView) view.findViewById(R.id.comment_num);
		viewHolder.share = (TextView) view.findViewById(R.id.share_num);
		viewHolder.srcLogo = (ImageViewWithUrl) view.findViewById(R.id.src_logo);
		viewHolder.srcName = (TextView) view.findViewById(R.id.src_name);
		viewHolder.srcTime = (TextView) view.findViewById(R.id.src_time);
		view.setTag(viewHolder);
		
		final FunnyThing funny = list.get(position);
		// A logo of 0 means the item has no image, so the image is hidden and the content replaces
		// the title.
		if (funny.logo != 0) {
			viewHolder.logo.setDefaultImg(bitmap);
			viewHolder.logo.setScaleToDefaultImgWidth(true);
			viewHolder.logo.setScaleToDefaultImgHeight(false);
			viewHolder.logo.setImageUrl(funny.logo);
			viewHolder.title.setText(funny.title);
		} else {
			viewHolder.logo.setVisibility(ViewGroup.GONE);
			viewHolder.title.setText(funny.content);
		}
		
		viewHolder.srcLogo.setDefaultImg(srcBitmap);
		// Without an author logo id no URL is loaded and the placeholder is shown directly.
		if (funny.srcLogo != 0) {
			viewHolder.srcLogo.setImageUrl(funny.srcLogo);
		} else {
			viewHolder.srcLogo.setImageBitmap(srcBitmap);
		}
		
		// Appending "" yields a String, so setText takes the CharSequence overload.
		viewHolder.srcName.setText(funny.source+"");
		viewHolder.srcTime.setText(funny.time+"");
		
		viewHolder.zan.setText(funny.zanNum + "");
		viewHolder.cai.setText(funny.caiNum + "");
		viewHolder.comment.setText(funny.commentNum + "");
		
		// 根据本地记录改变点赞和踩的图标
		boolean isZan = preference.getGoOrInterestClicked(funny.commentType, String.valueOf(funny.id), UserInfo.getUserInfo().getUsername(), INTEREST);
		// A recorded like shows the coloured icon and disables the item. itemCanClick is never set
		// back to true here.
		if (isZan) {
			Drawable drawable = context.getResources().getDrawable(fingerUp);
			viewHolder.zan.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			funny.itemCanClick = false;
 		} else {
 			Drawable drawable = context.getResources().getDrawable(R.drawable.zan);
 			viewHolder.zan.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
 		}
		// Same check for a stamp. Because like and stamp share itemCanClick, either record blocks
		// both buttons.
		boolean isCai = preference.getGoOrInterestClicked(funny.commentType, String.valueOf(funny.id), UserInfo.getUserInfo().getUsername(), UNINTEREST);
		if (isCai) {
			Drawable drawable = context.getResources().getDrawable(fingerDown);
			viewHolder.cai.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			funny.itemCanClick = false;
		} else {
			Drawable drawable = context.getResources().getDrawable(R.drawable.not_zan);
			viewHolder.cai.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}
		view.findViewById(R.id.ll_zan).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// itemCanClick is read at tap time, so a flag the owner clears takes effect before
				// the row is rebound.
				if (funny.itemCanClick) {
					Message message = new Message();
					// The position captured at bind time lets the handler index the owner's list.
					message.arg1 = position;
					message.arg2 = INTEREST;
					message.what = FUNNY_SUPPORT;
					handler.sendMessage(message);
				} else {
					Constants.makeToast(context, R.string.toast_double_click);
				}
			}
		});
		
		view.findViewById(R.id.ll_cai).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (funny.itemCanClick) {
					Message message = new Message();
					message.arg1 = position;
					message.arg2 = UNINTEREST;
					message.what = FUNNY_STAMP;
					handler.sendMessage(message);
				} else {
					Constants.makeToast(context, R.string.toast_double_click);
				}
			}
		});
		
		view.findViewById(R.id.ll_comment).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CommentActivity.class);
				// The ternary's operands are chars, so comment_type is stored as a char extra: '4'
				// when there is an image, '3' otherwise.
				intent.putExtra("comment_type", (funny.logo != 0L) ? '4' : '3'); // 图片or文章
				// The cast stores news_id as a long extra.
				intent.putExtra("news_id", (long)funny.id);
				intent.putExtra("news_title", funny.title);
				intent.putExtra("channel_id", 3);
				context.startActivity(intent);
			}
		});
		
		view.findViewById(R.id.ll_share).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Passes the same '4' or '3' choice, plus the id, title and logo, to the
				// fragment's share popup anchored at the tapped view.
				fragment.initpopupwindow(view, funny.id, (funny.logo != 0L) ? '4' : '3', funny.title, funny.logo); // 图片or文章
			}
		});
		return view;
	}
	
	/**
	 * Holder filled fresh on every getView call; srcLogo, srcName and srcTime hold the author's
	 * details.
	 */
	public class ViewHolder {
		
		ImageViewWithUrl logo;
		TextView title;
		
		TextView zan;
		TextView cai;
		TextView share;
		TextView comment;
		
		// 创作者
		ImageViewWithUrl srcLogo;
		TextView srcName;
		TextView srcTime;
		
	}

}
