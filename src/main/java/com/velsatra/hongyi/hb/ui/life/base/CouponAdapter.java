/*
 * Fills list_item_cupon rows with either sellers that offer coupons or individual coupons. The
 * first constructor takes the type from the caller and loads the two icons; the second always uses
 * the coupon type. getCount, getItem and getView compare type with INFO_TYPE_SELLER, so any other
 * value reads the coupon list. Each row is inflated fresh and then shaped for its kind: some views
 * are hidden, drawables are set and line limits are changed.
 */
package com.velsatra.hongyi.hb.ui.life.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.life.Coupon;
import com.velsatra.hongyi.hb.bean.life.CouponSeller;
import com.velsatra.hongyi.hb.ui.util.ImageViewWithUrl;

import java.util.List;

/**
 * 优惠券页面和商戶界面 的 优惠券列表
 */
public class CouponAdapter extends BaseAdapter {

	/**
	 * 0 selects listSeller; every other value selects list.
	 */
	public static final int INFO_TYPE_SELLER = 0;
	public static final int INFO_TYPE_COUPON = 1;
	
	private Context context;
	private LayoutInflater layoutInflater;
	
	private int type;
	private List<CouponSeller> listSeller;
	private List<Coupon> list;
	private Bitmap defaultLogoImg;
	/**
	 * icon1 sits beside the seller's coupon count. icon2 sits beside the seller address and beside
	 * the coupon deadline. Only the first constructor loads them, so with the second constructor
	 * icon2 is null and no drawable is set beside the deadline.
	 */
	private Drawable icon1, icon2;
	
	/**
	 * The seller list is stored whatever type is given; type alone decides which list is read.
	 */
	public CouponAdapter(Context context, List<CouponSeller> list, int type, Bitmap defaultLogoImg) {
		this.listSeller = list;
		this.type = type;
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.defaultLogoImg = defaultLogoImg;
		icon1 = context.getResources().getDrawable(R.drawable.ic_sm_all);
		icon2 = context.getResources().getDrawable(R.drawable.ic_sm_time);
	}
	
	public CouponAdapter(Context context, List<Coupon> list, Bitmap defaultLogoImg) {
		this.list = list;
		this.type = INFO_TYPE_COUPON;
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.defaultLogoImg = defaultLogoImg;
	}

	@Override
	public int getCount() {
		return (type == INFO_TYPE_SELLER ? listSeller.size() : list.size());
	}

	@Override
	public Object getItem(int position) {
		return (type == INFO_TYPE_SELLER ? listSeller.get(position) : list.get(position));
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;			
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Inflating a new row each time stops per-kind changes such as GONE views and multi-line
		// names from carrying over to a row of the other kind.
		View view = layoutInflater.inflate(R.layout.list_item_cupon, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.name = (TextView) view.findViewById(R.id.txt_name);
		viewHolder.detail = (TextView) view.findViewById(R.id.txt_tip);
		viewHolder.num = (TextView) view.findViewById(R.id.txt_num);
		viewHolder.money = (TextView) view.findViewById(R.id.num_and_money);
		viewHolder.img = (ImageViewWithUrl) view.findViewById(R.id.coupon_img);
		viewHolder.detailView = (LinearLayout) view.findViewById(R.id.ll_coupon_detail);
		view.setTag(viewHolder);
		
		if (type == INFO_TYPE_SELLER) {
			CouponSeller coupon = listSeller.get(position);
			viewHolder.img.setDefaultImg(defaultLogoImg);
			viewHolder.img.setImageUrl(coupon.sellerLogo);
			viewHolder.name.setText(coupon.seller);
			viewHolder.detail.setText(coupon.sellerAddress);
			viewHolder.detail.setCompoundDrawablesWithIntrinsicBounds(icon2, null, null, null);
			// The coupon count is formatted into the string resource.
			viewHolder.num.setText(String.format(context.getString(R.string.txt_coupon_num), coupon.num));
			viewHolder.num.setCompoundDrawablesWithIntrinsicBounds(icon1, null, null, null);
			// Seller rows show no sale info.
			viewHolder.money.setVisibility(ViewGroup.GONE);
		} else {
			Coupon coupon = list.get(position);
			viewHolder.img.setDefaultImg(defaultLogoImg);
			viewHolder.img.setImageUrl(coupon.imgId);
			viewHolder.name.setText(coupon.name);
			// A coupon name may wrap to at most two lines.
			viewHolder.name.setSingleLine(false);
			viewHolder.name.setMaxLines(2);
			// Coupon rows hide the address line.
			viewHolder.detail.setVisibility(ViewGroup.GONE);
			viewHolder.num.setText(coupon.deadline);
			viewHolder.num.setCompoundDrawablesWithIntrinsicBounds(icon2, null, null, null);
			// The single-argument setTextSize uses sp units.
			viewHolder.num.setTextSize(14);
			viewHolder.money.setText(coupon.saleInfo);
			// Clears any compound drawables on the sale-info text.
			viewHolder.money.setCompoundDrawables(null, null, null, null);
		}
		
		return view;
	}

	class ViewHolder {

		ImageViewWithUrl img;
		TextView name;
		TextView detail;
		TextView num;
		LinearLayout detailView;
		TextView money;
		
	}

}
