/*
 * Shows image-plus-text cells built from a list of CommonImageTxtInfo. Each image loads from the
 * entry's logoId, with a default bitmap as placeholder, and the entry's name is shown as text.
 * When a non-zero last-item icon resource is set, getCount adds one extra trailing cell that shows
 * that local icon and hides its text. The second and third constructors delegate to the first with
 * the text visible. They then switch on the university background or set a custom layout.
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
import com.velsatra.hongyi.hb.bean.common.CommonImageTxtInfo;
import com.velsatra.hongyi.hb.bean.media.MediaSimpleInfo;
import com.velsatra.hongyi.hb.ui.util.ImageViewWithUrl;

import java.util.List;

/**
 * 通用的 "图片+文字 纵向布局" adapter
 *
 */
public class ImageTxtVerticalAdapter extends BaseAdapter {

    private List<CommonImageTxtInfo> list;
    private Context context;

    private Bitmap defaultIcon;

    /**
     * Zero means there is no trailing cell; any other value is the drawable resource id shown in
     * that cell.
     */
    private int lastItemIconRes = 0;

    private boolean isUniversity = false;

    private boolean txtIsVisible;

    private int layoutResId;

    public ImageTxtVerticalAdapter(Context context, List<?> list,
                                   int defaultIconResourceId, boolean txtIsVisible) {
        super();
        this.list = (List<CommonImageTxtInfo>) list;
        this.context = context;
        // With a null context, defaultIcon stays null.
        if (context != null) {
            this.defaultIcon = BitmapFactory.decodeResource(
                    context.getResources(), defaultIconResourceId);
        }
        this.txtIsVisible = txtIsVisible;
        this.layoutResId = R.layout.common_img_txt_vertical;
    }

    public ImageTxtVerticalAdapter(Context context, List<?> list,
                                   boolean isUniversityString, int defaultIconResourceId) {
        this(context, list, defaultIconResourceId, true);
        layoutResId = R.layout.common_img_txt_vertical;
        // When true, getView gives each cell's inner layout the university background.
        this.isUniversity = isUniversityString;
    }

    public ImageTxtVerticalAdapter(Context context, List<?> list,
                                   int defaultIconResourceId, int layoutResId) {
        this(context, list, defaultIconResourceId, true);
        this.layoutResId = layoutResId;
    }

    @Override
    public int getCount() {
        int result = 0;
        if (this.list != null) {
            result = list.size();
        }
        // For example, 3 entries plus a set last-item icon give 4 cells, and the icon cell sits at
        // position 3.
        if (lastItemIconRes != 0) {
            result++;
        }
        return result;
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
        // A reused view keeps its earlier state, but both branches below set the text visibility
        // again, so a GONE left by the trailing cell does not carry over.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutResId,
                    null);
        }
        if (isUniversity) {
            convertView.findViewById(R.id.ll_inner_layout).setBackgroundResource(R.drawable.university_icon_bg);
        }
        ImageViewWithUrl image = (ImageViewWithUrl) convertView
                .findViewById(R.id.img);
        TextView nameTxt = (TextView) convertView.findViewById(R.id.txt);
        // A non-focusable, non-clickable image leaves touches to the list item itself.
        image.setFocusable(false);
        image.setClickable(false);
        // The trailing cell is the position one past the list's last entry, which exists only
        // because getCount added one for it.
        if (lastItemIconRes != 0 && position == getCount() - 1) {
            // 最后一个元素
            image.setImageResource(lastItemIconRes);
            image.setImageUrl(0L);
            nameTxt.setVisibility(View.GONE);
        } else {
            nameTxt.setVisibility(View.VISIBLE);
            CommonImageTxtInfo info = list.get(position);
            image.setDefaultImg(defaultIcon);
            image.setImageUrl(info.logoId);
            nameTxt.setText(info.name);

            // A media entry with a non-empty period shows the period in place of the name set just
            // above.
            if (info instanceof MediaSimpleInfo) {
                MediaSimpleInfo mInfo = (MediaSimpleInfo) info;
                if (mInfo.period != null && mInfo.period.length() > 0) {
                    nameTxt.setText(mInfo.period);
                }
            }

            // When the adapter was built with txtIsVisible false, regular cells hide their text
            // after it has been set.
            if (!txtIsVisible) {
                nameTxt.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * 获取最后一个元素对应的imageview的默认图标
     */
    public int getLastItemIconRes() {
        return lastItemIconRes;
    }

    /**
     * 设置最后一个元素对应的默认图标
     *
     * @param lastItemIconRes 图标资源id
     */
    public void setLastItemIconRes(int lastItemIconRes) {
        // A non-zero value adds a trailing cell to getCount, and 0 removes it.
        this.lastItemIconRes = lastItemIconRes;
    }
}
