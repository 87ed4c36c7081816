/*
 * Shows the activities of one university, passed in as a UniversityDetail extra, in a list that
 * fetches pages from the network as the user pulls to load more. Each page request runs on a
 * background thread and is handed to HttpUtil.dealConnResult along with a runnable that appends
 * the page and advances pageIndex. Interest and join requests arrive as message 40 on this
 * activity's handler and start a background send, whose outcome comes back as a success or failure
 * message. On success the item's interest or join flag is marked unclickable. Returning OK from
 * the upload screen clears the list and runs init again to reload from page one.
 */
package com.velsatra.hongyi.hb.ui.life.chusmart;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.application.HbPreference;
import com.velsatra.hongyi.hb.bean.chusmart.UniversityDetail;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.bean.life.CityActivity;
import com.velsatra.hongyi.hb.network.ConnectionDetector;
import com.velsatra.hongyi.hb.network.HttpUtil;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.ui.life.base.CityActivityAdapter;
import com.velsatra.hongyi.hb.ui.life.detail.DetailCityActivity;
import com.velsatra.hongyi.hb.ui.life.interact.ActivityUploadActivity;
import com.velsatra.hongyi.hb.ui.main.BaseActivity;
import com.velsatra.hongyi.hb.ui.util.CommonWidget;
import com.velsatra.hongyi.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

