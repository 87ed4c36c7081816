/*
 * Binds InformationArticle rows into list_item_information views for a ListView, reusing row views
 * through a ViewHolder stored as the view's tag. Each bind fills the title, subtitle, comment
 * count and image from the article at that position in the list given to the constructor.
 */
package com.velsatra.hongyi.hb.ui.life.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.life.InformationArticle;
import com.velsatra.hongyi.hb.ui.util.ImageViewWithUrl;

import java.util.List;

/**
 * The article rows of a channel's tab: title, subtitle, image and comment count.
 */
public class ArticleListAdapter extends BaseAdapter {
    /**
     * The list is held by reference, so changing it and then calling notifyDataSetChanged updates
     * the rows.
     */
    private List<InformationArticle> list;
    private Context context;
    private Bitmap defaultBitmap;

    public ArticleListAdapter(List<InformationArticle> list, Context context, Bitmap defaultBitmap) {
        this.list = list;
        this.context = context;
        this.defaultBitmap = defaultBitmap;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public InformationArticle getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not article ids, so they shift whenever the list order changes.
        return position;
    }

    private class ViewHolder {
        TextView title;
        TextView content;
        TextView commentNum;
        ImageViewWithUrl img;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when the ListView has none to recycle; otherwise its
        // ViewHolder is read back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_information, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.img = (ImageViewWithUrl) convertView.findViewById(R.id.coupon_img);
            viewHolder.content = (TextView) convertView.findViewById(R.id.content);
            viewHolder.commentNum = (TextView) convertView.findViewById(R.id.comment);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        InformationArticle article = list.get(position);
        viewHolder.title.setText(article.getTitle());
        viewHolder.content.setText(article.getSubTitle());
        // String.valueOf is needed because setText with an int would be treated as a string
        // resource id.
        viewHolder.commentNum.setText(String.valueOf(article.getCommentCount()));
        // Both calls run on every bind, so a recycled row gets this article's default image and
        // image URL instead of keeping the previous ones.
        viewHolder.img.setDefaultImg(defaultBitmap);
        viewHolder.img.setImageUrl(article.getLogoId());
        return convertView;
    }
}
