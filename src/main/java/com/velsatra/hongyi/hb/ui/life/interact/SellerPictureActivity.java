/*
 * Shows a seller's user pictures in three tabs, food, environment and other, chosen by style, and
 * loads each tab's list on a background thread. The food view adds a toggle between a picture grid
 * and a ranked text list, plus a button that opens FoodRecommandActivity. It reloads when that
 * activity returns RESULT_CODE. getData stores the fetched list in pictureList and signals the
 * base handler with 0, or with 1 on failure; setDataOnView then binds the adapters and item-click
 * targets by style. Food items open FoodPictureActivity, and other pictures open
 * PictureBrowserActivity at the tapped index.
 */
package com.velsatra.hongyi.hb.ui.life.interact;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.life.Recommend;
import com.velsatra.hongyi.hb.network.ConnectionDetector;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.ui.life.base.RecommendPictureAdapter;
import com.velsatra.hongyi.hb.ui.life.detail.DetailBase;
import com.velsatra.hongyi.hb.ui.util.CommonProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class SellerPictureActivity extends DetailBase implements
		View.OnClickListener {

	private long sellerId;

	/**
	 * Replaced wholesale by each load; the click listeners read it at click time, so a position
	 * always refers to the latest loaded list.
	 */
	private ArrayList<Recommend> pictureList;

	private GridView gridView;
	private ListView listView;

	private TextView recommend;
	private TextView environment;
	private TextView other;

	private RecommendPictureAdapter adapter;

	public static final int TYPE_FOOD = 1;
	public static final int TYPE_ENVIRONMENT = 2;
	public static final int TYPE_OTHER = 3;
	/**
	 * The current tab; it starts as food, but a bundle without a "style" extra sets it to 0, which
	 * matches no tab.
	 */
	private int style = TYPE_FOOD;

	/**
	 * REQUEST_CODE tags the FoodRecommandActivity launch, and a reply carrying RESULT_CODE
	 * triggers a reload.
	 */
	public static final int REQUEST_CODE = 1;
	public static final int RESULT_CODE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_recommend);

		initViews();

		getData();
	}

	private void initViews() {

		initHeadViews();

		recommend = (TextView) findViewById(R.id.recommend_food);
		environment = (TextView) findViewById(R.id.environment);
		other = (TextView) findViewById(R.id.others);

		gridView = (GridView) findViewById(R.id.grid_pic);
		listView = (ListView) findViewById(R.id.list_text);

		recommend.setOnClickListener(this);
		environment.setOnClickListener(this);
		other.setOnClickListener(this);

		pictureList = new ArrayList<Recommend>();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			setTitle(bundle.getString("name"));
			style = bundle.getInt("style");
			sellerId = bundle.getLong("seller_id");
		}

		// A non-food style only highlights its own tab; the food style instead hides
		// linearLayout1, shows rl_recommend and adds the grid/text toggle.
		if (style != TYPE_FOOD) {
			switch (style) {
			case TYPE_FOOD:
				recommend.setTextColor(getResources().getColor(
						R.color.color_sky_blue));
				break;
			case TYPE_ENVIRONMENT:
				environment.setTextColor(getResources().getColor(
						R.color.color_sky_blue));
				break;
			case TYPE_OTHER:
				other.setTextColor(getResources().getColor(
						R.color.color_sky_blue));
				break;
			}
		} else {
			final TextView txtRight = (TextView) findViewById(R.id.txt_right);
			txtRight.setVisibility(View.VISIBLE);
			txtRight.setBackgroundResource(R.drawable.wz_2);
			// The tag holds the toggle state: "文字" while the grid is shown and "图片" while the text
			// list is shown; each tap reads it to decide which view to show next.
			txtRight.setTag("文字");
			txtRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (IsMultiClick()) {
						return;
					}
					String strBtn = txtRight.getTag().toString();
					if ("文字".equals(strBtn)) {
						txtRight.setBackgroundResource(R.drawable.tp);
						txtRight.setTag("图片");
						if (gridView == null || listView == null)
							return;
						gridView.setVisibility(View.INVISIBLE);
						listView.setVisibility(View.VISIBLE);
					} else {
						txtRight.setBackgroundResource(R.drawable.wz_2);
						txtRight.setTag("文字");
						if (gridView == null || listView == null)
							return;
						gridView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.INVISIBLE);
					}
				}
			});

			findViewById(R.id.linearLayout1).setVisibility(View.GONE);

			findViewById(R.id.rl_recommend).setVisibility(View.VISIBLE);

			TextView recommand = (TextView) findViewById(R.id.btn_recommand);
			recommand.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SellerPictureActivity.this,
							FoodRecommandActivity.class);
					intent.putExtra("seller_id", sellerId);
					startActivityForResult(intent, REQUEST_CODE);
				}
			});
		}

	}

	private void getData() {
		if (dialogProgress == null)
			dialogProgress = new CommonProgressDialog(this, R.style.Theme_dialog);
		dialogProgress.show();
		// Copied into a final local because the thread both queries with and later compares
		// against the tab that started it; reading style twice could give a newer tab.
		final int loadStyle = style;
		new Thread() {
			@Override
			public void run() {
				if (!ConnectionDetector.isNetworkAvailable(SellerPictureActivity.this)) {
					Constants.makeToast(SellerPictureActivity.this, R.string.toast_network_is_closed);
					handler.sendEmptyMessage(1);
				} else {
					// style also selects what the server returns: 1 food, 2 environment, 3 other.
					// Each tab tap changes it and starts a new load; the reply of a tab left since
					// is dropped, as the selected tab's own load answers.
					ConnResult<List<Recommend>> result = JsonParseUtil
							.getSellerPictureList(loadStyle, sellerId);
					// A dropped reply sends no message, so the handler hears only from the
					// currently selected tab's load.
					if (loadStyle != style)
						return;

					if (result != null) {
						pictureList = (ArrayList<Recommend>) result
								.getResultObject();
						if (pictureList != null) {
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(1);
						}
					} else {
						handler.sendEmptyMessage(1);
					}
				}
			}
		}.start();
	}

	@Override
	protected void setDataOnView() {
		if (pictureList != null) {
			// Food uses the adapter with flag true and also fills the text list; other tabs set
			// only the grid and leave the list's earlier adapter in place.
			if (style == TYPE_FOOD) {
				adapter = new RecommendPictureAdapter(this, pictureList, true);
				gridView.setOnItemClickListener(foodItemClickListener);

				TextAdapter textAdapter = new TextAdapter(pictureList);
				listView.setAdapter(textAdapter);
				listView.setOnItemClickListener(foodItemClickListener);
				textAdapter.notifyDataSetChanged();
			} else {
				adapter = new RecommendPictureAdapter(this, pictureList, false);
				gridView.setOnItemClickListener(onItemClickListener);
			}
			gridView.setAdapter(adapter);

		}

	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(SellerPictureActivity.this,
					PictureBrowserActivity.class);
			intent.putExtra("from", false);
			// 'e' travels as a char extra, together with the whole current list and the tapped
			// index.
			intent.putExtra("collect_type", 'e');
			intent.putParcelableArrayListExtra("imglist", pictureList);
			intent.putExtra("channel_id", 0);
			intent.putExtra("picture_index", position);
			startActivity(intent);
		}
	};

	private AdapterView.OnItemClickListener foodItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(SellerPictureActivity.this,
					FoodPictureActivity.class);
			// TextAdapter rows follow pictureList order, so position indexes the same list whether
			// the tap came from the grid or the text list.
			intent.putExtra("food_name", pictureList.get(position).detail);
			intent.putExtra("food_id", pictureList.get(position).id);
			intent.putExtra("seller_id", sellerId);
			startActivity(intent);
		}
	};

	@Override
	public void onClick(View v) {
		// Each tab case recolors all three tabs and sets style before calling getData, so the new
		// load captures it. Tapping the already selected tab starts a second load whose reply also
		// passes the stale check.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.recommend_food:
			recommend.setTextColor(getResources().getColor(
					R.color.color_sky_blue));
			environment.setTextColor(getResources().getColor(R.color.color_gray));
			other.setTextColor(getResources().getColor(R.color.color_gray));
			style = TYPE_FOOD;
			getData();
			break;
		case R.id.environment:
			environment.setTextColor(getResources().getColor(
					R.color.color_sky_blue));
			recommend.setTextColor(getResources().getColor(R.color.color_gray));
			other.setTextColor(getResources().getColor(R.color.color_gray));
			style = TYPE_ENVIRONMENT;
			getData();

			break;
		case R.id.others:
			other.setTextColor(getResources().getColor(R.color.color_sky_blue));
			recommend.setTextColor(getResources().getColor(R.color.color_gray));
			environment.setTextColor(getResources().getColor(R.color.color_gray));
			style = TYPE_OTHER;
			getData();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the FoodRecommandActivity reply carrying RESULT_CODE reloads; any other result
		// leaves the list as it is.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE)
			getData();
	}

	/**
	 * Ranked text view of the food list; getItem returns null and getItemId returns 0, so item
	 * clicks rely on position alone.
	 */
	private class TextAdapter extends BaseAdapter {

		private List<Recommend> list;
		private LayoutInflater layoutInflater;

		public TextAdapter(List<Recommend> list) {
			// Keeps the given list reference, so it sees later changes to that same object but not
			// a replacement of pictureList; setDataOnView builds a new adapter on each load.
			this.list = list;
			layoutInflater = LayoutInflater.from(SellerPictureActivity.this);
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
			// A new row inflates the layout once and caches its four text views in the tag;
			// recycled rows reuse them, which is why every field below, index style included, is
			// set again.
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.list_item_recommand_food, null);
				viewHolder = new ViewHolder();
				viewHolder.index = (TextView) convertView
						.findViewById(R.id.txt_index);
				viewHolder.detail = (TextView) convertView
						.findViewById(R.id.txt_food_name);
				viewHolder.zan = (TextView) convertView
						.findViewById(R.id.txt_recommand_num);
				viewHolder.price = (TextView) convertView
						.findViewById(R.id.txt_price);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			Recommend recommend = list.get(position);

			// Numbering is 1-based: position 0 shows "No.1". Only the first row gets color_foodie
			// and 20sp text; a row view reused for another row gets the layout's black 14sp back.
			viewHolder.index.setText("No." + (position + 1));
			viewHolder.detail.setText(recommend.detail);
			// Example: a price of 12 shows "￥12", and a zanNum of 5 shows "5人推荐".
			viewHolder.price.setText("￥" + recommend.price);
			viewHolder.zan.setText(String.valueOf(recommend.zanNum) + "人推荐");

			if (position == 0) {
				viewHolder.index.setTextColor(getResources().getColor(
						R.color.color_foodie));
				viewHolder.index.setTextSize(20.0f);
			} else {
				viewHolder.index.setTextColor(getResources().getColor(
						R.color.color_black));
				viewHolder.index.setTextSize(14.0f);
			}
			return convertView;
		}

	}

	/**
	 * Per-row cache of the four views looked up in getView, stored as the row view's tag.
	 */
	private class ViewHolder {
		TextView index;
		TextView detail;
		TextView zan;
		TextView price;
	}
}
