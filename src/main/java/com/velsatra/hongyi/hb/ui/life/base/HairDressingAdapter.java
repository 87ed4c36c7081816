/*
 * Shows a list of articles as rows of two side-by-side cells, so row p maps to list items 2p and
 * 2p+1. getCount halves the list size, rounding up. getGridView inflates a row, fills both cells
 * and stores each cell's list index in the cell's tag. A shared click listener reads that tag and
 * opens the article detail screen, passing the article's id and column id, the column name given
 * to the constructor, and channel 2. The default bitmap, decoded once, is both the image
 * placeholder and the source of the fixed image height.
 */
package com.velsatra.hongyi.hb.ui.life.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.life.InformationArticle;
import com.velsatra.hongyi.hb.tools.DebugLog;
import com.velsatra.hongyi.hb.ui.life.detail.DetailAticlelActivity;
import com.velsatra.hongyi.hb.ui.util.ImageViewWithUrl;

import java.util.List;

public class HairDressingAdapter extends BaseAdapter {
	private Context context;
	private List<InformationArticle> list ;
	private int count;
	/**
	 * Decoded once in the constructor; its pixel height sets the image height of every cell, and
	 * it is shown until the URL image loads.
	 */
	private Bitmap defaultBitmap;
	private String columnName;
	public HairDressingAdapter(List<InformationArticle> list ,Context context,String colunName) {
		super();
		this.list = list ;
		this.context = context;
		this.columnName =colunName;
		defaultBitmap = BitmapFactory.decodeResource(
				context.getResources(),
				R.drawable.default_beauty_and_scenery_icon);
	}

	@Override
	public int getCount() {
		// Row count is the list size halved, rounded up: 5 articles give (5+1)/2 = 3 rows, 4
		// articles give 2 rows, and an empty list gives 0 rows.
		if(list.size()%2 == 0){
			count = list.size()/2 ;
		}else{
			count = (list.size()+1)/ 2 ;
		}
		return count;
	}

	@Override
	public InformationArticle getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getGridView(position,convertView,parent);
	}
	private View getGridView(int position, View convertView, ViewGroup parent) {
		DebugLog.e("getGridView--->", "position "+position);
		// One params object is shared by both cells, so both images get the same height as the
		// default bitmap.
		LinearLayout.LayoutParams imgll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,defaultBitmap.getHeight());
		View view = LayoutInflater.from(this.context).inflate(R.layout.list_item_hairdressing,null);
		ViewHolder viewHolder1 = new ViewHolder();
		View itemView1 = view.findViewById(R.id.item1) ;
		itemView1.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.item_background));
		itemView1.findViewById(R.id.ll_go_layout).setVisibility(View.GONE);
		viewHolder1.img = (ImageViewWithUrl) itemView1.findViewById(R.id.img_spot);
		viewHolder1.img.setLayoutParams(imgll);
		viewHolder1.title = (TextView) itemView1.findViewById(R.id.palce);
		viewHolder1.commentNum = (TextView) itemView1.findViewById(R.id.viewspot);
		viewHolder1.title.setTextSize(14);
		viewHolder1.commentNum.setTextSize(11);
		// Holders are stored under resource-id keys with setTag(int, Object), which leaves each
		// cell's plain tag free to hold its list index.
		view.setTag(R.string.border_top,viewHolder1);
		ViewHolder viewHolder2 = new ViewHolder();
		View itemView2 = view.findViewById(R.id.item2) ;
		itemView2.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.item_background));
		itemView2.findViewById(R.id.ll_go_layout).setVisibility(View.GONE);
		viewHolder2.img = (ImageViewWithUrl) itemView2.findViewById(R.id.img_spot);
		viewHolder2.img.setLayoutParams(imgll);
		viewHolder2.title = (TextView) itemView2.findViewById(R.id.palce);
		viewHolder2.commentNum = (TextView) itemView2.findViewById(R.id.viewspot);
		viewHolder2.title.setTextSize(14);
		viewHolder2.commentNum.setTextSize(11);
		view.setTag(R.string.border_bottom,viewHolder2);
		
		// One listener serves both cells and relies on the Integer tag set on each cell below.
		View.OnClickListener itemListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For example, the second cell of row 3 carries tag 7 and opens list item 7.
				int index=(Integer)v.getTag();
				Intent intent =new Intent(context,DetailAticlelActivity.class);
				InformationArticle itemArticle = list.get(index);
				intent.putExtra("article_id",itemArticle.getId());
				intent.putExtra("column_name",columnName);
				intent.putExtra("column_id",itemArticle.getColumnId());
				// The channel id is the same constant for every article opened from this adapter.
				intent.putExtra("channel_id",2);
				context.startActivity(intent);
			}
		};
		itemView1.setOnClickListener(itemListener);
		itemView2.setOnClickListener(itemListener);
		// Row p shows list items 2p and 2p+1, so row 2 covers items 4 and 5.
		itemView1.setTag(position*2);
		itemView2.setTag(position*2+1);
		Drawable drawable = context.getResources().getDrawable(R.drawable.comment_logo);
		// The first cell of a row always has an item because getCount rounds up.
		InformationArticle itemArticle1 = list.get(position*2);
		viewHolder1.title.setText(itemArticle1.getTitle());
		viewHolder1.commentNum.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		viewHolder1.commentNum.setCompoundDrawablePadding(2);
		viewHolder1.commentNum.setText(String.valueOf(itemArticle1.getCommentCount()));
		viewHolder1.img.setVisibility(View.VISIBLE);
		viewHolder1.img.setDefaultImg(defaultBitmap);
		viewHolder1.img.setScaleToDefaultImgWidth(false);
		viewHolder1.img.setScaleToDefaultImgHeight(false);
		viewHolder1.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		viewHolder1.img.setImageUrl(itemArticle1
				.getLogoId());
		// On the last row of an odd-length list, for example 5 items at row 2, (2+1)*2 = 6 > 5, so
		// item 5 does not exist and the second cell is hidden.
		if((position+1)*2 > list.size()){
			//查看是否为单条，若是则隐藏第二个item
			LinearLayout ll = (LinearLayout) viewHolder2.img.getParent();
			ll.setVisibility(View.INVISIBLE);
		}else{
			InformationArticle itemArticle2 = list.get(position*2 + 1);
			viewHolder2.title.setText(itemArticle2.getTitle());
			viewHolder2.commentNum.setText(String.valueOf(itemArticle2.getCommentCount()));
			viewHolder2.commentNum.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			viewHolder2.commentNum.setCompoundDrawablePadding(2);
			viewHolder2.img.setVisibility(View.VISIBLE);
			viewHolder2.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			viewHolder2.img.setDefaultImg(defaultBitmap);
			viewHolder2.img.setScaleToDefaultImgWidth(false);
			viewHolder2.img.setScaleToDefaultImgHeight(false);
			viewHolder2.img.setImageUrl(itemArticle2
					.getLogoId());
		}
		return view;
	}
	private class ViewHolder{
		TextView title,commentNum;
		ImageViewWithUrl img;
	}
}
