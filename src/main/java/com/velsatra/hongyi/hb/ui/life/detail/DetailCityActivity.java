/*
 * Shows the detail page for one city or campus activity. onCreate wires the views, reads the
 * activity id and channel from the intent, and starts a background fetch. The fetch reports
 * through handler messages to handleMessage. On success it renders the article body, the activity
 * facts, the join/interest buttons and related reading, then starts a second thread that loads
 * comments and posts back to render a preview of up to three. The channel id chosen at start picks
 * both the backend calls and the activityType code used for comments, preferences, collection and
 * sharing.
 */
package com.velsatra.hongyi.hb.ui.life.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.bean.detail.ArticleItem;
import com.velsatra.hongyi.hb.bean.detail.CityActivityDetail;
import com.velsatra.hongyi.hb.bean.detail.Comment;
import com.velsatra.hongyi.hb.bean.detail.FurtherReading;
import com.velsatra.hongyi.hb.bean.life.Recommend;
import com.velsatra.hongyi.hb.network.ConnectionDetector;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.StringUtil;
import com.velsatra.hongyi.hb.tools.Tools;
import com.velsatra.hongyi.hb.ui.life.interact.CommentActivity;
import com.velsatra.hongyi.hb.ui.life.interact.PictureBrowserActivity;
import com.velsatra.hongyi.hb.ui.life.interact.ShareActivity;
import com.velsatra.hongyi.hb.ui.util.CommonProgressDialog;
import com.velsatra.hongyi.hb.ui.util.ImageViewWithUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动详情
 * 
 */
public class DetailCityActivity extends DetailBase {

	/**
	 * Replaced by the fetch thread's parsed result; stays an empty instance until then, and may be
	 * set to null if parsing yields nothing.
	 */
	private CityActivityDetail articleDetail;
	/**
	 * Placeholder bitmap shared by every image view this screen creates; recycled in onDestroy.
	 */
	private Bitmap defaultImg;

	private final int GO_TYPE_INTEREST = 1;
	private final int GO_TYPE_JOIN = 2;
	
	/**
	 * Last go-button type pressed, either GO_TYPE_JOIN or GO_TYPE_INTEREST, and also the code sent
	 * to the server and stored in preferences.
	 */
	private int goType = GO_TYPE_JOIN;  
	
	private TextView txtTitle, txtSrc, txtTime;
	private LinearLayout articleLayout, otherLayout, readingLayout;
	private LayoutInflater layoutInflater;
	private RelativeLayout bottomLayout;
	private List<Comment> newsCommentlist;
	private final String NEW_LINE = "\n\t\t";
	private final String NEW_SECTION = "\t\t";

