/*
 * Lists the signed-in user's messages page by page and marks them as read. onLoadMore shows a
 * progress dialog and starts getMessageThread, which fetches page pageIndex, records the server's
 * total, queues the new items onto the handler's thread and sends code 0 to handleMessage. Opening
 * a message or tapping all-read sets isRead locally and sends a state change to the server on a
 * thread of its own, and MessageAdapter greys out rows that are read. pageIndex and totalComment
 * carry over between loads and decide when loading stops.
 */
package com.velsatra.hongyi.hb.ui.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.bean.user.MyMessage;
import com.velsatra.hongyi.hb.network.ConnectionDetector;
import com.velsatra.hongyi.hb.network.HttpUtil;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.network.UrlUtil;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.DebugLog;
import com.velsatra.hongyi.hb.ui.life.detail.DetailBase;
import com.velsatra.hongyi.hb.ui.util.CommonProgressDialog;
import com.velsatra.hongyi.xlist.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消息
 */
public class MyMessageActivity extends DetailBase implements XListView.IXListViewListener {

	/**
	 * State value sent to the server when a message is marked read.
	 */
	private final int MESSAGE_STATE_OLD = 1;
	private XListView messageListView;
	private List<MyMessage> messageList;
	private MessageAdapter messageAdapter;
	private TextView txtAllRead;
	/**
	 * Server total; -1 until the first page arrives, so the first size check can never match.
	 */
	private int totalComment = -1;
	/**
	 * Next page to request; starts at 1 and grows by one for each page received.
	 */
	private int pageIndex = 1;
	private TextView txtNoData;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_message);
		initView();
	}

	private void initView() 
	{
		initHeadViews();
		setTitle(getString(R.string.title_my_message));
		txtAllRead = (TextView)findViewById(R.id.txt_all_read);
		txtNoData = (TextView)findViewById(R.id.txt_no_data);
		txtAllRead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only messages already loaded are marked, and each starts its own request thread,
				// so 20 loaded messages mean 20 threads.
				for (MyMessage myMsg : messageList) {
					myMsg.isRead = true;
					changeMessgageState(myMsg.id, MESSAGE_STATE_OLD);
				}
				if (messageAdapter != null) {
					messageAdapter.notifyDataSetChanged();
				}
			}
		});
		messageList = new ArrayList<MyMessage>();
		messageListView = (XListView)findViewById(R.id.message_list);
		messageListView.setOnItemClickListener(onItemClickListener);
		// Pull-up loading is on, so later pages come through onLoadMore; the first load is started
		// here.
		messageListView.setPullLoadEnable(true);
		messageListView.setPullRefreshEnable(false);
		messageListView.setXListViewListener(this);
		messageListView.startLoadMore();
	}

	private class getMessageThread implements Runnable {
		public void run()
		{
			if (ConnectionDetector.isNetworkAvailable(MyMessageActivity.this) == false)
			{
				Constants.makeToast(MyMessageActivity.this, R.string.toast_network_is_closed);
				handler.sendEmptyMessage(1);
				return;
			} else if (messageList.size() == totalComment) {
				Constants.makeToast(MyMessageActivity.this, R.string.toast_no_more_data);
				handler.sendEmptyMessage(2);
				return;
			}
			// Blocking request for page pageIndex, made on this worker thread.
			ConnResult<List<MyMessage>> result = JsonParseUtil.getMyMessage(UserInfo.getUserInfo().getUsername(), pageIndex);
			if (result != null) {
				// Set before the list is checked, so each page's total replaces the earlier one.
				totalComment = result.getTotalNum();
				final List<MyMessage> currentList = result.getResultObject();
				if (currentList != null) {
					// The list behind the adapter changes on the main thread, ahead of message 0.
					handler.post(new Runnable() {
						public void run() {
							messageList.addAll(currentList);
						}
					});
					// The next call asks for the following page; a failed fetch leaves pageIndex
					// as it is, so the same page is tried again.
					pageIndex ++;
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
				}
			} else {
				handler.sendEmptyMessage(1);
			}
		}
	}
	private void getMyMessage() 
	{
		// The dialog is created once and reused on each load.
		if (dialogProgress == null) {
			dialogProgress = new CommonProgressDialog(this);
		}
		dialogProgress.show();
		new Thread(new getMessageThread()).start();
	}
	
	public boolean handleMessage(Message msg) 
	{
		if (messageListView != null)
			messageListView.stopLoadMore();
		return super.handleMessage(msg);
	}

	protected void setDataOnView() 
	{
		super.setDataOnView();
		// The adapter is made on the first call only and reads messageList directly, so later
		// pages only need a redraw.
		if (messageListView.getAdapter() == null) 
		{
			messageAdapter = new MessageAdapter();
			messageListView.setAdapter(messageAdapter);
		}
		if (messageList.size() == 0)
		{
			txtNoData.setVisibility(View.VISIBLE);
			messageListView.setVisibility(View.INVISIBLE);
		}
		else 
		{
			txtNoData.setVisibility(View.GONE);
			messageListView.setVisibility(View.VISIBLE);
		}
		messageAdapter.notifyDataSetChanged();
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) 
		{
			// Position 0 is not a message; pos 1 maps to messageList.get(0).
			if (pos == 0)
			{
				return;
			}
			int position = pos - 1;
			Intent intent = new Intent(MyMessageActivity.this, MyMessageDetailActivity.class);
			// The whole message goes to the detail screen as a Serializable extra.
			intent.putExtra("message", (Serializable) messageList.get(position));
			// Marked read on the server and locally before the detail screen opens, so the row is
			// already grey on return.
			changeMessgageState(messageList.get(position).id, MESSAGE_STATE_OLD);
			messageList.get(position).isRead = true;
			messageAdapter.notifyDataSetChanged();
			startActivity(intent);
		}
	};
	
	/**
	 * Holds a row's child views; it is stored as the row's tag so the lookups happen once per
	 * inflated row.
	 */
	private class ViewHolder
	{
		TextView time;
		TextView detail;
		ImageView logo;
	}

	private class MessageAdapter extends BaseAdapter
	{
		public int getCount() 
		{
			return messageList.size();
		}

		/**
		 * getView reads messageList by position, so it does not use getItem or getItemId.
		 */
		public Object getItem(int position) 
		{
			return null;
		}

		public long getItemId(int position) 
		{
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder viewHolder = null;
			if (convertView == null) 
			{
				convertView = LayoutInflater.from(MyMessageActivity.this).inflate(R.layout.list_item_msg_child, null);
				viewHolder = new ViewHolder();
				viewHolder.time = (TextView)convertView.findViewById(R.id.txt_msg_time);
				viewHolder.detail = (TextView)convertView.findViewById(R.id.txt_msg_detail);
				viewHolder.logo = (ImageView)convertView.findViewById(R.id.message_logo);
				convertView.setTag(viewHolder);
			} 
			else 
			{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			MyMessage myMessage = messageList.get(position);
			viewHolder.time.setText(myMessage.time);
			viewHolder.detail.setText(myMessage.detail);
			// Both branches set the icon and colours, because a recycled row would otherwise keep
			// the previous message's look.
			if (myMessage.isRead) {
				viewHolder.logo.setImageResource(R.drawable.msg_off);
				viewHolder.time.setTextColor(Color.GRAY);
				viewHolder.detail.setTextColor(Color.GRAY);
			} else {
				viewHolder.logo.setImageResource(R.drawable.msg_light);
				viewHolder.time.setTextColor(getResources().getColor(R.color.color_gray));
				viewHolder.detail.setTextColor(getResources().getColor(R.color.color_gray));
			}
			return convertView;
		}
	}

	@Override
	public void onRefresh() 
	{
	}

	@Override
	public void onLoadMore() 
	{
		getMyMessage();
	}

	private void changeMessgageState(final long msgId, final int state)
	{
		new Thread()
		{
			public void run()
			{
				if (ConnectionDetector.isNetworkAvailable(MyMessageActivity.this) == false)
				{
					Constants.makeToast(MyMessageActivity.this, R.string.toast_network_is_closed);
					return;
				}
				// GET request with the message id and state in the query string; the reply is read
				// as UTF-8.
				String url = UrlUtil.createRequestUrl("/member/messageState?messageid=%s&state=%s", String.valueOf(msgId), String.valueOf(state));
				String result_str = HttpUtil.getStringFromHttp(url, "utf-8");
				// A null reply is ignored, and the local isRead flag stays set whatever the server
				// answers.
				if (null != result_str)
				{
					DebugLog.i("www", result_str);
					try
					{
						JSONObject obj = new JSONObject(result_str);
						// Parses the result field; a body that is not JSON or lacks the field is
						// only logged below.
						obj.getInt("result");
					}
					catch (JSONException e)
					{
						DebugLog.w("www", e.getMessage(), e);
					}
				}
			}
		}.start();
	}
	
	/**
	 * Runs updateUnreadInfo each time the screen stops, after read flags may have changed here.
	 */
	protected void onStop() {
		super.onStop();
		updateUnreadInfo();
	}
}
