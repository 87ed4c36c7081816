/*
 * Shows one scenic spot's detail page, using the spot id, name and go counts passed in as intent
 * extras. A worker thread fetches the spot detail and reports back with message codes that
 * handleMessage turns into the next step. Code 0 starts a comment fetch, and its code 2 fills the
 * comment list; code 1 shows the reload panel instead. The want-to-go and already-gone buttons
 * share one clicked flag, seeded from stored preferences. Once either button is set, further
 * clicks on either one only show a toast. Touches are checked against the picture strip's vertical
 * bounds to set isPictureLocation.
 */
package com.velsatra.hongyi.hb.ui.life.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.bean.detail.Comment;
import com.velsatra.hongyi.hb.bean.detail.SceneryNews;
import com.velsatra.hongyi.hb.bean.detail.SceneryPicture;
import com.velsatra.hongyi.hb.bean.detail.ScenerySpotDetail;
import com.velsatra.hongyi.hb.network.ConnectionDetector;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.ui.life.base.CommentAdapter;
import com.velsatra.hongyi.hb.ui.life.base.SceneryNewsAdapter;
import com.velsatra.hongyi.hb.ui.life.interact.CommentActivity;
import com.velsatra.hongyi.hb.ui.life.interact.SceneryPictureListActivity;
import com.velsatra.hongyi.hb.ui.life.interact.ShareActivity;
import com.velsatra.hongyi.hb.ui.util.CommonProgressDialog;
import com.velsatra.hongyi.hb.ui.util.ImageViewWithUrl;
import com.velsatra.hongyi.hb.ui.util.SmallListView;

import java.util.ArrayList;
import java.util.List;

public class DetailSceneryActivity extends DetailBase {
	/**
	 * Accumulates every fetched comment page. Its size is compared against totalComment to decide
	 * whether another fetch is needed.
	 */
	private List<Comment> newsCommentlist;
	private ScenerySpotDetail sceneryDetail;
	/**
	 * Key for the detail request, comments, stored go and like state, the share link and the
	 * picture list.
	 */
	private long sceneryId;
	private String sceneryName;

	private SceneryDetailView sceneryDetailView;
	/**
	 * Counts shown on the two go buttons. They start from the intent extras (0 when absent) and
	 * are only incremented locally on click, never re-read from the fetched detail.
	 */
	private int wantToGo;
	private int alreadyGo;
	/**
	 * Go type values are sent to the server and are also part of the preference key for each
	 * button's stored state.
	 */
	private final int GO_TYPE_WANT = 1;
	private final int GO_TYPE_GONE = 2;
	/**
	 * Set by the click listener just before dealGoButtonClick is called with it.
	 */
	private int goType = GO_TYPE_WANT;
	/**
	 * -1 means the total is not known yet, so the first comment fetch never matches
	 * newsCommentlist.size() (0) and always goes to the network.
	 */
	private int totalComment = -1;
	/**
	 * Passed as the page number of the comment request; nothing in this class changes it from 1.
	 */
	private int pageIndex = 1;
	/**
	 * True once either go button was pressed on this page or is recorded as pressed in
	 * preferences. After that, dealGoButtonClick refuses both buttons.
	 */
	private boolean isGoStateClicked = false;