	/** 如果有图片,imgNo会大于0 */
	private int imgNo = 0;
	/**
	 * Id of the activity to show; used for the detail fetch, comments, go-info, collection and the
	 * share address.
	 */
	private long activityId;
	/**
	 * Images in article order, handed whole to the picture browser; each entry's id is the item's
	 * index in articleItemList, not its index among images.
	 */
	private ArrayList<Recommend> listImg;
	/**
	 * Comment page requested from the server; this file only ever sends the value 1.
	 */
	private int pageIndex = 1;
	/**
	 * Total comment count reported by the server; -1 means not yet known, so the first size check
	 * against the list can never match.
	 */
	private int totalComment = -1;
	/**
	 * Selects the backend: 4 for city activities, 5 for campus ones; any other value makes the
	 * detail fetch fail.
	 */
	private int fromChannelId = 4;
	private View tipView;
	/**
	 * Drawable used as the background of a join or interest button once it has been pressed.
	 */
	private int srcId;
	/**
	 * One-character type code sent with comments, preferences, collection and sharing: '7' for
	 * channel 4 and other channels, 'a' for channel 5.
	 */
	private char activityType = '7';
	private LinearLayout activityDetailLayout;
	private ActivityView activityView;
	/**
	 * Set from stored preferences on load or after a press; once true, further presses only show a
	 * toast.
	 */
	private boolean isJoinClicked = false;
	private boolean isInterestClicked = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_detail);
		// Views and intent extras must be read first, because the fetch thread reads activityId
		// and fromChannelId.
		initViews();
		startGetArticle();
	}

	private void initViews() {
		super.initHeadViews();
		layoutInflater = LayoutInflater.from(this);
		tipView = findViewById(R.id.tip);
		txtTitle = (TextView) findViewById(R.id.article_title);
		txtTime = (TextView) findViewById(R.id.article_time);
		txtSrc = (TextView) findViewById(R.id.article_src);
		findViewById(R.id.time_src).setVisibility(View.GONE);
		articleLayout = (LinearLayout) findViewById(R.id.article_content);
		otherLayout = (LinearLayout) findViewById(R.id.other_content);
		readingLayout = (LinearLayout) findViewById(R.id.reading_layout);

		// The stub is inflated once here; its layout then holds the activity facts, the go buttons
		// and later the first article image.
		ViewStub viewStub = (ViewStub) findViewById(R.id.detail_stub);
		activityDetailLayout = (LinearLayout) viewStub.inflate();
		activityDetailLayout.setPadding(0, 0, 0, 0);
		activityView=new ActivityView();
		activityView.title = (TextView) activityDetailLayout.findViewById(R.id.activity_title);
		activityDetailLayout.findViewById(R.id.ll_activity_head).setBackgroundColor(Color.TRANSPARENT);
		activityDetailLayout.findViewById(R.id.ll_activity_end).setBackgroundColor(Color.TRANSPARENT);
		activityDetailLayout.findViewById(R.id.ll_activity_end).setPadding(13, 0, 13, 0);
		activityDetailLayout.findViewById(R.id.view1).setVisibility(View.INVISIBLE);
		activityDetailLayout.findViewById(R.id.view2).setVisibility(View.GONE);
		activityDetailLayout.findViewById(R.id.ll_activity).setPadding(10, 0, 10, 0);
		
		activityView.time = (TextView) activityDetailLayout.findViewById(R.id.activity_time);
		activityView.addr = (TextView) activityDetailLayout.findViewById(R.id.activity_addr);
		activityView.price = (TextView) activityDetailLayout.findViewById(R.id.activity_price);
		activityView.leader = (TextView) activityDetailLayout.findViewById(R.id.activity_leader);
		activityView.joinNum = (TextView) activityDetailLayout.findViewById(R.id.join_num);
		activityView.interestNum = (TextView) activityDetailLayout.findViewById(R.id.interest_num);
		activityView.addToSchedule = (TextView) activityDetailLayout.findViewById(R.id.add_to_schedule);
		activityView.logo = (ImageViewWithUrl) activityDetailLayout.findViewById(R.id.activity_logo);
		activityView.logo.setVisibility(View.GONE);
		
		activityView.joinNum.setOnClickListener(onClickListener);
		activityView.interestNum.setOnClickListener(onClickListener);
		activityView.addToSchedule.setOnClickListener(onClickListener);

		btnComment = (ImageButton) findViewById(R.id.btn_comment);
		btnShare = (ImageButton) findViewById(R.id.btn_share);
		btnCollection = (ImageButton) findViewById(R.id.btn_star);
		// Collection stays unclickable here; checkCollectionState is only called after the detail
		// loads.
		btnCollection.setClickable(false);
		btnShare.setOnClickListener(onClickListener);
		btnComment.setOnClickListener(onClickListener);
		btnCollection.setOnClickListener(onClickListener);

		reloadLayout = (RelativeLayout) findViewById(R.id.rl_reload);
		bottomLayout = (RelativeLayout) findViewById(R.id.head);
		reloadLayout.setOnClickListener(onClickListener);
		articleDetail = new CityActivityDetail();
		listImg = new ArrayList<Recommend>();
		Bundle intentBundle = getIntent().getExtras();
		if (intentBundle != null) {
			activityId = intentBundle.getLong("activity_id");
			// getInt gives 0 when the key is absent, which replaces the default 4 and falls into
			// the default channel branches.
			fromChannelId = intentBundle.getInt("channel_id");
			String title = intentBundle.getString("column_name");
			if (title == null) {
				title = "";
			}
			setTitle(title);
		}
		newsCommentlist = new ArrayList<Comment>();
		defaultImg = BitmapFactory.decodeResource(getResources(), R.drawable.default_big_image);

		// Runs after the extras are read, so activityType and srcId match the incoming channel.
		setTipViewColor();
	}

	/**
	 * Maps the channel to the tip bar colour, activityType and srcId; for any channel other than 4
	 * or 5 the tip colour is left unchanged.
	 */
	private void setTipViewColor() {
		switch (fromChannelId) {
		case 4:
			tipView.setBackgroundColor(getResources().getColor(R.color.color_find_city));
			activityType = '7';
			srcId=R.drawable.go_btn_backgroud;
			break;
		case 5:
			tipView.setBackgroundColor(getResources().getColor(R.color.color_chu_smart));
			activityType = 'a';
			srcId=R.drawable.go_btn_backgroud;
			break;

		default:
			activityType = '7';
			srcId=R.drawable.go_btn_backgroud;
			break;
		}
	}

	/**
	 * Runs on a worker thread; sends message 0 when a detail object was parsed, and 1 for an
	 * unknown channel, a null result or a null payload.
	 */
	private class getArticleThread implements Runnable {

		@Override
		public void run() {
			ConnResult<CityActivityDetail> informationResult = null;
			switch (fromChannelId) {
			case 4:
				informationResult = JsonParseUtil.getCityActivityDetail(activityId);
				break;
			case 5:
				informationResult = JsonParseUtil.getUniversityActivityDetail(activityId);
				break;
			}
			if (informationResult != null) {
				articleDetail = informationResult.getResultObject();
				if (articleDetail != null) {
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
				}
			} else {
				handler.sendEmptyMessage(1);
			}
		}

	}

	/**
	 * Loads one comment page off the UI thread; message 2 means the list is ready, 3 means the
	 * request or its payload failed.
	 */
	private class getNewsCommentThread implements Runnable {

		@Override
		public void run() {
			// The no-network branch sends no message, so the comment area simply stays empty.
			if (!ConnectionDetector.isNetworkAvailable(DetailCityActivity.this)) {
				Constants.makeToast(DetailCityActivity.this, R.string.toast_network_is_closed);

			} else if (newsCommentlist.size() == totalComment) {
				Constants.makeToast(DetailCityActivity.this, R.string.toast_no_more_data);
				handler.sendEmptyMessage(2);
			} else {
				ConnResult<List<Comment>> result = JsonParseUtil.getInformationComment(activityId, 2, pageIndex,
						String.valueOf(activityType));
				if (result != null) {
					// The server total is stored even if the list turns out null, so later size
					// checks compare against it.
					totalComment = result.getTotalNum();
					List<Comment> list = result.getResultObject();

					if (list != null) {
						newsCommentlist.addAll(list);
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

	/**
	 * Runs on the UI thread after message 0, filling the page from articleDetail.
	 */
	private void updateArticleContent() {
		reloadLayout.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.VISIBLE);
		if (articleDetail != null) {
			txtTitle.setText(articleDetail.content);
			txtSrc.setText(articleDetail.leaderName);
			txtTime.setText(articleDetail.time);

			List<ArticleItem> list = articleDetail.articleItemList;
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			// Walks the article items in order, turning each into either an image view or a text
			// view.
			for (int i = 0; i < list.size(); i++) {
				ArticleItem item = list.get(i);
				params.setMargins(0, 10, 0, 10);
				if (item.getIsImg()) {
					ImageViewWithUrl img = new ImageViewWithUrl(this);
					img.setPadding(0, 5, 0, 5);
					img.setScaleType(ScaleType.FIT_XY);
					img.setDefaultImg(defaultImg);
					img.setScaleToDefaultImgWidth(true);
					img.setScaleToDefaultImgHeight(false);
					img.setImageUrl(item.getImgId());
					img.setOnClickListener(imgOnClickListener);

					Recommend recommend = new Recommend();
					recommend.imgId = item.getImgId();
					recommend.id = i;
					recommend.detail = "";
					listImg.add(recommend);
					// imgNo counts images seen so far; the first one goes to the top of the
					// activity block and later ones go into the article body.
					imgNo++;
					if (imgNo == 1) {
						ImageViewWithUrl logo = new ImageViewWithUrl(this);
						logo.setPadding(0, 5, 0, 5);
						logo.setScaleType(ScaleType.FIT_XY);
						logo.setScaleToDefaultImgWidth(true);
						logo.setScaleToDefaultImgHeight(false);
						logo.setDefaultImg(defaultImg);
						logo.setImageBitmap(defaultImg);
						logo.setImageUrl(item.getImgId());
						// Index 0 puts the first image above everything else already in the
						// activity detail layout.
						activityDetailLayout.addView(img,0, params);
					} else {
						articleLayout.addView(img, params);
					}
				} else {
					TextView txt = new TextView(this);
					txt.setTextSize(fontSize);
					txt.setTextColor(getResources().getColor(R.color.color_gray_d));
					txt.setLineSpacing(2.0f, 1.3f);
					Spanned spanned = Html.fromHtml(item.getText());
					// The HTML is flattened to plain text, the first blank line is dropped and
					// every newline gets a tab indent, e.g. "a\n\nb\nc" becomes "\t\tab\n\t\tc".
					txt.setText(NEW_SECTION + spanned.toString().replaceFirst("\n\n", "").replace("\n", NEW_LINE));
					articleLayout.addView(txt,params);
				}
			}
			activityView.title.setText(getString(R.string.txt_activity_detail));
			activityView.title.setHeight(Tools.getSPToDIP(this, 40));
			activityView.title.setBackgroundColor(Color.WHITE);
			activityView.title.setPadding(18, 0, 0, 0);
			
			Drawable drawable = getResources().getDrawable(R.drawable.ic_sm_time);
			activityView.time.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			activityView.time.setCompoundDrawablePadding(3);
			drawable = getResources().getDrawable(R.drawable.ic_sm_dd);
			activityView.addr.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			activityView.addr.setCompoundDrawablePadding(3);
			drawable = getResources().getDrawable(R.drawable.ic_sm_fq);
			activityView.leader.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			activityView.leader.setCompoundDrawablePadding(3);
			drawable = getResources().getDrawable(R.drawable.ic_sm_fy);
			activityView.price.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			activityView.price.setCompoundDrawablePadding(3);
			
			activityView.time.setLineSpacing(2.0f, 1.3f);
			activityView.addr.setLineSpacing(2.0f, 1.3f);
			activityView.price.setLineSpacing(2.0f, 1.3f);
			activityView.leader.setLineSpacing(2.0f, 1.3f);
			
			activityView.time.setText(getString(R.string.txt_activity_time) + articleDetail.time);
			activityView.addr.setText(getString(R.string.txt_activity_addr) + articleDetail.address);
			activityView.price.setText(getString(R.string.txt_activity_cost) + articleDetail.price);
			activityView.leader.setText(getString(R.string.txt_activity_leader) + articleDetail.leaderName);
			// Counts are put into localized format strings; the same strings are reused when a
			// press increments the counts.
			activityView.joinNum.setText(String.format(getString(R.string.txt_activity_join_num), articleDetail.joinNum));
			activityView.interestNum.setText(String.format(getString(R.string.txt_activity_interest_num), articleDetail.interestNum));
			
			
			TextView txtActivityDetail = new TextView(this);
			txtActivityDetail.setText("活动详情");
			txtActivityDetail.setTextSize(16);
			txtActivityDetail.setGravity(Gravity.CENTER_VERTICAL);
			txtActivityDetail.setPadding(18, 0, 0, 0);
			txtActivityDetail.setBackgroundColor(Color.WHITE);
			LayoutParams param2 = new LayoutParams(LayoutParams.MATCH_PARENT, Tools.getSPToDIP(this, 40));
			param2.setMargins(0, 20, 0, 0);
			// The section header is appended after the first image, if any, since that image sits
			// at index 0.
			activityDetailLayout.addView(txtActivityDetail,param2);
			
			// Both buttons start in the unpressed look; the checks below switch them to srcId and
			// white text if this user pressed them before.
			activityView.joinNum.setBackgroundResource(R.drawable.want_btn_background);
			activityView.interestNum.setBackgroundResource(R.drawable.want_btn_background);
			activityView.joinNum.setTextColor(getResources().getColor(R.color.color_orange));
			activityView.interestNum.setTextColor(getResources().getColor(R.color.color_orange));
	
			// 活动的点击状态目前使用本地保存
			if(preference.getGoOrInterestClicked(activityType, String.valueOf(activityId), UserInfo.getUserInfo().getUsername(), GO_TYPE_INTEREST)){
				//若已经点击过，改变背景和字体颜色
				activityView.interestNum.setBackgroundResource(srcId);
				activityView.interestNum.setTextColor(Color.WHITE);
				isInterestClicked=true;
			}
			
			// The saved key combines activityType, activityId, the current username and the go
			// type, so the state is per user and per button.
			if(preference.getGoOrInterestClicked(activityType, String.valueOf(activityId), UserInfo.getUserInfo().getUsername(), GO_TYPE_JOIN)){
				activityView.joinNum.setBackgroundResource(srcId);
				activityView.joinNum.setTextColor(Color.WHITE);
				isJoinClicked=true;
			}
			
			// 相关阅读
			List<FurtherReading> readingList = articleDetail.readingList;
			RelativeLayout furtherLayout = (RelativeLayout) layoutInflater.inflate(R.layout.nearby_enjoy_img, null);
			TextView readingTitle = (TextView) furtherLayout.findViewById(R.id.sign_in);
			readingTitle.setText(getString(R.string.txt_article_reading_tip));
			LinearLayout linearLayout = (LinearLayout) furtherLayout.findViewById(R.id.ll_img);
			// The related-reading block is added only when at least one item exists; each item is
			// an image and title in a horizontal row.
			if (readingList != null && readingList.size() > 0) {
				for (int i = 0; i < readingList.size(); i++) {
					View view = LayoutInflater.from(this).inflate(R.layout.show_picture, null);
					ImageViewWithUrl img = (ImageViewWithUrl) view.findViewById(R.id.img);
					TextView text = (TextView) view.findViewById(R.id.text);
					img.setDefaultImg(defaultImg);
					img.setImageUrl(readingList.get(i).logoId);
					text.setText(readingList.get(i).title);
					LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
					params2.setMargins(10, 0, 10, 5);
					params2.gravity = Gravity.CENTER_VERTICAL;
					linearLayout.addView(view, params2);
				}
				readingLayout.addView(furtherLayout);
			}

		}
	}

	/**
	 * Appends a comment header and at most three comment rows, each followed by a one-pixel
	 * divider, to otherLayout; with no comments nothing is added.
	 */
	private void updateCommentContent() {
		if (newsCommentlist != null && newsCommentlist.size() > 0) {
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.topMargin = 45;
			LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.comment_tip_layout, null);
			TextView txtNum = (TextView) layout.findViewById(R.id.txt_comment_num);
			// Shows the server total, not the number of rows drawn, e.g. "12" even though only
			// three appear.
			txtNum.setText(String.format(getString(R.string.txt_comment_num), totalComment));
			otherLayout.addView(layout, params);

			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.user_logo);
			for (int i = 0; i < newsCommentlist.size(); i++) {
				if (i == 3)
					break;
				View convertView = LayoutInflater.from(this).inflate(R.layout.list_item_comment_news, null);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.name = (TextView) convertView.findViewById(R.id.user_name);
				viewHolder.num = (TextView) convertView.findViewById(R.id.zan_num);
				viewHolder.content = (TextView) convertView.findViewById(R.id.comment_content);
				viewHolder.time = (TextView) convertView.findViewById(R.id.comment_time);
				viewHolder.logo = (ImageViewWithUrl) convertView.findViewById(R.id.user_logo);
				Comment comment = newsCommentlist.get(i);
				// Liked state comes from local preferences keyed by type, comment id and user, and
				// is written back onto the comment object.
				if (preference.getCommentZanState(activityType, comment.id, UserInfo.getUserInfo().getUsername())) {
					comment.isZanClicked = true;
				}
				viewHolder.logo.setDefaultImg(bitmap);
				viewHolder.logo.setImageUrl(comment.userLogoId);
				// The account name is shown unless a non-null nickname is present, which then
				// replaces it.
				viewHolder.name.setText(comment.getAccount());
				if (!StringUtil.isNull(comment.getAccountNick()))
					viewHolder.name.setText(comment.getAccountNick());
				viewHolder.num.setText(String.valueOf(comment.getGoodAmount()));
				if (comment.isZanClicked) {
					Drawable drawable = getResources().getDrawable(fingerResId);
					viewHolder.num.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
				}
				viewHolder.time.setText(comment.getTime());
				// A parent id of -1 marks a top-level comment; any other value marks a reply,
				// shown with a coloured reply prefix and the parent's nickname.
				if (comment.getParentId() == -1)
					viewHolder.content.setText(comment.getContent());
				else
					// 用户文本先转义，避免被当作HTML解析
					viewHolder.content.setText(Html.fromHtml("<font color=#00BFFF>回复 "
							+ TextUtils.htmlEncode(String.valueOf(comment.getParentAccountNick())) + "</font>："
							+ TextUtils.htmlEncode(String.valueOf(comment.getContent()))));

				otherLayout.addView(convertView);

				View view = new View(this);
				view.setBackgroundColor(getResources().getColor(R.color.color_hui));
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
				params2.setMargins(5, 5, 5, 5);
				otherLayout.addView(view, params2);

			}
			// Tapping anywhere in the comment block opens the full comment screen with the same
			// extras as the comment button.
			otherLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(DetailCityActivity.this, CommentActivity.class);
					i.putExtra("comment_type", activityType);
					i.putExtra("news_id", activityId);
					i.putExtra("news_title", articleDetail.content);
					i.putExtra("channel_id", fromChannelId);
					startActivity(i);
				}
			});
		}
	}

	@Override
	protected void onShareClick(View v) {
		// The share address is the base plus "/" + activity id + "-" + type code, e.g. id 123 on
		// channel 5 gives ".../123-a".
		StringBuilder builder = new StringBuilder("http://www.share-site.example/app/share");
		builder.append('/').append(String.valueOf(activityId)).append('-').append(activityType);
		String url = builder.toString();
		String title = articleDetail.content;
		// Only the Weibo branch supplies an image; every other share target receives a null image.
		String imageUrl = null;
		switch (v.getId()) {
		case R.id.share_by_weibo:
			Intent i=new Intent(DetailCityActivity.this,ShareActivity.class);
			i.putExtra("channel_id", fromChannelId);
			// Uses the first collected image when there is one, otherwise the image id of the
			// first article item.
			i.putExtra("logo_id", imgNo > 0 ? listImg.get(0).imgId : articleDetail.articleItemList.get(0).getImgId());
			i.putExtra("type", activityType);
			i.putExtra("title", articleDetail.content);
			i.putExtra("news_id", activityId);
			startActivity(i);
			break;
		case R.id.share_by_weixin:
			shareToWexin(url, title, imageUrl);
			break;
		case R.id.share_by_friends:
			shareToCircle(url, title, imageUrl);
			break;
		case R.id.share_by_qq:
			shareToQQ(url, title, imageUrl);
			break;
		case R.id.share_by_msg:
			shareToSMS(url, title, imageUrl);
			break;
		case R.id.share_by_email:
			shareToEmail(url, title, imageUrl);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the progress dialog first; handleMessage cancels it when any result message arrives.
	 */
	private void startGetArticle() {
		dialogProgress = new CommonProgressDialog(this, R.style.Theme_dialog);
		dialogProgress.show();
		new Thread(new getArticleThread()).start();
	}

	private void getNewsComment() {
		new Thread(new getNewsCommentThread()).start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every message cancels the progress dialog, including 3, which otherwise has no case
		// here.
		if (dialogProgress != null)
			dialogProgress.cancel();
		switch (msg.what) {
		case 0:
			// Success checks the collection state, renders the article and only then requests
			// comments, so comments always draw below the article.
			checkCollectionState('1', activityType, activityId);
			updateArticleContent();
			getNewsComment();
			break;
		case 1:
			// Failure shows the reload panel; tapping it hides itself and fetches again.
			reloadLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);
			break;
		case 2:
			updateCommentContent();
			break;
		}
		return super.handleMessage(msg);
	}

	/**
	 * Any article image opens the browser with the whole image list rather than only the tapped
	 * picture.
	 */
	private OnClickListener imgOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(DetailCityActivity.this, PictureBrowserActivity.class);
			intent.putExtra("from", false);
			intent.putExtra("collect_type", '0');
			intent.putParcelableArrayListExtra("imglist", listImg);
			intent.putExtra("channel_id", fromChannelId);
			startActivity(intent);
		}

	};

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_reload:
				reloadLayout.setVisibility(View.GONE);
				startGetArticle();
				break;
			case R.id.btn_comment:
				Intent intent = new Intent(DetailCityActivity.this, CommentActivity.class);
				intent.putExtra("comment_type", activityType);
				intent.putExtra("news_id", activityId);
				intent.putExtra("news_title", articleDetail.content);
				intent.putExtra("channel_id", fromChannelId);
				startActivity(intent);
				break;
			case R.id.btn_share:
				initpopupwindow(v);
				break;
			case R.id.btn_star:
				// IsMultiClick guards against rapid repeat taps before adding to the collection.
				if (!IsMultiClick())
					addToCollection('1', activityType, activityId);
				break;
			case R.id.join_num:
				goType=GO_TYPE_JOIN;
				dealGoButtonClick(goType);
				break;
			case R.id.interest_num:
				goType=GO_TYPE_INTEREST;
				dealGoButtonClick(goType);
				break;
			}
		}
	};

	/**
	 * Updates the count and button look at once and sets the pressed flag before the server
	 * replies, so a second press always shows the double-click toast.
	 */
	private void dealGoButtonClick(int goType) {
		if (goType == GO_TYPE_INTEREST) {
			if (!isInterestClicked) {
				sendGoInfoThread(goType);
				// The count is increased locally, e.g. 5 becomes 6, whether or not the server call
				// later succeeds.
				articleDetail.interestNum++;
				activityView.interestNum.setText(String.format(getString(R.string.txt_activity_interest_num), articleDetail.interestNum));
				activityView.interestNum.setTextColor(Color.WHITE);
				activityView.interestNum.setBackgroundResource(srcId);
				isInterestClicked = true;
			} else {
				Constants.makeToast(DetailCityActivity.this, R.string.toast_double_click);
			}
		} else {
			if(!isJoinClicked){
				sendGoInfoThread(goType);
				articleDetail.joinNum++;
				activityView.joinNum.setText(String.format(getString(R.string.txt_activity_join_num), articleDetail.joinNum));
				activityView.joinNum.setTextColor(Color.WHITE);
				activityView.joinNum.setBackgroundResource(srcId);
				isJoinClicked = true;
			}else{
				Constants.makeToast(DetailCityActivity.this, R.string.toast_double_click);
			}
		}
	}

	/**
	 * Sends the join or interest choice on a new thread; the progress dialog is shown first and
	 * cancelled through handler.post so that it happens on the handler's thread.
	 */
	private void sendGoInfoThread(final int goType) {
		if (dialogProgress != null) {
			dialogProgress = new CommonProgressDialog(this);
			dialogProgress.setCancelable(false);
		}
		dialogProgress.show();
		new Thread() {
			@Override
			public void run() {
				if (!ConnectionDetector.isNetworkAvailable(DetailCityActivity.this)) {
					Constants.makeToast(DetailCityActivity.this, R.string.toast_network_is_closed);
					handler.post(new Runnable() {

						@Override
						public void run() {
							if (dialogProgress != null)
								dialogProgress.cancel();
						}
					});
				} else {
					// A code of 0 is treated as failure, and also results for an unknown channel,
					// where no call is made.
					long code=0;
					switch (fromChannelId) {
					case 4:
						code = JsonParseUtil.sendCityActivityGoInfo(activityId, goType, UserInfo.getUserInfo().getUsername());
						break;
					case 5:
						code = JsonParseUtil.sendSchoolActivityGoInfo(activityId, goType, UserInfo.getUserInfo().getUsername());
						break;
					}
					// The press is saved only after a non-zero reply, so after reopening the page
					// the button is shown as pressed only if the server accepted it.
					if(code!=0){
						preference.setGoOrInterestClicked(activityType, String.valueOf(activityId), UserInfo.getUserInfo().getUsername(), goType);
					}
					handler.post(new Runnable() {

						@Override
						public void run() {
							if (dialogProgress != null)
								dialogProgress.cancel();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Holds the row views of one comment while that row is being filled.
	 */
	private class ViewHolder {
		TextView name, num, content, time;
		ImageViewWithUrl logo;
	}

	protected void onDestroy() {
		super.onDestroy();
		// The shared placeholder is recycled only once and only if still live, after every image
		// view has gone with the activity.
		if (defaultImg != null && !defaultImg.isRecycled())
			defaultImg.recycle();
	}
	
	/**
	 * Groups the views of the inflated activity block so update code can reach them without
	 * repeated lookups.
	 */
	public class ActivityView{
		ImageViewWithUrl logo;
		TextView title,time,addr,price,leader,joinNum,interestNum,addToSchedule;
	}
	
}
