/*
 * Supplies one banner page per Banner to a ViewPager. Each page is inflated from the banner
 * layout, shows the banner's text and image, and carries a dot indicator. A tap starts
 * DetailAticlelActivity with the banner's article id, its column id and the column name passed to
 * the constructor. Each page is its own key: it is added to the container on instantiate and
 * removed on destroy.
 */
package com.velsatra.hongyi.hb.ui.life.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.common.Banner;
import com.velsatra.hongyi.hb.ui.life.detail.DetailAticlelActivity;
import com.velsatra.hongyi.hb.ui.util.GuideBottomView;
import com.velsatra.hongyi.hb.ui.util.ImageViewWithUrl;

import java.util.List;

/**
 * The banner pages at the head of a channel's tab; a tap opens the banner's article.
 */
public class ImageViewPagerAdpter extends PagerAdapter {
    private Context context;
    private List<Banner> list;
    private Bitmap defaultLogoImg;
    private String columnName;

    public ImageViewPagerAdpter(Context context, List<Banner> list, Bitmap defaultLogoImg, String columnName) {
        this.context = context;
        this.list = list;
        this.defaultLogoImg = defaultLogoImg;
        this.columnName = columnName;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt when the banner list changes.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View layout = LayoutInflater.from(context).inflate(R.layout.banner, null);
        GuideBottomView guide = (GuideBottomView) layout.findViewById(R.id.guide);
        // The indicator shows only when there are two or more banners, and its index is the page's
        // own position; with one banner it is hidden.
        if (getCount() > 1) {
            guide.setCount(getCount());
            guide.setIndex(position);
            guide.setRadius(6);
            guide.setVisibility(View.VISIBLE);
        } else {
            guide.setVisibility(View.GONE);
        }
        ImageViewWithUrl imageView = (ImageViewWithUrl) layout.findViewById(R.id.banner_img);
        TextView textView = (TextView) layout.findViewById(R.id.txt_img);
        // final so the click listener can read this page's banner when it fires.
        final Banner banner = list.get(position);
        textView.setText(banner.info);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setDefaultImg(defaultLogoImg);
        imageView.setImageUrl(banner.imgId);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends the banner's informationId as article_id and its columnId as
                // column_id, together with this adapter's column name.
                Intent intent = new Intent(context, DetailAticlelActivity.class);
                intent.putExtra("article_id", banner.informationId);
                intent.putExtra("column_id", banner.columnId);
                intent.putExtra("column_name", columnName);
                context.startActivity(intent);
            }
        });
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added, so the container holds only the pages the
        // pager still keeps.
        container.removeView((View) object);
    }
}
