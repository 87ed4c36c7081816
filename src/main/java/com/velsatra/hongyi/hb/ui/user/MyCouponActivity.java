/*
 * Shows the signed-in user's saved coupons in a list and lets them open or delete one. Loading and
 * deleting run on worker threads that report back by message codes to handleMessage, which stops
 * the list's loading indicator and, after a delete, drops the row; every code then goes on to the
 * base class. setDataOnView builds the adapter on first use and switches between the list and a
 * no-data label. A long press stores the row in selectPosition, which the delete popup and the
 * later success message both read, so it must not change between them.
 */
package com.velsatra.hongyi.hb.ui.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.bean.life.Coupon;
import com.velsatra.hongyi.hb.network.ConnectionDetector;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.ui.life.base.CouponAdapter;
import com.velsatra.hongyi.hb.ui.life.detail.DetailBase;
import com.velsatra.hongyi.hb.ui.life.detail.DetailCouponActivity;
import com.velsatra.hongyi.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class MyCouponActivity extends DetailBase implements XListView.IXListViewListener {

	private XListView messageListView;
	private CouponAdapter adapter;
	private Bitmap defaultBitmap;
	private TextView txtNoData;
	
	/**
	 * Backs the adapter; getData appends to it and a successful delete removes from it.
	 */
	private List<Coupon> couponList;
	/**
	 * These codes start at 21, apart from the 0, 1 and 2 that getData sends, so handleMessage can
	 * tell them apart.
	 */
	protected final int DELETE_COLLECTION_INFO_SUCCESS = 21;
	protected final int DELETE_COLLECTION_INFO_FAIL = 22;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_coupon);
		initView();
	}

	private void initView() 
	{
		initHeadViews();
		setTitle(getString(R.string.title_my_coupon));
		txtNoData = (TextView)findViewById(R.id.txt_no_data);
		messageListView = (XListView)findViewById(R.id.message_list);
		// Decoded once and passed to CouponAdapter in setDataOnView.
		defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_information_icon);
		couponList = new ArrayList<Coupon>();
		messageListView.setOnItemClickListener(onItemClickListener);
		messageListView.setOnItemLongClickListener(longClickListener);
		// Both pull gestures are off, so loading is started by hand below; this activity is the
		// list's listener, and its onLoadMore runs getData.
		messageListView.setPullLoadEnable(false);
		messageListView.setPullRefreshEnable(false);
		messageListView.setXListViewListener(this);
		messageListView.startLoadMore();
	}

	/**
	 * Starts at -1, which can never equal a list size, so an empty list (size 0) does not count as
	 * fully loaded.
	 */
	private int totalComment = -1;
	private void getData()
	{
		// 开启新线程获取数据
		new Thread()
		{
			public void run()
			{
				// Without a network the fetch is skipped, but code 1 still goes out so
				// handleMessage stops the loading indicator.
				if (ConnectionDetector.isNetworkAvailable(MyCouponActivity.this) == false)
				{
					Constants.makeToast(MyCouponActivity.this, R.string.toast_network_is_closed);
					handler.sendEmptyMessage(1);
					return;
				}
				else if (couponList.size() == totalComment)
				{
					Constants.makeToast(MyCouponActivity.this, R.string.toast_no_more_data);
					handler.sendEmptyMessage(2);
					return;
				}
				// Blocking request for the user's collection list, made on this worker thread; the
				// result is cast to coupons.
				ConnResult<List<? extends Object>> result = JsonParseUtil.getMyCollectionList(UserInfo.getUserInfo().getUsername(), '5');
				// A null result and a null list both end in code 1; only a real list is appended,
				// followed by code 0.
				if ( result != null) {
					List<Coupon> currentList = (List<Coupon>)result.getResultObject();
					if (currentList != null) {
						couponList.addAll(currentList);
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	public boolean handleMessage(Message msg) 
	{
		// Every message, whatever its code, first ends the list's load-more state.
		if (messageListView != null)
			messageListView.stopLoadMore();
		switch (msg.what) 
		{
			case DELETE_COLLECTION_INFO_SUCCESS:
			{
				// Removes the row chosen by the last long press; selectPosition is already an
				// index into couponList, one less than the list view position.
				couponList.remove(selectPosition);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				updateUnreadInfo();
			}
			break;
			case DELETE_COLLECTION_INFO_FAIL: {
				Constants.makeToast(MyCouponActivity.this, R.string.txt_delete_collection_fail);
			}
			break;
		}
		// All codes reach the base class, including the two handled above.
		return super.handleMessage(msg);
	}

	protected void setDataOnView() 
	{
		super.setDataOnView();
		// The adapter is made once, on the first call, and wraps couponList itself, so later
		// appends only need notifyDataSetChanged.
		if (messageListView.getAdapter() == null) 
		{
			adapter = new CouponAdapter(MyCouponActivity.this, couponList, defaultBitmap);
			messageListView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
		// An empty list shows the label and hides the list; INVISIBLE keeps the list's space in
		// the layout.
		if (couponList.size() == 0)
		{
			txtNoData.setVisibility(View.VISIBLE);
			messageListView.setVisibility(View.INVISIBLE);
		}
		else 
		{
			txtNoData.setVisibility(View.GONE);
			messageListView.setVisibility(View.VISIBLE);
		}
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) 
		{
			// Position 0 is not a coupon row; list view positions run one ahead of couponList, so
			// pos 3 opens couponList.get(2).
			if (pos == 0)
			{
				return;
			}
			int position = pos - 1;
			Intent intent = new Intent(MyCouponActivity.this, DetailCouponActivity.class);
			intent.putExtra("coupon_id", couponList.get(position).actionId);
			intent.putExtra("seller_name", couponList.get(position).name);
			startActivity(intent);
		}
	};

	private int selectPosition;
	private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
			// Stored as an index into couponList for the delete click and the success message to
			// use.
			selectPosition = pos - 1;
			showDeleteDialog(view);
			return true;
		}
	};
	
	private PopupWindow deletePopup;
	private void showDeleteDialog(View parent){
		LayoutInflater li = LayoutInflater.from(MyCouponActivity.this);
		View vWindow = li.inflate(R.layout.delete_dialog, null);
		// Width fits the content; height is fixed at 200 pixels.
		deletePopup = new PopupWindow(vWindow, ViewGroup.LayoutParams.WRAP_CONTENT, 200);
		// A background drawable together with focus lets the popup close on an outside touch or
		// the back key.
		deletePopup.setBackgroundDrawable(new BitmapDrawable());
		deletePopup.setFocusable(true);
		deletePopup.setAnimationStyle(R.anim.sharepopup);
		// Clears the field once the popup closes.
		deletePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (deletePopup != null) {
					deletePopup.dismiss();
					deletePopup = null;
				}
			}
		});
		deletePopup.update();
		deletePopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		RelativeLayout deleteLay = (RelativeLayout) vWindow.findViewById(R.id.delete);
		deleteLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the id before dismissing, then deletes on a worker thread.
				long collectId = couponList.get(selectPosition).id;
				deletePopup.dismiss();
				deleteCollection(collectId);
			}
		});
	}
	
	private void deleteCollection(final long collectId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// With no network only a toast appears; no message is sent, so the row stays.
				if (ConnectionDetector.isNetworkAvailable(MyCouponActivity.this) == false)
				{
					Constants.makeToast(MyCouponActivity.this, R.string.toast_network_is_closed);
					return;
				}
				// Blocking server call; true sends code 21, which removes the row, and false sends
				// 22, which shows a toast.
				boolean res = JsonParseUtil.deleteMyCollect(collectId, UserInfo.getUserInfo().getUsername());
				if (res) {
					handler.sendEmptyMessage(DELETE_COLLECTION_INFO_SUCCESS);
				} else {
					handler.sendEmptyMessage(DELETE_COLLECTION_INFO_FAIL);
				}
			}
		}).start();
	}

	/**
	 * Pull-to-refresh is turned off in initView, so nothing is done here.
	 */
	@Override
	public void onRefresh() 
	{
	}

	@Override
	public void onLoadMore() 
	{
		getData();
	}
}
