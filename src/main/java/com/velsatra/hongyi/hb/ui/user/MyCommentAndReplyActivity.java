/*
 * Shows the current user's comments or replies in one paged list with two tabs, each tab keeping
 * its own rows, server total and next page number. A pull-up load or a tab click calls getData,
 * which starts a background thread that asks JsonParseUtil for the next page of the current tab
 * for the user name held by UserInfo. New rows are appended on the UI thread, and message 0 is
 * handled there at once; failures send 1 and a fully loaded tab sends 2. handleMessage stops the
 * list's loading footer before the base class handles the message. setDataOnView binds the
 * adapter, and on the reply tab it starts a thread that reports unread replies as read.
 */
package com.velsatra.hongyi.hb.ui.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hy.novel.view.NovelMainActivity;
import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.bean.media.MediaSimpleInfo;
import com.velsatra.hongyi.hb.bean.user.MyCommentAndReply;
import com.velsatra.hongyi.hb.network.ConnectionDetector;
import com.velsatra.hongyi.hb.network.HttpUtil;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.DebugLog;
import com.velsatra.hongyi.hb.tools.StringUtil;
import com.velsatra.hongyi.hb.ui.life.detail.DetailAticlelActivity;
import com.velsatra.hongyi.hb.ui.life.detail.DetailBase;
import com.velsatra.hongyi.hb.ui.life.detail.DetailCityActivity;
import com.velsatra.hongyi.hb.ui.life.detail.DetailFunActivity;
import com.velsatra.hongyi.hb.ui.life.detail.DetailNearbyActivity;
import com.velsatra.hongyi.hb.ui.life.detail.DetailSceneryActivity;
import com.velsatra.hongyi.hb.ui.life.detail.DetailShoppingActivity;
import com.velsatra.hongyi.hb.ui.life.detail.UniversityDetailActivity;
import com.velsatra.hongyi.hb.ui.media.information.PaperAndMagazineContentActivity;
import com.velsatra.hongyi.hb.ui.util.CommonProgressDialog;
import com.velsatra.hongyi.hb.ui.util.ImageViewWithUrl;
import com.velsatra.hongyi.xlist.XListView;
import com.velsatra.hongyi.xlist.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @para type 1:评论 。2：回复
 *
 */
public class MyCommentAndReplyActivity extends DetailBase implements OnClickListener, IXListViewListener {

