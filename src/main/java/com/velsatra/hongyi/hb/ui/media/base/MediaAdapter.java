/*
 * Binds a list of InformationArticle items to rows that show a logo loaded from a URL and a title.
 * A placeholder bitmap is decoded once in the constructor and set as the default image on every
 * row as it is bound. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.velsatra.hongyi.hb.ui.media.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.life.InformationArticle;
import com.velsatra.hongyi.hb.ui.util.ImageViewWithUrl;

import java.util.List;

public class MediaAdapter extends BaseAdapter {
	public static final int TYPE_MEDIA_ITEM = 1;
	public static final int TYPE_BEAUTY_ITEM = 2;
	public static final int TYPE_MEDIA_PERSON = 3;

	private List<InformationArticle> list;
	private LayoutInflater layoutInflater;
	/**
	 * Decoded once and shared by all rows, so binding a row does no decoding of its own.
	 */
	private Bitmap bitmap;

	private class ViewHolder {
		ImageViewWithUrl img;
		TextView txtTitle;
		TextView txtSubTitle;
	}

	public MediaAdapter(Context context, List<InformationArticle> list, int type) {
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
		bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.default_hot_person_logo);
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
			// Inflate and look up the child views only for a new row; recycled rows reuse the
			// holder from their tag.
			convertView = layoutInflater.inflate(R.layout.list_item_media, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageViewWithUrl) convertView
					.findViewById(R.id.img_media_logo);
			viewHolder.txtTitle = (TextView) convertView
					.findViewById(R.id.txt_media_title);
			viewHolder.txtTitle.setVisibility(View.VISIBLE);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		InformationArticle item = list.get(position);
		// The default image and scaling are set again on every bind, so a recycled row shows the
		// placeholder until the new URL's image arrives.
		viewHolder.img.setDefaultImg(bitmap);
		viewHolder.img.setScaleToDefaultImgHeight(true);
		viewHolder.img.setScaleToDefaultImgWidth(true);
		viewHolder.img.setImageUrl(item.getLogoId());
		viewHolder.txtTitle.setText(item.getTitle());
		if (viewHolder.txtSubTitle != null) {
			viewHolder.txtSubTitle.setText(item.getSubTitle());
		}
		return convertView;
	}
}
