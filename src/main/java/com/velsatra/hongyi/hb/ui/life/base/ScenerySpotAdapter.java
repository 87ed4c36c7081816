/*
 * Binds a list of ScenerySpot items to list rows, each showing an image loaded by URL with a
 * bundled default bitmap, a name, a spot text and two formatted counts. Rows reuse their inflated
 * views through a ViewHolder kept in the view's tag. Tapping a row's image opens
 * DetailSceneryActivity with that spot's id, name and both counts. The constructor keeps the
 * caller's list reference, so later changes to that list show once the adapter is told the data
 * changed.
 */
package com.velsatra.hongyi.hb.ui.life.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.life.ScenerySpot;
import com.velsatra.hongyi.hb.ui.life.detail.DetailSceneryActivity;
import com.velsatra.hongyi.hb.ui.util.ImageViewWithUrl;

import java.util.List;

/**
 * 
 * @description 景点列表适配器
 */
public class ScenerySpotAdapter extends BaseAdapter {

	private List<ScenerySpot> list;

	/**
	 * Decoded once in the constructor and handed to every row as its default image, so the
	 * resource is not decoded again for each row.
	 */
	Bitmap bitmap = null;// 默认图片

	private Context context;
	private LayoutInflater layoutInflater;

	public ScenerySpotAdapter(Context context, List<ScenerySpot> list) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
		bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.default_beauty_and_scenery_icon);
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
		// The id is the spot's own id rather than its position, so it stays with the item if the
		// list order changes.
		return list.get(position).getId();
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a freshly inflated row looks up its child views; a recycled row gets the same
		// ViewHolder back from its tag.
		if (view == null) {
			// Inflating with a null parent means the layout root's layout parameters are not
			// resolved against the list.
			view = layoutInflater.inflate(R.layout.list_item_scenic_spot, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageViewWithUrl) view.findViewById(R.id.img_spot);
			viewHolder.name = (TextView) view.findViewById(R.id.palce);
			viewHolder.spot = (TextView) view.findViewById(R.id.viewspot);
			viewHolder.wantToGo = (TextView) view.findViewById(R.id.txt_want_to_go);
			viewHolder.alreadyGo = (TextView) view.findViewById(R.id.txt_already_go);
			
			view.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		ScenerySpot scenerySpot = list.get(position);
		viewHolder.img.setDefaultImg(bitmap);
		viewHolder.img.setImageUrl(scenerySpot.getImgId());
		viewHolder.name.setText(scenerySpot.getName());
		viewHolder.spot.setText(scenerySpot.getSpot());
		viewHolder.name.setTextSize(15);
		viewHolder.spot.setTextSize(13);
		// The string resources are format patterns that receive the count through String.format;
		// for example, a pattern with one placeholder and a count of 12 puts 12 in its place.
		viewHolder.wantToGo.setText(String.format(context.getString(R.string.txt_want_to_go_num), scenerySpot.getWantToGo()));
		viewHolder.alreadyGo.setText(String.format(context.getString(R.string.txt_already_go_num), scenerySpot.getAlreadyGo()));
		viewHolder.wantToGo.setTextSize(14);
		viewHolder.alreadyGo.setTextSize(14);
		// A new listener is attached on every bind and replaces the one from the row's earlier
		// use. It captures the final position and reads the list again on click, so it sends
		// whatever item sits at that position when the image is tapped.
		viewHolder.img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent(context , DetailSceneryActivity.class);
						ScenerySpot scenerySpot = list.get(position);
						intent.putExtra("scenery_id", scenerySpot.getId());
						intent.putExtra("scenery_name", scenerySpot.getName());
						intent.putExtra("want_to_go", scenerySpot.getWantToGo());
						intent.putExtra("already_go", scenerySpot.getAlreadyGo());
						context.startActivity(intent);
						
					}
				});			
		return view;
	}

	/**
	 * Caches the row's child views so that findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder {
		ImageViewWithUrl img;
		TextView name;
		TextView spot;
		TextView wantToGo;
		TextView alreadyGo;
	}
}
