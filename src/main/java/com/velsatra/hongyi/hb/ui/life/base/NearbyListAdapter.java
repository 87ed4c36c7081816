/*
 * Adapter that turns NearbyOverview entries into seller rows showing name, address, distance,
 * style, star rating, a coupon marker and a logo loaded from a URL. The per-person price is drawn
 * with the amount in orange and 1.5 times larger. The list passed in is kept as the same
 * reference, so later changes to it appear after notifyDataSetChanged.
 */
package com.velsatra.hongyi.hb.ui.life.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.life.NearbyOverview;
import com.velsatra.hongyi.hb.ui.util.ImageViewWithUrl;

import java.util.List;

/**
 * <p>生活：商家列表适配器</p>
 */
public class NearbyListAdapter extends BaseAdapter {

    private List<NearbyOverview> list;
    private LayoutInflater layoutInflater;
    private Context context;
    private Bitmap defaultLogoImg;

    /**
     *
     * @param context 上下文
     * @param list 数据源
     * @param bitmap 加载失败的默认图片
     */
    public NearbyListAdapter(Context context, List<NearbyOverview> list,Bitmap bitmap) {
        this.list = list;
        this.context = context;
        layoutInflater = LayoutInflater.from(this.context);
        this.defaultLogoImg = bitmap;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public NearbyOverview getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        convertView = layoutInflater.inflate(R.layout.list_item_nearby_seller, null);
        viewHolder = new ViewHolder();
        viewHolder.name = (TextView) convertView.findViewById(R.id.txt_name);
        viewHolder.address = (TextView)convertView.findViewById(R.id.txt_address);
        viewHolder.distance = (TextView)convertView.findViewById(R.id.txt_distance);
        viewHolder.price = (TextView)convertView.findViewById(R.id.txt_price);
        viewHolder.starLevel = (RatingBar)convertView.findViewById(R.id.seller_starlevel);
        viewHolder.style = (TextView) convertView.findViewById(R.id.txt_style);
        viewHolder.coupon = (ImageView)convertView.findViewById(R.id.img_coupon);
        viewHolder.img = (ImageViewWithUrl)convertView.findViewById(R.id.coupon_img);
        convertView.setTag(viewHolder);

        NearbyOverview view = list.get(position);
        // Only the shown state is set here; rows without a coupon keep the marker's visibility
        // from the layout.
        if (view.getIncludeCoupon()) //带优惠券时显示提示图片
            viewHolder.coupon.setVisibility(View.VISIBLE);
        viewHolder.name.setText(view.getName());
        viewHolder.address.setText(view.getAddress());
        viewHolder.distance.setText(view.getDistance());
        // For example, a price of 35 displays as 人均￥35, with only ￥35 coloured and enlarged.
        viewHolder.price.setText(getTextWithDifferentStr("人均","￥" + view.getPrice()));
        viewHolder.style.setText(view.getStye());
        viewHolder.starLevel.setRating(view.getStarLevel());
        // The fallback bitmap given to the constructor is set before the logo URL.
        viewHolder.img.setDefaultImg(defaultLogoImg);
        viewHolder.img.setImageUrl(view.getLogoId());

        return convertView;
    }

    /**
     * 设置有不同字体大小的一段文本，突出显示价格
     */
    private SpannableStringBuilder getTextWithDifferentStr(String s1,String s2){
        SpannableStringBuilder msp = new SpannableStringBuilder(s1);
        msp.append(s2);
        // The colour span covers exactly s2 and is exclusive at both ends. The size span is
        // inclusive at its end, so text added after s2 would be enlarged but not coloured. With s1
        // = 人均 (2 chars) and s2 = ￥35 (3 chars), both spans run from 2 to 5.
        msp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_orange)), s1.length(), s1.length() + s2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new RelativeSizeSpan(1.5f), s1.length(),msp.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return msp;
    }

    class ViewHolder{
        TextView name,address,distance,price,style;
        RatingBar starLevel;
        ImageView coupon;
        ImageViewWithUrl img;
    }
}
