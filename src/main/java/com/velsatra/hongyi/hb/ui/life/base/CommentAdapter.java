/*
 * Shows either news comments or seller comments in one adapter, depending on which constructor was
 * used. The constructor sets type, and getCount, getItem and getView use type to choose between
 * list and sellerList; the list for the other kind stays null. News rows show the author, the
 * content (with a reply prefix for replies) and a like count. Tapping the like count calls
 * sendSupportComment on the context cast to CommentActivity, so the news constructor needs that
 * activity as its context. Seller rows show the name, content, time, a styled per-person price, a
 * star rating and an avatar.
 */
package com.velsatra.hongyi.hb.ui.life.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.detail.Comment;
import com.velsatra.hongyi.hb.bean.detail.SellerComment;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.StringUtil;
import com.velsatra.hongyi.hb.ui.life.interact.CommentActivity;
import com.velsatra.hongyi.hb.ui.util.ImageViewWithUrl;

import java.util.List;

/**
 * 消息和商戶界面的评论adapter类
 */
public class CommentAdapter extends BaseAdapter {
	
	/**
	 * Values of type; each constructor fixes one of them.
	 */
	public static final int COMMENT_TYPE_NEWS = 1;
	public static final int COMMENT_TYPE_SELLER = 2;
	
	private Context context;
	private LayoutInflater layoutInflater;
	private List<Comment> list;
	/**
	 * Set only by the seller constructor.
	 */
	private List<SellerComment> sellerList;
	private int type;
	/**
	 * The news constructor replaces this with the icon it is given; seller rows never read it.
	 */
	private int fingerResId = R.drawable.zan;
	/**
	 * Avatar placeholder, decoded once and shared by all rows of both kinds.
	 */
	private Bitmap bitmap;

	// 消息界面的评论列表
	public CommentAdapter(Context context, List<Comment> list, int fingerResId) {
		// Used for news comments; fingerResId is the icon shown once a comment has been liked.
		this.list = list;
		this.type = COMMENT_TYPE_NEWS;
		this.context = context;
		this.fingerResId = fingerResId;
		layoutInflater = LayoutInflater.from(context);
		bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.user_logo);
	}
	
	// 商戶界面的评论列表
	public CommentAdapter(Context context, List<SellerComment> sellerList) {
		this.sellerList = sellerList;
		this.type = COMMENT_TYPE_SELLER;
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.user_logo);
	}
	
	@Override
	public int getCount() {
		// Any type other than COMMENT_TYPE_NEWS reads sellerList.
		return type == COMMENT_TYPE_NEWS ? list.size() : sellerList.size();
	}

	@Override
	public Object getItem(int position) {
		return type == COMMENT_TYPE_NEWS ? list.get(position) : sellerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (type == COMMENT_TYPE_NEWS) { // 消息界面评论
		
			// A new row is inflated on every call, so a row of one layout is never rebound as the
			// other.
			ViewHolder viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.list_item_comment_news, null);
			viewHolder.logo = (ImageViewWithUrl) convertView.findViewById(R.id.user_logo);
			viewHolder.name = (TextView) convertView.findViewById(R.id.user_name);
			viewHolder.num = (TextView) convertView.findViewById(R.id.zan_num);
			viewHolder.content = (TextView) convertView.findViewById(R.id.comment_content);
			viewHolder.time = (TextView) convertView.findViewById(R.id.comment_time);
			
			convertView.setTag(viewHolder);
			
			final Comment comment = list.get(position);
			viewHolder.logo.setDefaultImg(bitmap);
			viewHolder.logo.setImageUrl(comment.userLogoId);
			
			viewHolder.time.setText(comment.getTime());
			viewHolder.name.setText(comment.getAccount());
			// The nickname replaces the account name when StringUtil.isNull reports it as present.
			if (!StringUtil.isNull(comment.getAccountNick())) {
				viewHolder.name.setText(comment.getAccountNick());
			}
			// A parentId of -1 marks a top-level comment. Any other value prefixes the content
			// with a coloured reply tag naming the parent's nickname, parsed through
			// Html.fromHtml.
			if (comment.getParentId() == -1) {
				viewHolder.content.setText(comment.getContent());
			} else {
				viewHolder.content.setText(Html.fromHtml("<font color=#00BFFF>回复 " + comment.getParentAccountNick() + "</font>：" + comment.getContent()));
			}
			viewHolder.num.setText(String.valueOf(comment.getGoodAmount()));
			// A recorded like swaps in the supplied icon; otherwise the layout's own drawable
			// stays.
			if (comment.isZanClicked) {
				Drawable drawable = context.getResources().getDrawable(fingerResId);
				viewHolder.num.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			}
			viewHolder.num.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Passes the comment id and position to the hosting activity, which sends the
					// like request.
					if (!comment.isZanClicked) {
						((CommentActivity) context).sendSupportComment(comment.id, position);
					} else {
						Constants.makeToast(context, R.string.toast_double_zan);
					}
				}
			});
			
		} else if (type == COMMENT_TYPE_SELLER) { // 商戶界面评论
			
			ViewHolder viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.list_item_comment_seller, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.user_name);
			viewHolder.logo = (ImageViewWithUrl) convertView.findViewById(R.id.user_logo);
			viewHolder.num = (TextView) convertView.findViewById(R.id.zan_num);
			viewHolder.content = (TextView) convertView.findViewById(R.id.comment_content);
			viewHolder.time = (TextView) convertView.findViewById(R.id.comment_time);
			viewHolder.price = (TextView) convertView.findViewById(R.id.price);
			viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.comment_starlevel);
			
			convertView.setTag(viewHolder);
			
			// The row background is made transparent so the seller screen's background shows
			// through.
			convertView.setBackgroundColor(context.getResources().getColor(R.color.color_transparent));
			
			SellerComment sellerComment = sellerList.get(position);
			// Falls back to the plain name when the nickname is empty.
			viewHolder.name.setText(StringUtil.isNull(sellerComment.nickname) ? sellerComment.name : sellerComment.nickname);
			viewHolder.content.setText(sellerComment.content);
			viewHolder.time.setText(sellerComment.time);
			// For a price of 35 this yields "人均￥35", with "￥35" coloured and enlarged.
			viewHolder.price.setText(getTextWithDifferentStr("人均", "￥" + sellerComment.price));
			viewHolder.ratingBar.setRating(sellerComment.score);
			viewHolder.logo.setDefaultImg(bitmap);
			viewHolder.logo.setImageUrl(sellerComment.logoId);
		}
		return convertView;
	}
	
	/**
	 * The head stays plain and the end is styled. With head "人均" (2 chars) and end "￥35" (3
	 * chars), both spans cover indices 2 to 5. The colour span is exclusive at both ends. The size
	 * span is inclusive at its end, so text appended later would also be enlarged.
	 */
	private SpannableStringBuilder getTextWithDifferentStr(String head, String end) {
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(head);
		strBuilder.append(end);
		
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_orange));
		strBuilder.setSpan(colorSpan, head.length(), head.length() + end.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.3f);
		strBuilder.setSpan(sizeSpan, head.length(), strBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		return strBuilder;
	}
	
	/**
	 * 每条Item的显示
	 */
	private class ViewHolder {
		
		/**
		 * The views are shared by both layouts; price and ratingBar are filled only for seller
		 * rows.
		 */
		ImageViewWithUrl logo;
		TextView name;
		TextView num;
		TextView content;
		TextView time;
		TextView price;
		RatingBar ratingBar;
		
	}

}
