/*
 * Shows the detail page of one shopping item: it reads the item id and type from the launching
 * intent, fetches the item on a worker thread, and renders title, price, HTML content, an image
 * carousel and up to three comments. Worker threads do not touch views; they store results in
 * fields such as shoppingDetail and newsCommentlist and post numbered messages to handler, and
 * handleMessage turns those messages into UI updates. Message 0 (item loaded) is what starts the
 * collection check, the vote counts and the comment fetch, so those run only after the item
 * exists. Worth and not-worth votes go to the server and, on success, are saved per user in
 * preference, so later visits start with voting disabled.
 */
package com.velsatra.hongyi.hb.ui.life.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.bean.detail.Comment;
import com.velsatra.hongyi.hb.bean.detail.ShoppingDetail;
import com.velsatra.hongyi.hb.network.ConnectionDetector;
import com.velsatra.hongyi.hb.network.HttpUtil;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.network.UrlUtil;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.DebugLog;
import com.velsatra.hongyi.hb.tools.StringUtil;
import com.velsatra.hongyi.hb.tools.Tools;
import com.velsatra.hongyi.hb.ui.life.interact.CommentActivity;
import com.velsatra.hongyi.hb.ui.life.interact.PictureBrowserActivity;
import com.velsatra.hongyi.hb.ui.life.interact.ShareActivity;
import com.velsatra.hongyi.hb.ui.util.CommonProgressDialog;
import com.velsatra.hongyi.hb.ui.util.GuideBottomView;
import com.velsatra.hongyi.hb.ui.util.ImageViewWithUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class DetailShoppingActivity extends DetailBase implements
		View.OnClickListener {
	private final static String TAG = "DetailShoppingActivity";

	private ShoppingDetailView shoppingDetailView;
	private Bitmap bitmap;
	private CommonProgressDialog dialogProgress;
	private ImageViewWithUrl[] imgShowView;
	private RelativeLayout reloadLayout;
	/**
	 * Item id from the "good_id" extra. It is used for the detail request, vote requests, the
	 * collection call, the share URL and the per-user preference keys, and stays 0 if the intent
	 * has no extras.
	 */
	private long sellerId;
	/**
	 * Only the exact value "电商" keeps the external link button visible; null or any other value
	 * hides it.
	 */
	private String shoppingType;
	private ShoppingDetail shoppingDetail;
	private List<Comment> newsCommentlist;
	private LinearLayout otherLayout;
	/**
	 * Total comment count reported by the server; it is -1 until the first comment response and is
	 * then shown in the comment header.
	 */
	private int totalComment = -1;
	/**
	 * Comment page sent with each comment request; nothing in this class changes it from 1.
	 */
	private int pageIndex = 1;
	/**
	 * Message codes for vote results, kept apart from the codes 0 to 3 used by the detail and
	 * comment loads so handleMessage can tell them apart.
	 */
	private final int WORTH_FRESH_SUCCESS = 20;
	private final int WORTH_FRESH_FAILED = 21;
	private final int NO_WORTH_FRESH_SUCCESS = 30;
	private final int NO_WORTH_FRESH_FAILED = 31;
	/**
	 * False once this user has voted either way, whether from saved preference at start or after a
	 * successful vote; while it is false both vote buttons only show a toast.
	 */
	private boolean isClickble = true;

	// 重新加载、评论、分享、收藏按钮的点击处理
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_reload:
				getData();
				break;
			case R.id.btn_comment:
				Intent intent = new Intent(DetailShoppingActivity.this,
						CommentActivity.class);
				// The comment type is passed as the char '2', the same code used for this item's
				// preference keys and comment requests. Until the load succeeds, the id and title
				// sent come from the blank object created in initDetailViews.
				intent.putExtra("comment_type", '2');
				intent.putExtra("news_id", shoppingDetail.getId());
				intent.putExtra("news_title", shoppingDetail.getTitle());
				intent.putExtra("channel_id", 1);
				startActivity(intent);
				break;
			case R.id.btn_share:
				initpopupwindow(v);
				break;
			case R.id.btn_star:
				if (!IsMultiClick()) {
					// '4' and '2' are the same codes passed to checkCollectionState once the item
					// loads.
					addToCollection('4', '2', sellerId);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run first because it reads sellerId from the intent, and getData sends
		// that id in its request.
		setContentView(R.layout.shopping_detai);
		initViews();
		getData();
	}

	/**
	 * 初始化组建
	 */
	private void initViews() {
		initHeadViews();
		initDetailViews();
	}

	/**
	 * 初始化详情界面
	 */
	private void initDetailViews() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			sellerId = bundle.getLong("good_id");
			shoppingType = bundle.getString("good_type");
			String title = bundle.getString("column_name");
			if (title == null) {
				title = "购物消费";
			}
			setTitle(title);
		}
		// A blank object stands in until getData replaces it with the fetched item.
		shoppingDetail = new ShoppingDetail();
		// reload
		reloadLayout = (RelativeLayout) findViewById(R.id.rl_reload);
		reloadLayout.setOnClickListener(onClickListener);
		// 评论，分享，收藏的实现
		btnComment = (ImageButton) findViewById(R.id.btn_comment);
		btnShare = (ImageButton) findViewById(R.id.btn_share);
		btnCollection = (ImageButton) findViewById(R.id.btn_star);

		btnCollection.setClickable(false);
		btnShare.setOnClickListener(onClickListener);
		btnComment.setOnClickListener(onClickListener);
		btnCollection.setOnClickListener(onClickListener);

		// 内容界面展示
		shoppingDetailView = new ShoppingDetailView();
		shoppingDetailView.sellerName = (TextView) findViewById(R.id.article_src);
		shoppingDetailView.goodTime = (TextView) findViewById(R.id.article_time);
		shoppingDetailView.goodTitle = (TextView) findViewById(R.id.article_title);
		shoppingDetailView.goodPrice = (TextView) findViewById(R.id.article_price);
		shoppingDetailView.goodContent = (TextView) findViewById(R.id.article_content);
		shoppingDetailView.rlImage = findViewById(R.id.rl_img_show);
		shoppingDetailView.imgShow = (ViewPager) findViewById(R.id.viewpager_content);
		shoppingDetailView.goodWorth = (Button) findViewById(R.id.worth_bt);
		shoppingDetailView.goodNotworth = (Button) findViewById(R.id.not_worth_bt);
		shoppingDetailView.goodLinkto = (Button) findViewById(R.id.link_to_good);
		if (!"电商".equals(shoppingType)) {
			shoppingDetailView.goodLinkto.setVisibility(View.GONE);
		}

		shoppingDetailView.goodWorth.setOnClickListener(this);
		shoppingDetailView.goodNotworth.setOnClickListener(this);
		shoppingDetailView.goodLinkto.setOnClickListener(this);

		otherLayout = (LinearLayout) findViewById(R.id.other_content);

		// The last argument selects the vote kind: 1 for worth and 0 for not worth, matching the
		// type sent by postWorth and saved in handleMessage. A saved vote of either kind disables
		// both buttons.
		boolean state = preference.getGoOrInterestClicked(
				'2', String.valueOf(sellerId),
				UserInfo.getUserInfo().getUsername(), 1);
		DebugLog.i("click",
				new StringBuilder(String.valueOf(state)).append(">>")
						.append(sellerId).toString());
		if (state) {
			shoppingDetailView.goodWorth
					.setBackgroundResource(R.drawable.go_btn_backgroud);
			shoppingDetailView.goodWorth.setTextColor(Color.WHITE);
			isClickble = false;
		}
		if (preference.getGoOrInterestClicked('2',
				String.valueOf(sellerId), UserInfo.getUserInfo().getUsername(),
				0)) {
			shoppingDetailView.goodNotworth
					.setBackgroundResource(R.drawable.go_btn_backgroud);
			shoppingDetailView.goodNotworth.setTextColor(Color.WHITE);
			isClickble = false;
		}
	}

	/**
	 * 获取网络数据
	 */
	private void getData() {

		// A new dialog is created on each call, so a reload tap after a failure shows a fresh one;
		// handleMessage cancels whichever dialog is stored in dialogProgress.
		dialogProgress = new CommonProgressDialog(this, R.style.Theme_dialog);
		dialogProgress.show();

		new Thread() {

			@Override
			public void run() {

				// When offline, the thread skips the request and posts 1 so the reload panel
				// appears.
				if (!ConnectionDetector.isNetworkAvailable(DetailShoppingActivity.this)) {
					Constants.makeToast(
							DetailShoppingActivity.this,
							R.string.toast_network_is_closed);
					handler.sendEmptyMessage(1);
					return;
				}

				// This call runs on the worker thread because it blocks on the network.
				ConnResult<ShoppingDetail> result = JsonParseUtil
						.getShoppingDetailInfo(sellerId);

				if (result != null) {
					// The field is written here and read after message 0 arrives; a null result
					// object is treated like a failed request and posts 1.
					shoppingDetail = result.getResultObject();
					if (shoppingDetail != null) {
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

	@Override
	protected void setDataOnView() {

		// Hides the reload panel that an earlier failed load may have shown.
		reloadLayout.setVisibility(View.GONE);
		String priceShow = "价格:" + shoppingDetail.getPrice() + "元;"
				+ shoppingDetail.floatlayer;
		SpannableStringBuilder stryle = new SpannableStringBuilder(priceShow);
		// The span covers index 0 to the full length, so the whole string, including the
		// floatlayer text, is drawn orange.
		stryle.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.color_orange)), 0, priceShow.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		shoppingDetailView.sellerName.setText("来源:" + shoppingDetail.getSellerName());
		// Decoded on each render and shared as the placeholder for every carousel image and every
		// commenter's avatar; onDestroy recycles it.
		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.default_big_image);
		shoppingDetailView.goodTime.setText(shoppingDetail.getTime());
		shoppingDetailView.goodContent.setText(Html.fromHtml(shoppingDetail
				.getGoodcontent()));
		shoppingDetailView.goodContent.setTextSize(fontSize);
		//设置行间距
		shoppingDetailView.goodContent.setLineSpacing(2.0f, 1.3f);
		shoppingDetailView.goodTitle.setText(shoppingDetail.getTitle());
		shoppingDetailView.goodPrice.setTextColor(getResources().getColor(
				R.color.color_orange));
		shoppingDetailView.goodPrice.setText(stryle);
		// 初始化图片轮播
		imgShowView = new ImageViewWithUrl[shoppingDetail.imgList.size()];
		LinearLayout.LayoutParams imgSwitchViewParentll = (LinearLayout.LayoutParams) shoppingDetailView.rlImage
				.getLayoutParams();
		// The image area is three quarters of the screen width in height, for example 1080 px wide
		// gives 810 px.
		imgSwitchViewParentll.height = Constants.ScreenW * 3 / 4;
		shoppingDetailView.rlImage.setLayoutParams(imgSwitchViewParentll);
		final GuideBottomView guideBottomView = (GuideBottomView) shoppingDetailView.rlImage
				.findViewById(R.id.guideBottomView);
		guideBottomView.setPointBackgroundColor(0);
		guideBottomView
				.setBackgroundRadius(10.0f);
		guideBottomView.setSelectedPointColor(getResources().getColor(
				R.color.color_orange));
		guideBottomView.setNormalPointColor(-9145228);
		guideBottomView
				.setSpace(20);
		guideBottomView
				.setRadius(5);
		// The indicator draws one point per image, and onPageSelected below moves the selection.
		guideBottomView.setCount(shoppingDetail.imgList.size());
		guideBottomView.postInvalidate();

		shoppingDetailView.imgShow.setAdapter(new GuideAdapter(this));
		shoppingDetailView.imgShow
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						guideBottomView.setIndex(position);
						guideBottomView.invalidate();
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
		shoppingDetailView.imgShow.setCurrentItem(0);
	}

	// 更新值与坏值
	private void freshWorth() {
		// Clearing and then appending rebuilds each label from the current counts. The vote
		// threads update shoppingDetail before they post success, so a redraw shows the new
		// number.
		shoppingDetailView.goodWorth.setText("");
		// The labels are parsed with imageGetter, which resolves any img source as a drawable
		// resource id.
		shoppingDetailView.goodWorth.append(Html.fromHtml(" 值：", imageGetter,
				null));
		shoppingDetailView.goodWorth.append(String.valueOf(shoppingDetail
				.getWorth()));
		shoppingDetailView.goodNotworth.setText("");
		shoppingDetailView.goodNotworth
				.append(Html.fromHtml("坑：", imageGetter, null));
		shoppingDetailView.goodNotworth.append(String.valueOf(shoppingDetail
				.getNotworth()));
	}

	@Override
	public boolean handleMessage(Message msg) {

		// The dialog is cancelled for every message, including comment messages 2 and 3. If the
		// network check returns early, it sends 1.
		if (dialogProgress != null) {
			dialogProgress.cancel();
		}

		switch (msg.what) {

		case 0:
			// Only a successful load requests the collection state, page content, vote counts and
			// first comment page, in that order; getNewsComment needs shoppingDetail's id.
			checkCollectionState('4', '2', sellerId);
			setDataOnView();
			freshWorth();
			getNewsComment();
			break;
		case 1:
			// A failure leaves the current content in place and shows the reload panel, whose
			// click calls getData again.
			reloadLayout.setVisibility(View.VISIBLE);
			break;
		case 2:
			// Message 3 (comment load failed) has no case here and reaches only the base handler.
			updateCommentContent();
			break;
		case WORTH_FRESH_SUCCESS:
			// The worker thread has already stored the new count in shoppingDetail, so freshWorth
			// only redraws. Saving the vote with kind 1 keeps the buttons disabled on later
			// visits.
			freshWorth();
			isClickble = false;
			preference.setGoOrInterestClicked('2',
					String.valueOf(sellerId),
					UserInfo.getUserInfo().getUsername(), 1);
			Toast.makeText(this, "评论成功！", 0).show();
			break;
		case WORTH_FRESH_FAILED:
			// msg.obj is either the server's failInfo or the connection error text from postWorth.
			Toast.makeText(this, "评论失败！" + msg.obj.toString(), 0).show();
			break;
		case NO_WORTH_FRESH_SUCCESS:
			freshWorth();
			isClickble = false;
			preference.setGoOrInterestClicked('2',
					String.valueOf(sellerId),
					UserInfo.getUserInfo().getUsername(), 0);
			Toast.makeText(this, "评论成功！", 0).show();
			break;
		case NO_WORTH_FRESH_FAILED:
			Toast.makeText(this, "评论失败！" + msg.obj.toString(), 0).show();
			break;
		default:
			break;
		}

		// Every message, handled here or not, is also passed to DetailBase's handleMessage.
		return super.handleMessage(msg);
	}

	/**
	 * 获取评论列表信息
	 */
	private void getNewsComment() {
		// The result arrives as message 2 on success or message 3 on failure.
		new Thread(new getNewsCommentThread()).start();
	}

	/**
	 * 填充评论列表
	 */
	private void updateCommentContent() {
		// With no comments nothing is added, not even the header.
		if (newsCommentlist != null && newsCommentlist.size() > 0) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					(int) Tools.getSPToDIP(this, 40));
			params.topMargin = 45;

			LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.comment_tip_layout, null);
			((TextView) layout.findViewById(R.id.txt_comment_num)).setText(""
					+ totalComment);
			// Views are appended to otherLayout without removing earlier ones, so each message 2
			// adds another header and another list.
			otherLayout.addView(layout, params);

			for (int i = 0; i < newsCommentlist.size(); i++) {

				// 最多显示3条评论
				if (i == 3) {
					break;
				}

				View convertView = LayoutInflater.from(this).inflate(
						R.layout.list_item_comment_news, null);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.name = ((TextView) convertView
						.findViewById(R.id.user_name));
				viewHolder.num = ((TextView) convertView
						.findViewById(R.id.zan_num));
				viewHolder.content = ((TextView) convertView
						.findViewById(R.id.comment_content));
				viewHolder.time = ((TextView) convertView
						.findViewById(R.id.comment_time));
				viewHolder.userlogo = ((ImageViewWithUrl) convertView
						.findViewById(R.id.user_logo));

				Comment comment = newsCommentlist.get(i);

				// The finger drawable from fingerResId is shown next to the like count only when a
				// like by this user is saved for the comment.
				if (preference.getCommentZanState('2',
						comment.id, UserInfo.getUserInfo().getUsername())) {
					comment.isZanClicked = true;
				}
				viewHolder.userlogo.setDefaultImg(bitmap);
				viewHolder.userlogo.setImageUrl(comment.userLogoId);
				viewHolder.name.setText(comment.getAccount());
				// The nickname replaces the account name whenever StringUtil.isNull reports it as
				// non-empty.
				if (!StringUtil.isNull(comment.getAccountNick())) {
					viewHolder.name.setText(comment.getAccountNick());
				}
				viewHolder.num.setText(String.valueOf(comment.getGoodAmount()));

				if (comment.isZanClicked) {
					Drawable drawable = (Drawable) getResources().getDrawable(
							fingerResId);
					viewHolder.num.setCompoundDrawablesWithIntrinsicBounds(
							drawable, null, null, null);
				}

				viewHolder.time.setText(comment.getTime());
				// A parent id of -1 marks a top-level comment; a reply gets a coloured prefix with
				// the parent's nickname before its text.
				if (comment.getParentId() == -1L) {
					viewHolder.content.setText(comment.getContent());
				} else {
					viewHolder.content.setText(Html.fromHtml("<font color="
							+ "#00BFFF" + ">回复 "
							+ comment.getParentAccountNick() + "</font>："
							+ comment.getContent()));
				}
				otherLayout.addView(convertView);
				// 添加间隔条
				View view = new View(this);
				view.setBackgroundColor(getResources().getColor(R.color.color_hui));
				// Each comment is followed by a divider 1 px high in color_hui with 5 px margins.
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, 1);
				params2.setMargins(5, 5, 5, 5);
				otherLayout.addView(view, params2);
			}

			// A tap anywhere in the comment area opens the full comment screen with the same
			// extras as the comment button.
			otherLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DetailShoppingActivity.this,
							CommentActivity.class);
					intent.putExtra("comment_type", '2');
					intent.putExtra("news_id",
							shoppingDetail.getId());
					intent.putExtra("news_title",
							shoppingDetail.getTitle());
					intent.putExtra("channel_id", 1);
					startActivity(intent);
				}
			});

		}

	}

	private class getNewsCommentThread implements Runnable {

		@Override
		public void run() {

			if (!ConnectionDetector.isNetworkAvailable(DetailShoppingActivity.this)) {
				Constants.makeToast(
						DetailShoppingActivity.this,
						R.string.toast_network_is_closed);
				return;
			}

			// The list is replaced before the request, so the check below compares 0 with
			// totalComment. It matches only when the last known total is 0 and never with the
			// starting -1.
			newsCommentlist = new ArrayList<Comment>();

			if (newsCommentlist.size() == totalComment) {
				Constants.makeToast(
						DetailShoppingActivity.this,
						R.string.toast_no_more_data);
				// Message 2 is still posted here, and updateCommentContent adds nothing for the
				// empty list.
				handler.sendEmptyMessage(2);
				return;
			}

			// Asks for comments on the loaded item's id with type code "2". The response also
			// carries the total count, which is stored in totalComment.
			ConnResult<List<Comment>> result = JsonParseUtil
					.getInformationComment(shoppingDetail.getId(),
							2, pageIndex, String
									.valueOf('2'));

			if (result != null) {
				totalComment = result.getTotalNum();

				List<Comment> list = result.getResultObject();

				if (list != null) {
					newsCommentlist.addAll(list);
					handler.sendEmptyMessage(2);
				} else {
					// A null list or a null response posts 3.
					handler.sendEmptyMessage(3);
				}
			} else {
				handler.sendEmptyMessage(3);
			}

		}

	}

	/**
	 * Holds the views of one comment row while updateCommentContent fills it.
	 */
	private class ViewHolder {
		TextView name;
		TextView num;
		TextView content;
		TextView time;
		ImageViewWithUrl userlogo;
	}

	@Override
	protected void onShareClick(View v) {
		StringBuilder url = new StringBuilder("http://www.shop-app.example/share");
		// The share link is the base URL followed by '/', the seller id, '-' and '2'; for seller
		// id 57 it ends in /57-2.
		url.append('/').append(String.valueOf(sellerId)).append('-').append('2');
		String newsUrl = url.toString();
		String content = shoppingDetail.getTitle();
		String imgId = null;

		switch (v.getId()) {
		case R.id.share_by_weixin:
			shareToWexin(newsUrl, content, imgId);// 分享到微信
			break;
		case R.id.share_by_friends:
			shareToCircle(newsUrl, content, imgId);// 分享朋友圈
			break;
		case R.id.share_by_qq:
			shareToQQ(newsUrl, content, imgId);
			break;
		case R.id.share_by_weibo:
			// Weibo sharing goes through ShareActivity, which gets the item's logo, type '2', id
			// and title instead of the built link.
			Intent intent = new Intent(this,ShareActivity.class);
			intent.putExtra("logo_id",shoppingDetail.goodLogo);
			intent.putExtra("type", '2');
			intent.putExtra("news_id", sellerId);
			intent.putExtra("title", content);
			intent.putExtra("channel_id", 1);
			startActivity(intent);
			break;
		case R.id.share_by_msg:
			shareToSMS(newsUrl, content, imgId);
			break;
		case R.id.share_by_email:
			shareToEmail(newsUrl, content, imgId);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The placeholder bitmap is recycled only if setDataOnView created it and it is not
		// already recycled.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * Groups the detail-page views looked up in initDetailViews.
	 */
	private class ShoppingDetailView {
		TextView sellerName;
		TextView goodTime;
		TextView goodTitle;
		TextView goodPrice;
		TextView goodContent;
		View rlImage;
		ViewPager imgShow;
		Button goodWorth;
		Button goodNotworth;
		Button goodLinkto;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.worth_bt:
			// 取到shopid, userid, 服务请求，更新
			if (!isClickble) {
				Constants.makeToast(mContext, "您已经评论过!");
				return;
			}

			// The highlight is applied at tap time, before the server answers.
			shoppingDetailView.goodWorth
					.setBackgroundResource(R.drawable.go_btn_backgroud);
			shoppingDetailView.goodWorth.setTextColor(Color.WHITE);

			// 进入服务,更新当前的值
			dialogProgress = new CommonProgressDialog(this, R.style.Theme_dialog);
			dialogProgress.show();
			new Thread() {

				@Override
				public void run() {
					HashMap<String, String> freshResult = new HashMap<String, String>();
					// postWorth(1) blocks on the network. Its map holds key "0" with the new count
					// or key "1" with an error text. The count is parsed and stored on
					// shoppingDetail before the message is sent, so freshWorth reads the updated
					// value.
					freshResult = postWorth(1);

					Message msg = new Message();
					if (freshResult.containsKey("0")) {
						msg.what = WORTH_FRESH_SUCCESS;
						msg.obj = freshResult.get("0");
						shoppingDetail.setWorth(Integer.parseInt(freshResult
								.get("0")));
						handler.sendMessage(msg);
					} else {
						msg.what = WORTH_FRESH_FAILED;
						msg.obj = freshResult.get("1");
						handler.sendMessage(msg);
					}
				}

			}.start();

			break;
		case R.id.not_worth_bt:

			if (!isClickble) {
				Constants.makeToast(mContext, "您已经评论过!");
				return;
			}

			shoppingDetailView.goodNotworth
					.setBackgroundResource(R.drawable.go_btn_backgroud);
			shoppingDetailView.goodNotworth.setTextColor(Color.WHITE);

			// 进入服务更新当前的值
			dialogProgress = new CommonProgressDialog(this, R.style.Theme_dialog);
			dialogProgress.show();
			new Thread() {

				@Override
				public void run() {
					HashMap<String, String> freshResult = new HashMap<String, String>();
					// This follows the same flow as the worth vote, with type 0. The returned
					// count, read from the "worth" field in postWorth, becomes the not-worth
					// count.
					freshResult = postWorth(0);

					Message msg = new Message();
					if (freshResult.containsKey("0")) {
						msg.what = NO_WORTH_FRESH_SUCCESS;
						msg.obj = freshResult.get("0");
						shoppingDetail.setNotworth(Integer.parseInt(freshResult
								.get("0")));
						handler.sendMessage(msg);
					} else {
						msg.what = NO_WORTH_FRESH_FAILED;
						msg.obj = freshResult.get("1");
						handler.sendMessage(msg);
					}
				}

			}.start();

			break;
		case R.id.link_to_good:
			String web = shoppingDetail.getLinkto();

			if (!web.startsWith("http://") && !web.startsWith("https://")) {
				web = "http://" + web;
			}
			Uri u = Uri.parse(web);
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setData(u);
			startActivity(it);

			break;
		default:
			break;
		}

	}

	/**
	 * Sends one vote for this seller and user and reduces the reply to a one-entry map. Key "0"
	 * holds the server's worth count when result is 0; otherwise key "1" holds failInfo or a
	 * connection error text. For example, {"result":0,"worth":12} gives {"0":"12"}, while a null
	 * body or unparsable JSON gives the error text.
	 */
	private HashMap<String, String> postWorth(int type) {
		String result_str = HttpUtil.getStringFromHttp(UrlUtil.createRequestUrl(
				"/fashion/isworth?shop=%s&type=%s&account=%s",
				String.valueOf(sellerId),
				String.valueOf(type),
				UserInfo.getUserInfo().getUsername()), "utf-8");
		JSONObject result;
		HashMap<String, String> freshResult = new HashMap<String, String>();

		if (result_str == null) {
			freshResult.put("1", "网络连接错误");
			return freshResult;
		} else {
			DebugLog.i(TAG , result_str);
			try {
				result = new JSONObject(result_str);
				int resultCode = result.getInt("result");

				if (resultCode == 0) {
					freshResult.put("0", "" + result.getInt("worth"));
					DebugLog.i(TAG , "" + result.getInt("worth"));
				} else {
					freshResult.put("1", "" + result.getString("failInfo"));
				}

			} catch (JSONException e) {
				DebugLog.w(TAG , e.getMessage(), e);
				freshResult.put("1", "网络连接错误");
			}
		}
		return freshResult;
	}

	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {

			// The img source must be a decimal drawable resource id; any other text throws
			// NumberFormatException.
			int id = Integer.parseInt(source); // 获取图片ID

			Drawable d = (Drawable) getResources().getDrawable(id);

			// Bounds must be set for the drawable to take up space in the text; the intrinsic size
			// keeps it unscaled.
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

			return d;

		}

	};

	/**
	 * Supplies one ImageViewWithUrl per entry of shoppingDetail.imgList. Each view is built on
	 * first request and kept in imgShowView, so a page scrolled back into view reuses its view.
	 */
	private class GuideAdapter extends PagerAdapter {

		private Context context;

		public GuideAdapter(Context context) {
			this.context = context;
		}

		@Override
		public void destroyItem(View collection, int position, Object object) {
			((ViewPager) collection).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return shoppingDetail.imgList.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			if (imgShowView[position] == null) {
				imgShowView[position] = new ImageViewWithUrl(context);
				ImageViewWithUrl imageview = imgShowView[position];
				imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageview.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.FILL_PARENT));
				imageview.setDefaultImg(bitmap);
				imageview.setScaleToDefaultImgWidth(false);
				imageview.setScaleToDefaultImgHeight(true);
				imageview.setImageUrl(shoppingDetail.imgList.get(position).imgId);
				// The position is stored as a tag so the click handler can pass it as
				// picture_index to the picture browser.
				imageview.setTag(R.string.image_index, position);
				imageview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(DetailShoppingActivity.this,PictureBrowserActivity.class);
						intent.putExtra("from", false);
						intent.putExtra("collect_type", '0');
						// The full image list is passed as parcelables, so the browser can page
						// through every image starting from the tapped one.
						intent.putParcelableArrayListExtra("imglist",(ArrayList) shoppingDetail.imgList);
						intent.putExtra("channel_id", 1);
						intent.putExtra("picture_index", Integer.valueOf(v.getTag(R.string.image_index).toString()));
						startActivity(intent);
					}
				});
			}
			((ViewPager) container).addView(imgShowView[position]);
			return imgShowView[position];
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is its view, so an identity comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Before each touch is passed on, isPictureLocation records whether its raw Y lies
		// strictly inside the image area's screen span. For example, an area with top 200 and
		// height 810 gives true for 200 < y < 1010.
		int location[] = new int[2];
		int height = shoppingDetailView.rlImage.getMeasuredHeight();
		shoppingDetailView.rlImage.getLocationOnScreen(location);

		if (ev.getRawY() > location[1]
				&& ev.getRawY() < location[1] + height) {
			isPictureLocation = true;
		} else {
			isPictureLocation = false;
		}

		return super.dispatchTouchEvent(ev);
	}
}