	/**
	 * Values of the type field and of the type argument passed to the loader; they pick which
	 * list, total and page slot are used.
	 */
	public static final int TYPE_MY_COMMENT = 1;
	public static final int TYPE_MY_REPLY = 2;
	/**
	 * Values of MyCommentAndReply.state: a reply whose state is 0 is sent to the server by
	 * changeReplyState and then set to 1.
	 */
	private final int STATE_READ = 1;
	private final int STATE_UNREAD = 0;
	private int type = TYPE_MY_COMMENT;
	/**
	 * Server totals per tab; -1 means no page has been loaded yet, so the size check in
	 * getCommentThread cannot match an empty list before the first request.
	 */
	private int totalComment = -1;
	private int totalReply = -1;
	/**
	 * Next page to request: slot 0 for comments, slot 1 for replies. Each starts at 1 and goes up
	 * by one only when a page returns a non-null list.
	 */
	private int[] pageIndex = new int[] { 1, 1 };
	private XListView listComment;
	private LayoutInflater layoutInflater;
	private TextView txtNewComment;
	private TextView txtHotComment;
	private TextView txtNoData;
	private MyCommentAdapter adapter;
	private List<MyCommentAndReply> myCommentList;
	private List<MyCommentAndReply> myReplyList;
	/**
	 * Limits the progress dialog to the first getData call; later loads show only the list's own
	 * loading footer.
	 */
	private boolean isFirstUpdate = true;
	/**
	 * Decoded once and shared by every row as the placeholder shown until a user logo is loaded
	 * from its URL.
	 */
	private Bitmap defaultLogo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_and_reply);
		initViews();
	}

	private void initViews() {
		initHeadViews();
		gestureDetector = null;
		setTitle(getString(R.string.title_comment_and_reply));
		defaultLogo = BitmapFactory.decodeResource(getResources(), R.drawable.user_logo);
		listComment = (XListView) findViewById(R.id.comment_list);
		layoutInflater = LayoutInflater.from(this);
		txtNewComment = (TextView) findViewById(R.id.new_comment);
		txtNewComment.setTextColor(getResources().getColor(R.color.color_orange));
		txtHotComment = (TextView) findViewById(R.id.hot_comment);
		txtNoData = (TextView) findViewById(R.id.txt_no_data);

		txtNewComment.setOnClickListener(this);
		txtHotComment.setOnClickListener(this);

		myCommentList = new ArrayList<MyCommentAndReply>();
		myReplyList = new ArrayList<MyCommentAndReply>();

		listComment.setOnItemClickListener(onItemClickListener);
		// Only pull-up paging is enabled; pull-to-refresh is off, which matches the empty
		// onRefresh.
		listComment.setPullLoadEnable(true);
		listComment.setPullRefreshEnable(false);
		listComment.setXListViewListener(this);
		// Puts the list into its load-more state at start; loads are requested through onLoadMore,
		// which calls getData for the current tab.
		listComment.startLoadMore();
	}

	private void getData(int type) {
		if (isFirstUpdate) {
			if (dialogProgress == null) {
				dialogProgress = new CommonProgressDialog(this);
			}
			dialogProgress.show();
			isFirstUpdate = false;
		}
		// The adapter counts the list of the current type, so a tab switch must tell the list.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		getCommentThread(type);
	}

	/**
	 * 获取数据
	 */
	private void getCommentThread(final int type) {
		// Network and parsing run off the UI thread; the lists are only changed later, inside the
		// posted Runnable.
		new Thread() {
			@Override
			public void run() {
				// With no network the thread sends 1 so the footer stops, shows a toast and
				// requests nothing.
				if (!ConnectionDetector.isNetworkAvailable(MyCommentAndReplyActivity.this)) {
					handler.sendEmptyMessage(1);
					Constants.makeToast(MyCommentAndReplyActivity.this, R.string.toast_network_is_closed);
					return;
				}
				int page;
				if (TYPE_MY_COMMENT == type) {
					// When the list already holds as many rows as the server reported, no request
					// is made and message 2 is sent. Example: total 20 with 20 rows loaded stops
					// the thread here.
					if (myCommentList.size() == totalComment) {
						handler.sendEmptyMessage(2);
						return;
					} else {
						page = pageIndex[0];
					}
				} else {
					if (myReplyList.size() == totalReply) {
						handler.sendEmptyMessage(2);
						return;
					} else {
						page = pageIndex[1];
					}
				}
				// A null result or a null row list ends in message 1, leaving the page number
				// unchanged so the same page is asked for again next time.
				ConnResult<List<MyCommentAndReply>> connResult = JsonParseUtil.getCommentAndReply(type, UserInfo.getUserInfo().getUsername(), page);
				if (null != connResult) {
					if (TYPE_MY_COMMENT == type) {
						// The total is stored before the null check on the rows, so a later size
						// check uses the newest count even if this page had no rows.
						totalComment = connResult.getTotalNum();
					} else {
						totalReply = connResult.getTotalNum();
					}
					final List<MyCommentAndReply> tempList = connResult.getResultObject();
					if (null != tempList) {
						if (TYPE_MY_COMMENT == type) {
							pageIndex[0] += 1;
						} else {
							pageIndex[1] += 1;
						}
						// The rows join the shown list on the UI thread, in the step that tells
						// the list of them.
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Adds to either list hold the lock on myReplyList, the same lock
								// changeReplyState holds while it walks the replies.
								synchronized (myReplyList) {
									(TYPE_MY_COMMENT == type ? myCommentList : myReplyList).addAll(tempList);
								}
								// dispatchMessage handles message 0 now, on the UI thread, so the
								// rows just added are already in the list when it runs.
								handler.dispatchMessage(handler.obtainMessage(0));
							}
						});
					} else {
						handler.sendEmptyMessage(1);
					}
				} else {
					handler.sendEmptyMessage(1);
				}
			};
		}.start();
	}

	/**
	 * 设置数据在View上
	 */
	@Override
	protected void setDataOnView() {
		super.setDataOnView();
		// The adapter is created on the first data arrival and reused afterwards; getCount reads
		// whichever list the current tab selects.
		if (listComment.getAdapter() == null) {
			adapter = new MyCommentAdapter();
			listComment.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
		// An empty list for the current tab hides the list (INVISIBLE, so it keeps its space) and
		// shows the no-data label instead.
		if (type == TYPE_MY_COMMENT) {
			if (myCommentList.size() == 0) {
				txtNoData.setVisibility(View.VISIBLE);
				listComment.setVisibility(View.INVISIBLE);
			} else {
				txtNoData.setVisibility(View.GONE);
				listComment.setVisibility(View.VISIBLE);
			}
		} else {
			// Each time the reply tab is shown, unread replies are marked and reported on a
			// separate thread.
			new Thread(new changeReplyState()).start();
			if (myReplyList.size() == 0) {
				txtNoData.setVisibility(View.VISIBLE);
				listComment.setVisibility(View.INVISIBLE);
			} else {
				txtNoData.setVisibility(View.GONE);
				listComment.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		// Each tab click swaps the orange and gray colors and the two bottom drawables, switches
		// type and loads the next page of that tab. A tab that is already fully loaded ends with
		// message 2 and no request.
		case R.id.new_comment:
			txtNewComment.setTextColor(getResources().getColor(R.color.color_orange));
			txtHotComment.setTextColor(getResources().getColor(R.color.color_gray));
			Drawable drawable = getResources().getDrawable(R.drawable.jj);
			txtNewComment.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
			drawable = getResources().getDrawable(R.drawable.jjt);
			txtHotComment.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
			type = TYPE_MY_COMMENT;
			getData(type);
			break;
		case R.id.hot_comment:
			txtHotComment.setTextColor(getResources().getColor(R.color.color_orange));
			txtNewComment.setTextColor(getResources().getColor(R.color.color_gray));
			drawable = getResources().getDrawable(R.drawable.jj);
			txtHotComment.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
			drawable = getResources().getDrawable(R.drawable.jjt);
			txtNewComment.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
			type = TYPE_MY_REPLY;
			getData(type);
			break;

		default:
			break;
		}

	}

	/**
	 * Collects the ids of unread replies and marks them read in memory while holding the list
	 * lock, then posts the ids as a JSON array. The in-memory state changes whatever the server
	 * answers, and updateUnreadInfo runs only when the reply has "result" equal to 0. Example:
	 * three replies with states 0, 1, 0 post two ids, and all three end with state 1.
	 */
	class changeReplyState implements Runnable {

		@Override
		public void run() {
			JSONArray ids = new JSONArray();
			int num = 0;
			synchronized (myReplyList) {
				for (MyCommentAndReply own : myReplyList) {
					if (own.state == STATE_UNREAD) {
						ids.put(own.id);
						own.state = STATE_READ;
						num++;
					}

				}
			}
			// If every reply is already read, nothing is sent.
			if (num != 0) {
				try {
					String json = HttpUtil.getStringFromHttpPost("http://www.comments-host.example:8081/api/common/readAppraise", "utf-8",
							ids.toString());
					DebugLog.e("www", "http://www.comments-host.example:8081/api/common/readAppraise");
					DebugLog.e("www", ids.toString());
					if (StringUtil.isNotNull(json)) {
						DebugLog.i("www", json);
						JSONObject jsonObject = new JSONObject(json);
						int result = jsonObject.getInt("result");
						if (result == 0) {
							updateUnreadInfo();
						}
					}
				} catch (JSONException e) {
					DebugLog.e("error", e.getMessage());
				} catch (Exception e) {
					DebugLog.e("error", e.getMessage());
				}
			}
		}

	}

	/**
	 * Serves rows from the list chosen by the current type. getItem and getItemId return
	 * placeholders, so the click handler reads the lists directly.
	 */
	private class MyCommentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (type == TYPE_MY_COMMENT) {
				return myCommentList.size();
			} else {
				return myReplyList.size();
			}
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
			// A new row view is inflated for every call; convertView is not reused.
			View view = null;
			if (type == TYPE_MY_COMMENT) {
				MyCommentAndReply comment = myCommentList.get(position);
				view = layoutInflater.inflate(R.layout.list_item_my_comment, null);

				ImageViewWithUrl tipUserLogo = (ImageViewWithUrl) view.findViewById(R.id.tip_user_logo);
				TextView txtTime = (TextView) view.findViewById(R.id.txt_time);
				TextView txtUserName = (TextView) view.findViewById(R.id.txt_user_name);
				TextView txtAction = (TextView) view.findViewById(R.id.txt_action);
				TextView txtContent = (TextView) view.findViewById(R.id.txt_comment_contetnt);
				TextView txtBean = (TextView) view.findViewById(R.id.txt_comment_bean);

				txtTime.setText(comment.time);
				tipUserLogo.setDefaultImg(defaultLogo);
				tipUserLogo.setImageUrl(comment.logo);
				txtUserName.setText(comment.userName);
				txtAction.setText(getString(R.string.txt_comment_news));
				txtContent.setText(comment.content);
				// The source line starts with a newline so it sits under the title, and a trailing
				// newline is added only when there is a subtitle to follow. Example: title
				// "Title", source "Src" and time "10:00" give the second part "\nSrc   10:00".
				StringBuilder builder = new StringBuilder("\n" + comment.beanScr);
				builder.append("   " + comment.beanTime);
				if (StringUtil.isNotNull(comment.beanSubTitle)) {
					builder.append("\n");
				}
				getTextWithDifferentStr(comment.beanTitle, builder.toString(), comment.beanSubTitle);
				txtBean.setText(getTextWithDifferentStr(comment.beanTitle, builder.toString(), comment.beanSubTitle));

			} else {
				MyCommentAndReply comment = myReplyList.get(position);
				view = layoutInflater.inflate(R.layout.list_item_my_comment, null);

				ImageViewWithUrl tipUserLogo = (ImageViewWithUrl) view.findViewById(R.id.tip_user_logo);
				TextView txtTime = (TextView) view.findViewById(R.id.txt_time);
				TextView txtUserName = (TextView) view.findViewById(R.id.txt_user_name);
				TextView txtAction = (TextView) view.findViewById(R.id.txt_action);
				TextView txtContent = (TextView) view.findViewById(R.id.txt_comment_contetnt);
				TextView txtBean = (TextView) view.findViewById(R.id.txt_comment_bean);

				txtTime.setText(comment.time);
				tipUserLogo.setDefaultImg(defaultLogo);
				tipUserLogo.setImageUrl(comment.logo);
				txtUserName.setText(comment.userName);
				txtAction.setText(getString(R.string.txt_reply_comment));
				txtContent.setText(comment.content);
				// Reply rows show the user name, the content and the title as the first part, then
				// source and time as the gray second part; the third part is empty, so it gets no
				// span.
				StringBuilder builder = new StringBuilder(comment.beanUserName);
				builder.append("  ");
				builder.append("\n" + comment.beanContent);
				builder.append("\n" + comment.beanTitle + "\n");

				txtBean.setText(getTextWithDifferentStr(builder.toString(), comment.beanScr + "   " + comment.beanTime, ""));
			}
			return view;
		}

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		getData(type);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every message (0 rows added, 1 failure, 2 all loaded) stops the footer's loading state
		// before the base class handles it.
		if (listComment != null) {
			listComment.stopLoadMore();
		}
		return super.handleMessage(msg);
	}

	private OnItemClickListener onItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 is not a data row, so a click there is ignored and other positions are
			// shifted down by one. Example: clicked position 3 reads element 2 of the current
			// list.
			if (position == 0) {
				return;
			}
			position = position - 1;
			// This local char hides the tab field, which is why the tab is read through
			// MyCommentAndReplyActivity.this.type.
			char type = 0;
			MyCommentAndReply itemArticle = null;
			if (MyCommentAndReplyActivity.this.type == TYPE_MY_COMMENT) {
				type = myCommentList.get(position).type;
				itemArticle = myCommentList.get(position);
			} else {
				type = myReplyList.get(position).type;
				itemArticle = myReplyList.get(position);
			}
			Intent intent;
			// The item's type char picks the detail screen: '1', '6' and '9' open the article
			// screen with channel 0, 4 and 5, '7' and 'a' open the city screen with channel 4 and
			// 5, and any char not listed does nothing.
			switch (type) {
			case '1':
				intent = new Intent(MyCommentAndReplyActivity.this, DetailAticlelActivity.class);
				intent.putExtra("article_id", itemArticle.beanId);
				intent.putExtra("column_id", itemArticle.beanColumnId);
				intent.putExtra("channel_id", 0);
				startActivity(intent);
				break;
			case '2':
				intent = new Intent(MyCommentAndReplyActivity.this, DetailShoppingActivity.class);
				intent.putExtra("good_id", itemArticle.beanId);
				startActivity(intent);
				break;
			case '3':
				intent = new Intent(MyCommentAndReplyActivity.this, DetailFunActivity.class);
				intent.putExtra("fun_id", (int) itemArticle.beanId);
				// '3' and '4' open the same screen and differ only in the comment_type char passed
				// on.
				intent.putExtra("comment_type", '3');
				startActivity(intent);
				break;
			case '4':
				intent = new Intent(MyCommentAndReplyActivity.this, DetailFunActivity.class);
				intent.putExtra("fun_id", (int) itemArticle.beanId);
				intent.putExtra("comment_type", '4');
				startActivity(intent);
				break;
			case '5':
				intent = new Intent(MyCommentAndReplyActivity.this, DetailSceneryActivity.class);
				intent.putExtra("scenery_id", (int) itemArticle.beanId);
				intent.putExtra("scenery_name", itemArticle.beanTitle);
				startActivity(intent);
				break;
			case '6':
				intent = new Intent(MyCommentAndReplyActivity.this, DetailAticlelActivity.class);
				intent.putExtra("article_id", itemArticle.beanId);
				intent.putExtra("column_id", itemArticle.beanColumnId);
				intent.putExtra("channel_id", 4);
				startActivity(intent);
				break;
			case '7':
				intent = new Intent(MyCommentAndReplyActivity.this, DetailCityActivity.class);
				intent.putExtra("activity_id", itemArticle.beanId);
				intent.putExtra("activity_title", itemArticle.beanContent);
				intent.putExtra("channel_id", 4);
				startActivity(intent);
				break;
			case '8':
				UniversityDetailActivity.getUniversityDetailAndGoIn(MyCommentAndReplyActivity.this, itemArticle.beanId, 0L, false);
				break;
			case '9':
				intent = new Intent(MyCommentAndReplyActivity.this, DetailAticlelActivity.class);
				intent.putExtra("article_id", itemArticle.beanId);
				intent.putExtra("column_id", itemArticle.beanColumnId);
				intent.putExtra("channel_id", 5);
				startActivity(intent);
				break;
			case 'a':
				intent = new Intent(MyCommentAndReplyActivity.this, DetailCityActivity.class);
				intent.putExtra("activity_id", itemArticle.beanId);
				intent.putExtra("activity_title", itemArticle.beanContent);
				intent.putExtra("channel_id", 5);
				startActivity(intent);
				break;
			// 'c' and 'd' build a MediaSimpleInfo with mediaType 1 and 2 and pass it to a static
			// entry method instead of building an Intent here.
			case 'c':
				MediaSimpleInfo simpleInfo = new MediaSimpleInfo();
				simpleInfo.id = itemArticle.beanId;
				simpleInfo.remoteUrl = itemArticle.remoteUrl;
				simpleInfo.name = itemArticle.beanTitle;
				simpleInfo.period = itemArticle.beanTime;
				simpleInfo.shortName = itemArticle.beanScr;
				simpleInfo.mediaType = 1;
				PaperAndMagazineContentActivity.getArticleInfoAndGoIn(MyCommentAndReplyActivity.this, simpleInfo, itemArticle.xmlPath,
						itemArticle.beanId);
				break;
			case 'd':
				MediaSimpleInfo innfo = new MediaSimpleInfo();
				innfo.id = itemArticle.beanId;
				innfo.remoteUrl = itemArticle.remoteUrl;
				innfo.name = itemArticle.beanTitle;
				innfo.logoId = itemArticle.beanLogo;
				innfo.mediaType = 2;
				NovelMainActivity.getNovelInfoAndGoIn(MyCommentAndReplyActivity.this, innfo);
				break;
			case 'h':
				intent = new Intent(MyCommentAndReplyActivity.this, DetailNearbyActivity.class);
				intent.putExtra("seller_id", itemArticle.beanId);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 设置不同字符串的颜色和大小
	 * 
	 * @param first
	 *            字，第一段字符
	 * @param second
	 *            字，第二段字符
	 * @param third
	 *            字，第三段字符
	 */
	private SpannableStringBuilder getTextWithDifferentStr(String first, String second, String third) {
		// Joins the three parts in order and styles them by offsets: the second part gets the old
		// gray color at 13 dip, the third the new gray color, and the first keeps the view's
		// style. Example: first "Title" (5 chars) and second "\nSrc   10:00" (12 chars) style
		// chars 5 to 17, and a third part starts at 17.
		SpannableStringBuilder builder = new SpannableStringBuilder(first);
		builder.append(second).append(third);
		// An empty second or third part gets no span, so a zero-length range is never set.
		if ((second != null && second.length() > 0)) {
			builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_old_gray)), first.length(), first.length() + second.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(new AbsoluteSizeSpan(13, true), first.length(), first.length() + second.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if ((third != null && third.length() > 0)) {
			builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_new_gray)), first.length() + second.length(),
					first.length() + second.length() + third.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		}
		return builder;
	}
}