	private class SceneryDetailView {
		TextView title;
		ImageViewWithUrl logo;
		TextView content;
		Button wantToGo;
		Button alreadyGo;
		SmallListView introduceNewsList;
		SmallListView stragetyNewsList;
		LinearLayout imgLayout;
		TextView imgTitle;
		TextView commentTitle;
		SmallListView commentList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.place_detail);
		initViews();
	}

	/**
	 * Detail views must be set up before getData, because they read the sceneryId extra that the
	 * fetch uses.
	 */
	private void initViews() {
		initHeadViews();
		initDetailViews();
		getData();
	}

	private void initDetailViews() {
		// Without extras, sceneryId stays 0, sceneryName stays null and both counts stay 0.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			sceneryId = bundle.getInt("scenery_id");
			sceneryName = bundle.getString("scenery_name");
			wantToGo = bundle.getInt("want_to_go",0);
			alreadyGo = bundle.getInt("already_go",0);
		}
		setTitle("景点风光");
		sceneryDetailView = new SceneryDetailView();
		sceneryDetailView.title = (TextView) findViewById(R.id.place_title);
		sceneryDetailView.content = (TextView) findViewById(R.id.txt_scenery_content);
		sceneryDetailView.logo = (ImageViewWithUrl) findViewById(R.id.place_logo);
		sceneryDetailView.wantToGo = (Button) findViewById(R.id.btn_want_go);
		sceneryDetailView.alreadyGo = (Button) findViewById(R.id.btn_already_go);
		sceneryDetailView.wantToGo.setOnClickListener(onClickListener);
		sceneryDetailView.alreadyGo.setOnClickListener(onClickListener);
		sceneryDetailView.title.setText(sceneryName);
		sceneryDetailView.wantToGo.setText(String.format(
				getString(R.string.txt_want_to_go_num), wantToGo));
		sceneryDetailView.alreadyGo.setText(String.format(
				getString(R.string.txt_already_go_num), alreadyGo));
		sceneryDetailView.introduceNewsList = (SmallListView) findViewById(R.id.news_list);
		sceneryDetailView.stragetyNewsList = (SmallListView) findViewById(R.id.tip_list);
		sceneryDetailView.imgLayout = (LinearLayout) findViewById(R.id.ll_img);
		sceneryDetailView.imgTitle = (TextView) findViewById(R.id.sign_in);
		sceneryDetailView.imgTitle.setText(getString(R.string.txt_scenery_pic));
		sceneryDetailView.imgTitle.setTextSize(18);
		sceneryDetailView.commentTitle = (TextView) findViewById(R.id.comment_num);
		sceneryDetailView.commentList = (SmallListView) findViewById(R.id.comment_list);

		reloadLayout = (RelativeLayout) findViewById(R.id.rl_reload);
		bottomLayout = (RelativeLayout) findViewById(R.id.head);
		reloadLayout.setOnClickListener(onClickListener);
		btnComment = (ImageButton) findViewById(R.id.btn_comment);
		btnShare = (ImageButton) findViewById(R.id.btn_share);
		btnCollection = (ImageButton) findViewById(R.id.btn_star);

		// The star button starts non-clickable even though its listener is attached below;
		// checkCollectionState is called only after the detail has loaded.
		btnCollection.setClickable(false);
		btnShare.setOnClickListener(onClickListener);
		btnComment.setOnClickListener(onClickListener);
		btnCollection.setOnClickListener(onClickListener);
		newsCommentlist = new ArrayList<Comment>();

		// get the btn clicked state
		boolean state = preference.getGoOrInterestClicked('5',
				String.valueOf(sceneryId), UserInfo.getUserInfo().getUsername(),
				GO_TYPE_WANT);
		if (state) {
			sceneryDetailView.wantToGo
					.setBackgroundResource(R.drawable.go_btn_backgroud);
			sceneryDetailView.wantToGo.setTextColor(Color.WHITE);
			isGoStateClicked = true;
		}

		
		state = preference.getGoOrInterestClicked('5', String.valueOf(sceneryId),
				UserInfo.getUserInfo().getUsername(),
				GO_TYPE_GONE);
		if (state) {
			sceneryDetailView.alreadyGo
					.setBackgroundResource(R.drawable.go_btn_backgroud);
			sceneryDetailView.alreadyGo.setTextColor(Color.WHITE);
			isGoStateClicked = true;
		}
	}

	/**
	 * One listener serves every clickable control on the page and routes by view id.
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_share:
				initpopupwindow(v);
				break;

			case R.id.btn_comment:
				Intent intent = new Intent(DetailSceneryActivity.this,
						CommentActivity.class);
				intent.putExtra("comment_type", '5');
				intent.putExtra("news_id", sceneryId);
				intent.putExtra("news_title", sceneryName);
				intent.putExtra("channel_id", 4);
				startActivity(intent);
				break;

			case R.id.btn_star:
				// IsMultiClick from the base class filters rapid repeat taps before the star, go
				// and go-back actions run.
				if (!IsMultiClick())
					addToCollection('1', '5', sceneryId);
				break;

			case R.id.btn_already_go:
				if (!IsMultiClick()) {
					goType = GO_TYPE_GONE;
					dealGoButtonClick(goType);
				}
				break;

			case R.id.btn_want_go:
				if (!IsMultiClick()) {
					goType = GO_TYPE_WANT;
					dealGoButtonClick(goType);
				}
				break;

			// Retry hides the reload panel and repeats the whole detail fetch, including the
			// comment fetch that follows a success.
			case R.id.rl_reload:
				reloadLayout.setVisibility(View.GONE);
				getData();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Shared by the introduce and strategy lists. It casts the clicked list's adapter to
	 * SceneryNewsAdapter, so both lists must keep using that adapter.
	 */
	private OnItemClickListener onItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent(DetailSceneryActivity.this,
					DetailAticlelActivity.class);
			intent.putExtra("article_id", ((SceneryNews) ((SceneryNewsAdapter) parent
					.getAdapter()).getItem(position)).id);
			intent.putExtra("column_name", "景点资讯");
			intent.putExtra("FLAG_ARTICLE_TYPE", '6');
			intent.putExtra("channel_id", 4);
			startActivity(intent);
		}
	};

	/**
	 * Creates the progress dialog once and reuses it on reload, then fetches on a worker thread. A
	 * null result or a null detail sends code 1. Success runs the collection check and sends code
	 * 0. With no network, only a toast is shown and no message is sent.
	 */
	private void getData() {
		if (dialogProgress == null) {
			dialogProgress = new CommonProgressDialog(this, R.style.Theme_dialog);
		}
		dialogProgress.show();
		new Thread() {
			@Override
			public void run() {
				if (!ConnectionDetector.isNetworkAvailable(DetailSceneryActivity.this)) {
					Constants.makeToast(DetailSceneryActivity.this,
							R.string.toast_network_is_closed);
				} else {
					ConnResult<ScenerySpotDetail> result = JsonParseUtil
							.getSceneryDetail(sceneryId);
					if (result != null) {
						sceneryDetail = result.getResultObject();
						if (sceneryDetail != null) {
								checkCollectionState('1', '5', sceneryId);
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

	private void getNewsComment() {
		new Thread(new getNewsCommentThread()).start();
	}

	private class getNewsCommentThread implements Runnable {
		@Override
		public void run() {
			if (!ConnectionDetector.isNetworkAvailable(DetailSceneryActivity.this)) {
				Constants.makeToast(DetailSceneryActivity.this,
						R.string.toast_network_is_closed);
			} else {
				// When every known comment is already loaded, it sends code 2 so the list still
				// refreshes, but skips the request. For example, totalComment 12 with 12 comments
				// held gives a "no more data" toast.
				if (newsCommentlist.size() == totalComment) {
					Constants.makeToast(DetailSceneryActivity.this,
							R.string.toast_no_more_data);
					handler.sendEmptyMessage(2);
					return;
				}
				// The last argument is the one-character type code as a String.
				ConnResult<List<Comment>> result = JsonParseUtil
						.getInformationComment(sceneryId,
								2, pageIndex,
								String.valueOf('5') +"");
				if (result != null) {
					// The total is replaced from every response, so the stop check follows the
					// server's latest count.
					totalComment = result.getTotalNum();
					List<Comment> lst = result.getResultObject();
					if (null != lst) {
						// 刷新界面
						newsCommentlist.addAll(lst);
						handler.sendEmptyMessage(2);
					} else {
						handler.sendEmptyMessage(3);
					}
				} else {
					handler.sendEmptyMessage(3);
				}
			}
		}
	}

	@Override
	protected void setDataOnView() {
		if (sceneryDetail != null) {
			reloadLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.VISIBLE);
			sceneryDetailView.content
					.setText("\t\t" + sceneryDetail.content);
			sceneryDetailView.content.setTextSize(fontSize);
			sceneryDetailView.content.setLineSpacing(2, 1.3f);
			// Decoded once, this bitmap serves as the placeholder for the logo and for every
			// picture item.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.default_school_big_logo);

			sceneryDetailView.logo.setDefaultImg(bitmap);
			sceneryDetailView.logo.setImageUrl(sceneryDetail.bigLogo);

			List<SceneryNews> introduceList = sceneryDetail.intoduceNewsList;
			if (introduceList != null) {
				SceneryNewsAdapter adapter = new SceneryNewsAdapter(
						DetailSceneryActivity.this, introduceList);
				sceneryDetailView.introduceNewsList.setAdapter(adapter);
				sceneryDetailView.introduceNewsList
						.setOnItemClickListener(onItemClickListener);
				adapter.notifyDataSetChanged();
			}

			List<SceneryNews> strategyList = sceneryDetail.strategyNewsList;
			if (strategyList != null) {
				SceneryNewsAdapter adapter = new SceneryNewsAdapter(
						DetailSceneryActivity.this, strategyList);
				sceneryDetailView.stragetyNewsList.setAdapter(adapter);
				sceneryDetailView.stragetyNewsList
						.setOnItemClickListener(onItemClickListener);
				adapter.notifyDataSetChanged();
			}

			List<SceneryPicture> imgList = sceneryDetail.picList;
			if (imgList != null) {
				// Inflates one view per picture and appends it to imgLayout, so the strip grows
				// with picList.
				for (int i = 0; i < imgList.size(); i++) {
					View view = LayoutInflater.from(DetailSceneryActivity.this)
							.inflate(R.layout.show_picture, null);
					ImageViewWithUrl img = (ImageViewWithUrl) view
							.findViewById(R.id.img);
					TextView text = (TextView) view.findViewById(R.id.text);
					img.setDefaultImg(bitmap);
					img.setImageUrl(imgList.get(i).pictureId, true);
					// Tapping any picture opens the spot's full picture list rather than the
					// tapped picture alone.
					img.setOnClickListener(imgOnClickListener);
					text.setText(imgList.get(i).detail);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.MATCH_PARENT);
					// Margins are in pixels: 10 on the left and right and 5 below each picture.
					params.setMargins(10, 0, 10, 5);
					params.gravity = Gravity.CENTER_VERTICAL;
					sceneryDetailView.imgLayout.addView(view, params);
				}
			}
		}
	}

	/**
	 * With comments present, it marks the liked ones, shows the total count and binds a fresh
	 * adapter. A tap on any row opens the spot's comment screen, not that comment. An empty list
	 * hides the whole comments section.
	 */
	private void updateCommentContent() {
		if (newsCommentlist != null && newsCommentlist.size() > 0) {
			newsCommentlist = updateZanClickedState(newsCommentlist);
			sceneryDetailView.commentTitle.setText(totalComment + "");
			CommentAdapter adapter = new CommentAdapter(this,
					newsCommentlist, fingerUpRes[4]);
			sceneryDetailView.commentList.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			sceneryDetailView.commentList
					.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = new Intent(
									DetailSceneryActivity.this,
									CommentActivity.class);
							intent.putExtra("comment_type", '5');
							intent.putExtra("news_id", sceneryId);
							intent.putExtra("news_title", sceneryName);
							intent.putExtra("channel_id",
									4);
							startActivity(intent);
						}
					});
		} else {
			findViewById(R.id.ll_comments).setVisibility(View.GONE);
		}
	}

	/**
	 * Sets isZanClicked to true on comments recorded as liked by the current user; it never clears
	 * the flag. It mutates and returns the same list, and null in gives null out.
	 */
	private List<Comment> updateZanClickedState(List<Comment> lst) {
		if (null == lst) {
			return null;
		} else {
			String account = UserInfo.getUserInfo().getUsername();
			for (Comment c : lst) {
				if (preference.getCommentZanState('5', c.id, account)) {
					c.isZanClicked = true;
				}
			}
			return lst;
		}
	}
	
	/**
	 * Posts the go action off the UI thread. The preference is stored only when sendSceneryGoInfo
	 * returns nonzero, while the caller has already highlighted the button and bumped the count.
	 */
	private void sendGoInfoThread(final int goType) {
		new Thread() {
			@Override
			public void run() {
				if (!ConnectionDetector.isNetworkAvailable(DetailSceneryActivity.this)) {
					Constants.makeToast(DetailSceneryActivity.this,
							R.string.toast_network_is_closed);
				} else {
					if (JsonParseUtil.sendSceneryGoInfo(sceneryId, goType,
							UserInfo.getUserInfo().getUsername()) != 0) {
						preference.setGoOrInterestClicked('5',
								String.valueOf(sceneryId), UserInfo.getUserInfo()
										.getUsername(), goType);
					}
				}
			}
		}.start();
	}

	@Override
	protected void onShareClick(View v) {
		// The link is the share base followed by /<sceneryId>-5; for example, id 42 appends /42-5.
		StringBuilder contentUrlSb = new StringBuilder("http://www.sharehost.example/app/share");
		contentUrlSb.append('/').append(String.valueOf(sceneryId))
				.append('-').append('5');
		// Dereferences sceneryDetail, so sharing requires the detail to have loaded.
		String content = sceneryDetail.title;
		String contentUrl = contentUrlSb.toString();
		long logoId = sceneryDetail.bigLogo;
		// The direct share helpers all receive a null logo URL; only the weibo path passes the
		// logo id, through ShareActivity.
		String logoUrl = null;
		switch (v.getId()) {
		case R.id.share_by_email:
			shareToEmail(contentUrl, content, logoUrl);
			break;
		case R.id.share_by_msg:
			shareToSMS(contentUrl, content, logoUrl);
			break;
		case R.id.share_by_weixin:
			shareToWexin(contentUrl, content, logoUrl);
			break;
		case R.id.share_by_friends:
			shareToCircle(contentUrl, content, logoUrl);
			break;
		case R.id.share_by_qq:
			shareToQQ(contentUrl, content, logoUrl);
			break;
		case R.id.share_by_weibo:
			Intent intent = new Intent(this, ShareActivity.class);
			intent.putExtra("logo_id", logoId);
			intent.putExtra("type", '5');
			intent.putExtra("title", sceneryDetail.title);
			intent.putExtra("news_id", sceneryId);
			intent.putExtra("channel_id", 4);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:// 成功获取景点详细内容
			getNewsComment();
			break;
		case 1:// 获取服务器数据失败
			reloadLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);
			break;
		case 2:// 评论获取成功
			updateCommentContent();
			break;
		case 3:// 评论获取失败
			break;
		default:
			break;
		}
		return false;
	}
	
	private OnClickListener imgOnClickListener = new OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(DetailSceneryActivity.this,
					SceneryPictureListActivity.class);
			intent.putExtra("scenery_id", sceneryId);
			startActivity(intent);
		}
	};
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int[] location = new int[2];
		int height = sceneryDetailView.imgLayout.getMeasuredHeight();
		sceneryDetailView.imgLayout.getLocationOnScreen(location);
		if (ev.getRawY() > location[1]
				&& ev.getRawY() < (location[1] + height)) {
			isPictureLocation = true;
		} else {
			isPictureLocation = false;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * 景点：“想去”、“已去”按钮点击事件
	 * @param goType
	 * 		==1:表示想去
	 * 		==2:表示已去
	 */
	private void dealGoButtonClick(int goType){
		if (goType == GO_TYPE_GONE) {
			// Acts only if no go state is set and the button is clickable. The count and highlight
			// update right after the send starts, without waiting for the server's answer.
			if (!isGoStateClicked && sceneryDetailView.alreadyGo.isClickable()) {
				sendGoInfoThread(goType);
				alreadyGo++;
				sceneryDetailView.alreadyGo.setText(String.format(
						getString(R.string.txt_already_go_num), alreadyGo));
				sceneryDetailView.alreadyGo
						.setBackgroundResource(R.drawable.go_btn_backgroud);
				sceneryDetailView.alreadyGo.setTextColor(Color.WHITE);
				isGoStateClicked = true;
			} else {
				Constants.makeToast(DetailSceneryActivity.this,
						R.string.toast_double_click);
			}
		} else {
			if (!isGoStateClicked
					&& sceneryDetailView.wantToGo.isClickable()) {
				sendGoInfoThread(goType);
				wantToGo++;
				sceneryDetailView.wantToGo.setText(String.format(
						getString(R.string.txt_want_to_go_num), wantToGo));
				sceneryDetailView.wantToGo
						.setBackgroundResource(R.drawable.go_btn_backgroud);
				sceneryDetailView.wantToGo.setTextColor(Color.WHITE);
				isGoStateClicked = true;
			} else {
				Constants.makeToast(DetailSceneryActivity.this,
						R.string.toast_double_click);
			}
		}
	}
}