public class UniversityActivitiesListActivity extends BaseActivity implements
		XListView.IXListViewListener, Handler.Callback
{
	private XListView catalogListView;
	/**
	 * Holds the number of the next page to request; it starts at 1 and only grows when a page
	 * returns items.
	 */
	private int pageIndex;
	private UniversityDetail universityDetail;
	CityActivityAdapter cityActivityAdapter;
	List<CityActivity> cityActivityList;
	Handler handler;
	/**
	 * 1 means interest and 2 means join, as sendGoInfoThread shows when it stores the returned
	 * count.
	 */
	private int type = 1;
	/**
	 * Private message codes, distinct from 40, which is the code handled as a send request.
	 */
	private final int SEND_SUPPORT_SUCCESS = 0x2a;
	private final int SEND_SUPPORT_FAIL = 0x2b;
	private int selectPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.university_activities);
		cityActivityList = new ArrayList<CityActivity>();

		// Read once here; the upload button and every page request use this detail's id.
		universityDetail = (UniversityDetail) getIntent().getSerializableExtra("FLAG_UNIVESITY_DETAIL");

		CommonWidget.setBackButtonEnable(this, true);
		CommonWidget.setTitle(this, getString(R.string.school_event));
		// Created on the main thread with this activity as callback, so handleMessage runs there
		// and may change the list and adapter.
		handler = new Handler(this);
		init();
	}

	private void init()
	{
		RelativeLayout uplodButton = (RelativeLayout) findViewById(R.id.btn_release);
		uplodButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(UniversityActivitiesListActivity.this,
						ActivityUploadActivity.class);
				intent.putExtra("uploadType", "schoolactivity");
				intent.putExtra("sceneryId", universityDetail.getId());

				// Request code 1; onActivityResult checks only the result code.
				startActivityForResult(intent, 1);
			}
		});
		// Reset on every init, including the reload after an upload.
		pageIndex = 1;
		catalogListView = (XListView) findViewById(R.id.activity_list);
		catalogListView.setPullLoadEnable(true);
		// Pull-to-refresh is off, which matches the empty onRefresh.
		catalogListView.setPullRefreshEnable(false);
		catalogListView.setXListViewListener(this);
		// The 'a' here matches the 'a' passed to setGoOrInterestClicked when a send succeeds.
		cityActivityAdapter = new CityActivityAdapter(this, cityActivityList, handler,
				'a');
		catalogListView.setAdapter(cityActivityAdapter);
		catalogListView.startLoadMore();

		catalogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表带有头部，位置需减一
				CityActivity cityActivity = cityActivityList.get(position - 1);
				Intent intent = new Intent(UniversityActivitiesListActivity.this, DetailCityActivity.class);
				intent.putExtra("activity_id", cityActivity.id);
				intent.putExtra("activity_title", cityActivity.content);
				intent.putExtra("channel_id", 5);
				startActivity(intent);
			}
			
		});
	}

	@Override
	public void onRefresh()
	{
	}

	@Override
	public void onLoadMore()
	{
		// The request runs off the main thread; the page it fetches is pageIndex as read when the
		// thread starts.
		new Thread()
		{
			@Override
			public void run()
			{
				StringBuilder message = new StringBuilder();
				final ConnResult<List<CityActivity>> informationResult = JsonParseUtil
						.getUniversityActivityList(pageIndex,universityDetail.id);

				Runnable successRunnable = new Runnable()
				{
					@Override
					public void run()
					{

						List<CityActivity> informationArticleList = informationResult
								.getResultObject();
						// An empty page means there is no more data, so pulling to load is
						// switched off. A non-empty page bumps pageIndex; for example, after page
						// 1 returns ten items, the next request asks for page 2.
						if (informationArticleList != null)
						{
							if (informationArticleList.size() > 0)
							{
								pageIndex++;
								cityActivityList.addAll(informationArticleList);
							}
							else
							{
								catalogListView.setPullLoadEnable(false);
							}

							catalogListView.stopLoadMore();
							cityActivityAdapter.notifyDataSetChanged();
						}
					}
				};

				boolean isSuccess = HttpUtil.dealConnResult(
						UniversityActivitiesListActivity.this, successRunnable, informationResult,
						message);
				// When dealConnResult reports failure, the user gets a network-error toast, and
				// stopLoadMore is posted to the common handler so the loading footer stops from
				// that handler's thread.
				if (!isSuccess)
				{
					Constants.makeToast(UniversityActivitiesListActivity.this, R.string.net_error);
					Constants.getCommonHandler().post(new Runnable()
					{
						public void run()
						{
							catalogListView.stopLoadMore();
						}
					});
				}
			}
		}.start();
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 40 :
			{
				// arg1 carries the list position and arg2 the type, and both are kept in fields
				// before the send starts.
				selectPosition = msg.arg1;
				type = msg.arg2;
				sendGoInfoThread(selectPosition, type);
				break;
			}
			case SEND_SUPPORT_SUCCESS :
			{
				Constants.makeToast(UniversityActivitiesListActivity.this, "  +1");
				int msgType = msg.arg1;
				int position = msg.arg2;
				// Type 1 clears interestClickable; any other type clears joinClickable.
				if (msgType == 1)
				{
					cityActivityList.get(position).interestClickable = false;
				}
				else
				{
					cityActivityList.get(position).joinClickable = false;
				}
				cityActivityAdapter.notifyDataSetChanged();

				break;
			}
			case SEND_SUPPORT_FAIL :
			{
				Constants.makeToast(UniversityActivitiesListActivity.this, R.string.toast_action_failed);
				break;
			}
		}
		// Returning false lets the Handler also run its own handleMessage after this callback.
		return false;
	}

	private void sendGoInfoThread(final int selectPosition, final int type)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Skips the request entirely when no network is available.
				if (!ConnectionDetector.isNetworkAvailable(UniversityActivitiesListActivity.this))
					Constants.makeToast(UniversityActivitiesListActivity.this, R.string.toast_network_is_closed);
				else
				{

					long supportNum = JsonParseUtil.sendSchoolActivityGoInfo(
							cityActivityList.get(selectPosition).id, type,
							UserInfo.getUserInfo().getUsername());
					// A nonzero result is taken as the new count and zero as a failure; the long
					// is cast to int when stored.
					if (supportNum != 0)
					{
						Message message = new Message();
						message.what = SEND_SUPPORT_SUCCESS;
						message.arg1 = type;
						message.arg2 = selectPosition;
						// The returned count replaces interestNum for type 1 or joinNum for type
						// 2; any other type updates neither count.
						if (type == 1)
						{
							cityActivityList.get(selectPosition).interestNum = (int) supportNum;
						}
						else if (type == 2)
						{
							cityActivityList.get(selectPosition).joinNum = (int) supportNum;
						}
						handler.sendMessage(message);
						// After the success message is sent, the click is recorded in preferences
						// under 'a', the activity id, the username and the type.
						HbPreference preference = new HbPreference(
								UniversityActivitiesListActivity.this);
						preference.setGoOrInterestClicked(
								'a',
								String.valueOf(cityActivityList
										.get(selectPosition).id), UserInfo
										.getUserInfo().getUsername(), type);
					}
					else
					{
						Message message = new Message();
						message.what = SEND_SUPPORT_FAIL;
						handler.sendMessage(message);
					}
				}
			}
		}).start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The list is cleared first so that init, which resets pageIndex to 1 and builds a new
		// adapter over the same list, reloads from the start.
		if (resultCode == RESULT_OK)
		{
			cityActivityList.clear();
			init();
		}
	}
}
