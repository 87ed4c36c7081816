/*
 * Adapter for Recommend pictures with two layouts from one resource. In food mode a row shows the
 * picture, description, a ￥ price and a like count; otherwise it shows only the picture and
 * description. isFood is fixed for each adapter, so a recycled row always matches the mode that
 * built its holder. The fallback picture is decoded once in the constructor and shared by every
 * row.
 */
package com.velsatra.hongyi.hb.ui.life.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.life.Recommend;
import com.velsatra.hongyi.hb.ui.util.ImageViewWithUrl;

import java.util.List;

/**
 *<p>生活：商家子类别：新奇特 和 美食 图片列表适配器</p>
 */
public class RecommendPictureAdapter extends BaseAdapter {

    private List<Recommend> list;
    private LayoutInflater layoutInflater;
    boolean isFood = false;
    //默认图片
    Bitmap bitmap;

    /**
     *
     * @param context 上下文
     * @param list 数据源
     * @param isFood true:美食图片列表，false:新奇特图片列表
     */
    public RecommendPictureAdapter(Context context, List<Recommend> list,boolean isFood) {
        this.list = list;
        this.isFood = isFood;
        layoutInflater = LayoutInflater.from(context);
        bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.default_food_icon);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Food rows show the price block, hide txt_detail and read the description from detail.
        // Other rows hide both ll_detail and ll_price and use txt_detail instead.
        if (isFood) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.recommend_picture, null);
                viewHolder = new ViewHolder();
                convertView.findViewById(R.id.ll_price).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.txt_detail).setVisibility(View.GONE);
                ((TextView) convertView.findViewById(R.id.price)).setText("价格：");
                viewHolder.detail = (TextView) convertView.findViewById(R.id.detail);
                viewHolder.img = (ImageViewWithUrl) convertView.findViewById(R.id.img);
                viewHolder.zan = (TextView) convertView.findViewById(R.id.zan);
                viewHolder.price = (TextView) convertView.findViewById(R.id.price_detail);
                convertView.setTag(viewHolder);
            } else {
                // Recycled rows get their holder back from the tag, so only the values below are
                // bound again.
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Recommend recommend = list.get(position);
            viewHolder.img.setDefaultImg(bitmap);
            viewHolder.img.setImageUrl(recommend.imgId);
            viewHolder.detail.setText(recommend.detail);
            // A price of 28 shows as ￥28. zanNum goes through String.valueOf because setText with
            // an int is read as a string resource id.
            viewHolder.price.setText("￥" + recommend.price);
            viewHolder.zan.setText(String.valueOf(recommend.zanNum));
        } else {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.recommend_picture, null);
                viewHolder = new ViewHolder();
                convertView.findViewById(R.id.ll_detail).setVisibility(View.GONE);
                convertView.findViewById(R.id.ll_price).setVisibility(View.GONE);
                viewHolder.detail = (TextView) convertView.findViewById(R.id.txt_detail);
                viewHolder.img = (ImageViewWithUrl) convertView.findViewById(R.id.img);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Recommend recommend = list.get(position);
            viewHolder.img.setDefaultImg(bitmap);
            viewHolder.img.setImageUrl(recommend.imgId);
            // Non-food rows bind only the picture and description; price and zan stay null in
            // their holder.
            viewHolder.detail.setText(recommend.detail);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView detail, price, zan;
        ImageViewWithUrl img;
    }
}
