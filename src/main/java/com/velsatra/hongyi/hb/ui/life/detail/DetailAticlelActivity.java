/*
 * Shows one article in detail: it reads the article, column and channel ids and a comment-type
 * character from the launching intent, then fetches the article on a worker thread. From the
 * result it builds the body, a further-reading strip and an optional poll. Worker threads only
 * post message codes to handler. handleMessage turns code 0 into layout building followed by a
 * comment fetch, code 1 into the reload view, code 2 into a comment preview, and the vote codes
 * into a result display. Body images start as placeholders and are fetched or released as
 * scrolling moves them on and off screen. Poll choices live in the shared optionsList, whose
 * checked flags are set by the option widgets and read when counting, sending and redrawing
 * results.
 */
package com.velsatra.hongyi.hb.ui.life.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.application.HbPreference;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.bean.detail.ArticleDetail;
import com.velsatra.hongyi.hb.bean.detail.ArticleItem;
import com.velsatra.hongyi.hb.bean.detail.Comment;
import com.velsatra.hongyi.hb.bean.detail.FurtherReading;
import com.velsatra.hongyi.hb.bean.detail.Vote;
import com.velsatra.hongyi.hb.bean.life.Recommend;
import com.velsatra.hongyi.hb.network.ConnectionDetector;
import com.velsatra.hongyi.hb.network.HttpUtil;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.DebugLog;
import com.velsatra.hongyi.hb.tools.StringUtil;
import com.velsatra.hongyi.hb.tools.Tools;
import com.velsatra.hongyi.hb.ui.life.interact.CommentActivity;
import com.velsatra.hongyi.hb.ui.life.interact.PictureBrowserActivity;
import com.velsatra.hongyi.hb.ui.life.interact.ShareActivity;
import com.velsatra.hongyi.hb.ui.util.CommonProgressDialog;
import com.velsatra.hongyi.hb.ui.util.ImageViewWithUrl;
import com.velsatra.hongyi.hb.ui.util.MyTextView;
import com.velsatra.hongyi.hb.ui.util.ScrollViewWithScrollListener;
import com.velsatra.hongyi.hb.ui.util.VoteResultView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailAticlelActivity extends DetailBase {
	private LinearLayout voteLayout;
	private LinearLayout articleLayout;
	private LinearLayout otherLayout;
	private LinearLayout readingLayout;

	/**
	 * Every body image view created by updateArticleContent, kept so onDestroy can release their
	 * bitmaps.
	 */
	private List<ImageViewWithUrl> imageViewList;
	/**
	 * Maps each body image view to the image id it shows; refrushImageViews uses it to fetch that
	 * image the first time the view comes into sight.
	 */
	private Map<ImageView, Long> imageMap;
	private ArticleDetail articleDetail;
	private List<Comment> newsCommentlist;
	private LayoutInflater layoutInflater;
	/**
	 * Placeholder bitmap shared by every body image until its real image arrives; recycled in
	 * onDestroy.
	 */
	private Bitmap defaultImg;

	/**
	 * Handler message codes for the vote request, kept apart from the codes 0, 1 and 2 used for
	 * article and comment loading.
	 */
	private final int SEND_VOTE_SUCCESS = 20;
	private final int SEND_VOTE_FAIL = 21;

	/**
	 * Poll options of the current article; the checked flag on each option is the only record of
	 * what the user selected.
	 */
	private List<Vote.Option> optionsList;
	/**
	 * Sum of every option's voteCount, used as the denominator for the result bars and raised by
	 * one after an accepted vote.
	 */
	private long voteCountSum;
	private LinearLayout voteItemLayout;
	private TextView voteCount;
	private TextView voteState;
	/**
	 * NEW_LINE indents the first paragraph with eight spaces; NEW_SECTION replaces each newline so
	 * every later paragraph gets the same indent.
	 */
	private final String NEW_LINE = "        ";
	private final String NEW_SECTION = "\n        ";
	// index of the last image item in the article
	private int imgNo = 0;

	// the page index of the current comment, initial value:1
	private int pageIndex = 1;
	// total comment's count
	private int totalComment = -1;

	/**
	 * Channel the article was opened from; it indexes fingerUpRes, and the value 7 selects the
	 * alternate further-reading item layout.
	 */
	private int fromChannelId = 0;
	private TextView txtTitle;
	private TextView txtTime;
	private TextView txtSrc;

	// the caller activity may have one of the three types;
	private char commentType;// the layer of comment

	private String title;
	// information article id
	private long articleId;

	private long columnId;

	/**
	 * Scroll movement accumulated since the last image visibility pass, in pixels; reset to zero
	 * after each pass.
	 */
	private int scrollDistance = 0;

	/**
	 * One Recommend per body image, in body order, handed to the picture browser so it can page
	 * through every article image.
	 */
	private ArrayList<Recommend> listImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_detail);
		// Views and intent extras must be set up before startGetArticle, because the worker thread
		// reads articleId, columnId and commentType.
		initViews();
		startGetArticle();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViews() {
		imageMap = new HashMap<ImageView, Long>();
		initHeadViews();
		layoutInflater = LayoutInflater.from(this);
		txtTitle = (TextView) findViewById(R.id.article_title);
		txtTime = (TextView) findViewById(R.id.article_time);
		txtSrc = (TextView) findViewById(R.id.article_src);

		articleLayout = (LinearLayout) findViewById(R.id.article_content);
		otherLayout = (LinearLayout) findViewById(R.id.other_content);
		voteLayout = (LinearLayout) findViewById(R.id.vote_layout);
		readingLayout = (LinearLayout) findViewById(R.id.reading_layout);

		btnComment = (ImageButton) findViewById(R.id.btn_comment);
		btnShare = (ImageButton) findViewById(R.id.btn_share);
		btnCollection = (ImageButton) findViewById(R.id.btn_star);
		btnCollection.setClickable(false);

		reloadLayout = (RelativeLayout) findViewById(R.id.rl_reload);

		bottomLayout = (RelativeLayout) findViewById(R.id.head);

		reloadLayout.setOnClickListener(onClickListener);
		btnShare.setOnClickListener(onClickListener);
		btnComment.setOnClickListener(onClickListener);
		btnCollection.setOnClickListener(onClickListener);

		articleDetail = new ArticleDetail();
		listImg = new ArrayList<Recommend>();
		imageViewList = new ArrayList<ImageViewWithUrl>();

		// Without extras, every id stays 0 and commentType keeps the char zero value, which
		// matches none of the types getArticleThread handles, so loading ends in the reload view.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			articleId = bundle.getLong("article_id");
			columnId = bundle.getLong("column_id");
			fromChannelId = bundle.getInt("channel_id");
			// A missing type extra counts as '1', the type fetched through
			// getInformationArticleContent; readImagClickListener relies on this because it passes
			// no type.
			commentType = bundle.getChar("FLAG_ARTICLE_TYPE", '1');
			title = bundle.getString("column_name");
			if (title == null) {
				title = "";
			}
			this.setTitle(title);
		}

		newsCommentlist = new ArrayList<Comment>();
		defaultImg = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.default_big_image);

		// fromChannelId must be a valid index into fingerUpRes; the chosen drawable is the icon
		// later shown beside comments the user has liked.
		fingerResId = fingerUpRes[fromChannelId];

		((ScrollViewWithScrollListener) findViewById(R.id.scroll_parent))
				.setOnScrollChangedListener(new ScrollViewWithScrollListener.OnScrollChangedListener() {

					@Override
					public void onScrollChanged(int l, int t, int oldl, int oldt) {
						// Movement in both directions adds up, so scrolling up and down both
						// count; with ScreenH at 1920, a pass runs after more than 240 pixels of
						// movement.
						scrollDistance += Math.abs(t - oldt);
						if (scrollDistance > Constants.ScreenH / 8) {
							refrushImageViews();
							scrollDistance = 0;
						}
					}
				});

	}

	/**
	 * Walks only the direct children of articleLayout, so it covers body images and not the
	 * further-reading thumbnails. An image that is on screen, empty and not already loading is
	 * made visible. It is then fetched by its id from imageMap if it has no file path yet, or
	 * reloaded from its file through resumeBitmap if it has one.
	 */
	private void refrushImageViews() {
		for (int i = 0; i < articleLayout.getChildCount(); i++) {
			View view = articleLayout.getChildAt(i);
			if (view instanceof ImageViewWithUrl) {
				ImageViewWithUrl imgView = ((ImageViewWithUrl) view);
				if (imgView.isInScreen() && imgView.isContentIsNull()
						&& !imgView.isLoading()) {
					DebugLog.i("进入屏幕", "加载图片"
							+ String.valueOf(imageMap.get(imgView)));

					imgView.setVisibility(View.VISIBLE);
					String imgPath = imgView.getFilePath();
					if (imgPath == null) {
						imgView.setImageUrl(imageMap.get(imgView));
					} else {
						imgView.resumeBitmap();
					}
				}
				// An image that is off screen, holds content, has been laid out and has a file
				// path is marked empty and its bitmap is recycled. Requiring the file path means
				// an image is released only when resumeBitmap can restore it later, so only images
				// near the viewport hold memory.
				if (!imgView.isInScreen() && !imgView.isContentIsNull()
						&& imgView.getHeight() != 0
						&& imgView.getFilePath() != null) {

					DebugLog.i("离开屏幕", "回收图片"
							+ String.valueOf(imageMap.get(imgView)));
					imgView.setContentIsNull(true);
					imgView.recycleBitmap();
				}
			}
		}
	}

	/**
	 * Builds the body from articleDetail's items in order, then the further-reading strip, then
	 * the poll; it runs once per successful load, from handleMessage code 0. Text items become
	 * MyTextView paragraphs. Image items become placeholder ImageViewWithUrl views whose real
	 * images arrive later through refrushImageViews.
	 */
	private void updateArticleContent() {
		reloadLayout.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.VISIBLE);
		txtTitle.setText(articleDetail.getTitle());
		txtSrc.setText(articleDetail.getSrc());
		txtTime.setText(articleDetail.getTime());
		List<ArticleItem> list = articleDetail.getArticleItemsList();
		// A single params object is reused for every body view, and each one gets the same 10
		// pixel top and bottom margins.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// imageIndex counts images only, while i counts all items. For items text, image, text,
		// image, the two image views get tags 0 and 1, their Recommend ids are 1 and 3, and imgNo
		// ends at 3.
		int imageIndex = 0;
		for (int i = 0; i < list.size(); i++) {
			ArticleItem item = list.get(i);
			layoutParams.setMargins(0, 10, 0, 10);

			if (item.getIsImg()) {
				ImageViewWithUrl img = new ImageViewWithUrl(this);
				img.setPadding(5, 5, 5, 5);
				img.setDefaultImg(defaultImg);
				img.setImageBitmap(defaultImg);
				img.setScaleToDefaultImgWidth(true);
				img.setScaleToDefaultImgHeight(false);

				imageMap.put(img, (long) item.getImgId());
				// This tag is what imgOnClickListener passes as picture_index, and it matches the
				// view's position in listImg because both grow in the same order.
				img.setTag(R.string.image_index, imageIndex);// store image index
																// into this
																// imageview

				img.setOnClickListener(imgOnClickListener);

				articleLayout.addView(img, layoutParams);
				imageViewList.add(img);

				// imgNo keeps the item index of the last image seen; if there are no image items,
				// it stays 0.
				imgNo = i;

				Recommend recommend = new Recommend();
				recommend.imgId = item.getImgId();
				recommend.id = i;
				recommend.detail = articleDetail.getTitle();
				listImg.add(recommend);
				imageIndex++;
			} else {
				MyTextView txt = new MyTextView(this);
				txt.setTextSize(Tools.getSPToDIP(DetailAticlelActivity.this,
						fontSize));
				txt.setTextColor(getResources().getColor(R.color.color_gray_d));
				txt.setLineSpacing(Tools.getSPToDIP(
						DetailAticlelActivity.this, 10));
				// Html.fromHtml drops the markup and turns block tags into newlines; any trailing
				// ones are trimmed just below.
				String content = Html.fromHtml(item.getText()).toString();
				if (content.length() > 0) {
					// The lastIndexOf check only guards the loop; the loop itself strips every
					// trailing newline, so "a\n\nb\n" becomes "a\n\nb".
					if (-1 != content.lastIndexOf('\n')) {
						while (content.endsWith("\n")) {
							content = content.substring(0,
									content.length() - 1);
						}
					}
				}
				articleLayout.addView(txt, layoutParams);
				DebugLog.e(
						"www",
						articleLayout.getMeasuredWidth() + "articleLayout  "
								+ articleLayout.getPaddingLeft());
				
				// The visible width is the layout's measured width less its left padding, counted
				// once for each side.
				txt.setVisibleWidth(articleLayout.getMeasuredWidth()
						- articleLayout.getPaddingLeft() * 2);

				// Doubled newlines are collapsed in a single pass before each newline becomes
				// NEW_SECTION, so "a\n\nb" shows as indented "a", a line break, then indented "b".
				// A run of three newlines collapses to two, which leaves one blank indented line.
				txt.setText(NEW_LINE
						+ content.replace("\n\n", "\n").replace("\n",
								NEW_SECTION));
			}

		}
		// Loading is otherwise triggered only by scrolling, so this one pass 200 ms later, after
		// the new views have had time to be laid out, fetches the images already visible.
		Constants.getCommonHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				refrushImageViews();
			}
		}, 200);

		// 显示推荐阅读图片
		List<FurtherReading> readingList = articleDetail.getFurtherReadingList();

		RelativeLayout furtherLayout = (RelativeLayout) layoutInflater.inflate(
				R.layout.nearby_enjoy_img, null);
		TextView readingTitle = (TextView) furtherLayout
				.findViewById(R.id.sign_in);
		readingTitle.setText(getString(R.string.txt_article_reading_tip));
		LinearLayout linearLayout = (LinearLayout) furtherLayout
				.findViewById(R.id.ll_img);
		if (readingList != null && readingList.size() > 0) {

			// This local placeholder shadows the defaultImg field and is used only for the
			// further-reading thumbnails.
			Bitmap defaultImg = BitmapFactory.decodeResource(this
					.getResources(), R.drawable.default_beauty_and_scenery_icon);
			if (fromChannelId == 7) {
				defaultImg = BitmapFactory.decodeResource(this
						.getResources(), R.drawable.default_beauty_and_scenery_icon);
			}

			for (int i = 0; i < readingList.size(); i++) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.show_picture, null);
				// Channel 7 uses the show_picture2 item layout, and both item layouts must contain
				// views with the ids img and text.
				if (fromChannelId == 7) {
					view = LayoutInflater.from(this).inflate(
							R.layout.show_picture2, null);
				}
				ImageViewWithUrl img = (ImageViewWithUrl) view
						.findViewById(R.id.img);
				TextView text = (TextView) view.findViewById(R.id.text);

				img.setDefaultImg(defaultImg);
				img.setImageUrl(readingList.get(i).logoId);
				// The tag holds the item's position in the further-reading list, which
				// readImagClickListener uses to find the article id to open.
				img.setTag(R.string.border_top, i);// 图片所在的位置
				img.setOnClickListener(readImagClickListener);
				text.setText(readingList.get(i).title);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						android.view.ViewGroup.LayoutParams.MATCH_PARENT);
				params.setMargins(10, 0, 10, 5);
				params.gravity = Gravity.CENTER_VERTICAL;
				linearLayout.addView(view, params);
			}
			readingLayout.addView(furtherLayout);
		}

		// 重点显示投票的问题
		Vote vote = articleDetail.getVote();
		// The poll section is built only when the article carries a vote. It holds a header with
		// the total count, the theme and time, and then either input widgets or, for an ended or
		// already-cast vote, the result bars.
		if (vote != null) {

			LinearLayout layout = (LinearLayout) layoutInflater.inflate(
					R.layout.comment_tip_layout, null);
			TextView txtTextView = (TextView) layout
					.findViewById(R.id.txt_tip_title);

			// voteCount记录的是为图标的区域
			voteCount = (TextView) layout.findViewById(R.id.txt_comment_num);
			// Clearing the compound drawables of the shared header layout leaves this view showing
			// only the vote total text.
			voteCount.setCompoundDrawables(null, null, null, null);
			txtTextView.setText(getString(R.string.txt_article_vote_tip));

			voteLayout.addView(layout, new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					Tools.getSPToDIP(this, 40)));

			LinearLayout themeLayout = (LinearLayout) layoutInflater.inflate(
					R.layout.vote_head, null);
			TextView theme = (TextView) themeLayout
					.findViewById(R.id.vote_theme);
			TextView time = (TextView) themeLayout.findViewById(R.id.vote_time);
			voteState = (TextView) themeLayout.findViewById(R.id.vote_state);
			voteState.setText("投票进行中");
			theme.setText(vote.theme);
			time.setText(articleDetail.getTime());
			theme.setText(vote.theme);
			voteLayout.addView(themeLayout);
			optionsList = vote.optionList;

			// voteCountSum starts from the server's per-option counts; null options are skipped.
			if (optionsList != null) {
				for (Vote.Option option : optionsList) {
					if (option != null) {
						voteCountSum += option.voteCount;
					}
				}
				voteCount.setText(String.format(
						getString(R.string.txt_vote_num), voteCountSum));
			}

			if (vote.type == 1) // type =1:single option
			{

				if (optionsList != null && optionsList.size() > 0) {

					voteItemLayout = (LinearLayout) layoutInflater.inflate(
							R.layout.vote_item_single, null);
					voteLayout.addView(voteItemLayout);

					// The deadline is checked before the stored vote state, so an expired poll
					// shows results even to a user who never voted. The stored state is keyed by
					// type, article id and user name.
					if (isVoteOutOfDate(vote.endTime)) {
						voteState.setText("投票已结束");
						showVoteResult();
					} else if (preference.getInformatiomVoteState(commentType,
							articleId, UserInfo.getUserInfo().getUsername())) {
						voteState.setText("您已投票");
						showVoteResult();

					} else {
						RadioGroup radioGroup = (RadioGroup) voteItemLayout
								.findViewById(R.id.radioGroup);
						// The array is filled after the listener is attached, but the listener
						// only runs when the user checks a button, and by then every slot is set.
						// RadioGroup gives each added button a generated id, and the listener
						// matches checkedId against those ids so that exactly one option is
						// flagged.
						final RadioButton[] radioButtons = new RadioButton[optionsList
								.size()];
						radioGroup
								.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

									@Override
									public void onCheckedChanged(
											RadioGroup group, int checkedId) {

										for (int i = 0; i < radioButtons.length; i++) {
											if (radioButtons[i].getId() == checkedId) {
												optionsList.get(i).checked = true;
											} else {
												optionsList.get(i).checked = false;
											}
										}
									}
								});
						for (int i = 0; i < optionsList.size(); i++) {
							radioButtons[i] = new RadioButton(this);
							radioButtons[i].setText(optionsList.get(i).option);
							radioButtons[i].setTextSize(14);

							radioGroup.addView(radioButtons[i],
									new LinearLayout.LayoutParams(
											android.view.ViewGroup.LayoutParams.MATCH_PARENT,
											android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
						}

						// The vote button shares onClickListener, whose vote_btn case starts
						// sendVoteThread.
						Button button = (Button) layoutInflater.inflate(
								R.layout.vote_button, null);
						button.setOnClickListener(onClickListener);
						voteItemLayout.addView(button);
					}

				}
			} else // otherwise: multiple option
			{

				if (optionsList != null && optionsList.size() > 0) {

					voteItemLayout = (LinearLayout) layoutInflater.inflate(
							R.layout.vote_item_multi, null);
					voteLayout.addView(voteItemLayout);

					if (isVoteOutOfDate(vote.endTime)) {
						voteState.setText("投票已结束");
						showVoteResult();
					} else if (preference.getInformatiomVoteState(commentType,
							articleId, UserInfo.getUserInfo().getUsername())) {
						voteState.setText("您已投票");
						showVoteResult();

					} else {
						// Each check box writes its own option's flag through the captured index,
						// so any number of options can be selected at once.
						final CheckBox[] checkBoxs = new CheckBox[optionsList
								.size()];
						for (int i = 0; i < optionsList.size(); i++) {
							final int index = i;
							checkBoxs[i] = new CheckBox(this);
							checkBoxs[i]
									.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
										@Override
										public void onCheckedChanged(
												CompoundButton buttonView,
												boolean isChecked) {
											optionsList.get(index).checked = isChecked;
										}
									});

							checkBoxs[i].setText(optionsList.get(i).option);
							checkBoxs[i].setTextSize(14);

							voteItemLayout
									.addView(
											checkBoxs[i],
											new LinearLayout.LayoutParams(
													android.view.ViewGroup.LayoutParams.MATCH_PARENT,
													android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
						}

						Button button = (Button) layoutInflater.inflate(
								R.layout.vote_button, null);
						button.setOnClickListener(onClickListener);
						voteItemLayout.addView(button);
					}

				}
			}
		}

	}

	/**
	 * Shows a preview of at most three comments from newsCommentlist, under a header showing
	 * totalComment, with a one pixel divider after each; an empty list adds nothing. It runs on
	 * message 2, which getNewsCommentThread sends after appending a page.
	 */
	private void updateCommentContent() {
		if (newsCommentlist != null && newsCommentlist.size() > 0) {

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					Tools.getSPToDIP(this, 40));
			;
			params.topMargin = 45;
			LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.comment_tip_layout, null);
			((TextView) layout.findViewById(R.id.txt_comment_num))
					.setText(totalComment + "");
			otherLayout.addView(layout, params);

			Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.user_logo);
			ViewHolder viewHolder;
			for (int i = 0; i < newsCommentlist.size(); i++) {
				if (i == 3) {
					break;
				}
				View convertView = LayoutInflater.from(this).inflate(
						R.layout.list_item_comment_news, null);
				viewHolder = new ViewHolder();

				viewHolder.name = (TextView) convertView
						.findViewById(R.id.user_name);
				viewHolder.num = (TextView) convertView
						.findViewById(R.id.zan_num);
				viewHolder.content = (TextView) convertView
						.findViewById(R.id.comment_content);
				viewHolder.time = (TextView) convertView
						.findViewById(R.id.comment_time);
				viewHolder.logo = (ImageViewWithUrl) convertView
						.findViewById(R.id.user_logo);

				Comment comment = newsCommentlist.get(i);

				// The like state is read from preferences, keyed by type, comment id and user
				// name, and stored on the comment so the finger icon is drawn below.
				if (preference.getCommentZanState(commentType, comment.id,
						UserInfo.getUserInfo().getUsername())) {
					comment.isZanClicked = true;
				}

				viewHolder.logo.setDefaultImg(bitmap);
				viewHolder.logo.setImageUrl(comment.userLogoId);

				viewHolder.name.setText(comment.getAccount());
				// The nickname replaces the account name whenever it is not empty.
				if (!StringUtil.isNull(comment.getAccountNick())) {
					viewHolder.name.setText(comment.getAccountNick());
				}
				viewHolder.num.setText("" + comment.getGoodAmount());
				if (comment.isZanClicked) {
					Drawable drawable = getResources().getDrawable(fingerResId);
					viewHolder.num.setCompoundDrawablesWithIntrinsicBounds(
							drawable, null, null, null);
				}
				viewHolder.time.setText(comment.getTime());
				// A parent id of -1 marks a top-level comment; a reply is prefixed with a colored
				// label naming the parent comment's nickname.
				if (comment.getParentId() == -1) {
					viewHolder.content.setText(comment.getContent());
				} else {
					viewHolder.content.setText(Html.fromHtml("<font color=#00BFFF>"
							+ "回复 " + comment.getParentAccountNick()
							+ "</font>：" + comment.getContent()));
				}
				otherLayout.addView(convertView);
				View view = new View(this);
				view.setBackgroundColor(getResources().getColor(
						R.color.color_hui));
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1);
				param.setMargins(5, 5, 5, 5);

				otherLayout.addView(view, param);
			}

			// 跳转到评论页面(显示全部评论)
			otherLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DetailAticlelActivity.this,
							CommentActivity.class);
					intent.putExtra("comment_type", commentType);
					intent.putExtra("news_id", articleId);
					intent.putExtra("news_title", articleDetail.getTitle());
					intent.putExtra("channel_id", fromChannelId);
					startActivity(intent);
				}
			});

		}
	}

	/**
	 * Shows a progress dialog, which handleMessage cancels on the first message it receives; the
	 * article fetch runs on its own thread.
	 */
	private void startGetArticle() {
		dialogProgress = new CommonProgressDialog(this, R.style.Theme_dialog);
		dialogProgress.show();
		new Thread(new getArticleThread()).start();
	}

	private void getNewsComment() {
		new Thread(new getNewsCommentThread()).start();
	}

	/**
	 * Runs for each message the worker threads post and cancels the progress dialog every time,
	 * whatever the code. Code 0 builds the article and only then starts the comment fetch, so
	 * comments never load before the body. Every code is also passed on to the base class's
	 * handleMessage.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (dialogProgress != null) {
			dialogProgress.cancel();
		}

		switch (msg.what) {
		case 0:
			updateArticleContent();
			getNewsComment();
			break;
		case 1:
			reloadLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);

			break;
		// A failed vote leaves the input widgets in place.
		case SEND_VOTE_FAIL:
			break;
		case SEND_VOTE_SUCCESS:
			// The vote state is saved first, so reopening the article shows the results instead of
			// the input widgets.
			preference.setInformatiomVoteState(commentType, articleId,
					UserInfo.getUserInfo().getUsername(), true);
			// The counts of the chosen options are raised locally once the server accepts the
			// vote, so showVoteResult can draw the new totals without another fetch.
			for (Vote.Option option : optionsList) {
				if (option != null && option.checked) {
					option.voteCount = option.voteCount + 1;
				}
			}
			// The total rises by one for each accepted request, not by the number of checked
			// options.
			voteCountSum = voteCountSum + 1;
			voteCount.setText(String.format(getString(R.string.txt_vote_num),
					voteCountSum));
			voteState.setText("您已投票");
			showVoteResult();

			break;

		case 2:
			updateCommentContent();
			break;

		default:
			break;
		}
		return super.handleMessage(msg);
	}

	/**
	 * Releases the shared body placeholder and each body image bitmap, and dismisses the progress
	 * dialog if a fetch is still showing it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (defaultImg != null && !defaultImg.isRecycled()) {
			defaultImg.recycle();
		}
		for (ImageViewWithUrl image : imageViewList) {
			if (image != null) {
				image.recycleBitmap();
			}
		}

		if (dialogProgress.isShowing()) {
			dialogProgress.dismiss();
		}

	}

	/**
	 * Builds the share link from the base address plus '/', the article id, '-' and the type
	 * character, so article 42 of type '1' ends in "/42-1". No image path is passed to any share
	 * helper. The weibo entry instead opens ShareActivity, passing the image id of item imgNo as
	 * its logo.
	 */
	@Override
	protected void onShareClick(View view) {
		String urlAddr = "http://www.portal.example/app/share";
		StringBuilder stringBuilder = new StringBuilder(urlAddr);
		stringBuilder.append('/').append(String.valueOf(articleId)).append('-')
				.append(commentType);
		urlAddr = stringBuilder.toString();
		String text = articleDetail.getTitle();
		String imgPath = null;

		switch (view.getId()) {
		case R.id.share_by_weixin:
			shareToWexin(urlAddr, text, imgPath);
			break;
		case R.id.share_by_friends:
			shareToCircle(urlAddr, text, imgPath);
			break;
		case R.id.share_by_weibo:
			Intent intent = new Intent(DetailAticlelActivity.this,
					ShareActivity.class);
			// The item at imgNo is read as an image id; when the article has no image, item 0 is
			// read.
			intent.putExtra(
					"logo_id",
					(long) ((ArticleItem) articleDetail.getArticleItemsList()
							.get(imgNo)).getImgId());
			intent.putExtra("type", commentType);
			intent.putExtra("title", articleDetail.getTitle());
			intent.putExtra("news_id", articleId);
			intent.putExtra("channel_id", fromChannelId);
			startActivity(intent);
			break;
		case R.id.share_by_qq:
			shareToQQ(urlAddr, text, imgPath);
			break;
		case R.id.share_by_msg:
			shareToSMS(urlAddr, text, imgPath);
			break;
		case R.id.share_by_email:
			shareToEmail(urlAddr, text, imgPath);
			break;

		default:
			break;
		}
	}

	// 对详情进行获取
	private class getArticleThread implements Runnable {
		/**
		 * Chooses the fetch by type: '1' uses the stored further-reading setting and the column
		 * id, while '9' and '6' use the article id alone. Any other type leaves result null,
		 * which, like a null detail, posts code 1 and shows the reload view. On success, the
		 * collection state is checked before code 0 is posted.
		 */
		@Override
		public void run() {

			ConnResult<ArticleDetail> result = null;

			if ('1' == commentType) {

				HbPreference preference = new HbPreference(
						DetailAticlelActivity.this);

				result = JsonParseUtil.getInformationArticleContent(
						preference.getFurtherReading(), columnId, articleId);
			}
			// 校园资讯详情信息接口
			if ('9' == commentType) {
				result = JsonParseUtil
						.getSchoolInformationDetail(articleId);
			}
			// 美丽乐山详细信息接口
			if ('6' == commentType) {
				result = JsonParseUtil
						.getSceneryInformationDetail(articleId);
			}

			if (result != null) {
				// articleDetail is replaced here, on the worker thread, before the posted message
				// lets handleMessage read it.
				articleDetail = result.getResultObject();
				if (articleDetail != null) {
					checkCollectionState('1', commentType, articleId);
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
				}
			} else {
				handler.sendEmptyMessage(1);
			}
		}
	}

	// 对评论者获取
	private class getNewsCommentThread implements Runnable {
		/**
		 * Fetches a comment page for pageIndex and appends it to newsCommentlist, then posts code
		 * 2. On the first call totalComment is -1, so the size check cannot match and a request is
		 * always made. Once the list holds totalComment entries, a toast is shown and code 2 is
		 * posted without a request. With no network, only a toast is shown.
		 */
		@Override
		public void run() {
			if (!ConnectionDetector
					.isNetworkAvailable(DetailAticlelActivity.this)) {
				Constants.makeToast(DetailAticlelActivity.this,
						R.string.toast_network_is_closed);
			} else {
				if (newsCommentlist.size() == totalComment) {
					Constants.makeToast(DetailAticlelActivity.this,
							R.string.toast_no_more_data);
					handler.sendEmptyMessage(2);
				} else {
					ConnResult<List<Comment>> result = JsonParseUtil
							.getInformationComment(articleId,
									2, pageIndex,
									String.valueOf(commentType));
					if (result != null) {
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
	}

	/**
	 * 判断投票是否已过截至日期,若当前日期小于截至日期,返回false, 否则返回true
	 * 
	 * @param time
	 * @return
	 */
	private boolean isVoteOutOfDate(String time) {

		// A missing or unparsable deadline counts as ended, which hides the vote inputs.
		if (time == null) {
			return true;
		}

		// The deadline is parsed as a two-digit year, a month and a day, separated by hyphens.
		SimpleDateFormat dateformat = new SimpleDateFormat("yy-MM-dd",
				Locale.CHINESE);
		try {
			Date d = dateformat.parse(time);
			Calendar deadLine = Calendar.getInstance();
			deadLine.setTime(d);
			Calendar today = Calendar.getInstance();

			// compare year, month and day as one ordered value
			int todayValue = today.get(Calendar.YEAR) * 10000
					+ today.get(Calendar.MONTH) * 100
					+ today.get(Calendar.DAY_OF_MONTH);
			int deadLineValue = deadLine.get(Calendar.YEAR) * 10000
					+ deadLine.get(Calendar.MONTH) * 100
					+ deadLine.get(Calendar.DAY_OF_MONTH);
			if (todayValue <= deadLineValue) {
				return false;
			} else
				return true;
		} catch (ParseException e) {
			return true;
		}
	}

	/**
	 * Counts checked options; the vote button shows a toast instead of sending when this is zero.
	 */
	private int getSelectVoteCount() {
		int resultCount = 0;

		if (optionsList != null && optionsList.size() > 0) {
			for (Vote.Option option : optionsList) {
				if (option.checked) {
					resultCount++;
				}
			}
		}

		return resultCount;
	}

	class sendVoteThread implements Runnable {
		@Override
		public void run() {
			// Sends the poll answer as JSON. It holds an options array with the id and text of
			// each checked option, plus the article id as imid, the vote theme, the user name and
			// the type character as style.
			JSONObject params = new JSONObject();
			JSONArray options = new JSONArray();
			try {
				for (Vote.Option option : optionsList) {
					if (option != null && option.checked) {
						JSONObject op = new JSONObject();
						op.put("id", option.id);
						op.put("option", option.option);
						options.put(op);
					}
				}
				params.put("options", options);
				params.put("imid", articleId);
				params.put("subject", articleDetail.getVote().theme);
				params.put("account", UserInfo.getUserInfo().getUsername());
				params.put("style", String.valueOf(commentType));

			} catch (JSONException e) {
				DebugLog.e("error", e.getMessage());
				handler.sendEmptyMessage(3);
				return;
			} catch (Exception e) {
				DebugLog.e("error", e.getMessage());
			}

			try {
				String uriAPI = "http://www.portal.example:8081/appcc/common/vote";
				String strResult = HttpUtil.getStringFromHttpPost(uriAPI,
						"utf-8", params.toString());
				DebugLog.e("www", params.toString());
				// A result of 0 means the vote was accepted and posts SEND_VOTE_SUCCESS. Any other
				// result posts SEND_VOTE_FAIL with failInfo as the message object, and an empty
				// reply posts code 4.
				if (StringUtil.isNotNull(strResult)) {
					DebugLog.i("www", strResult);
					JSONObject jsonObject = new JSONObject(strResult);
					int result = jsonObject.getInt("result");
					if (result == 0) {
						handler.sendEmptyMessage(SEND_VOTE_SUCCESS);
					} else {
						Message message = new Message();
						message.what = SEND_VOTE_FAIL;
						message.obj = jsonObject.get("failInfo");
						handler.sendMessage(message);
					}
				} else {
					handler.sendEmptyMessage(4);
				}

			} catch (JSONException e) {
				DebugLog.e("error", e.getMessage());
				handler.sendEmptyMessage(3);
			} catch (Exception e) {
				DebugLog.e("error", e.getMessage());
			}

		}
	}

	/**
	 * Groups the views of one comment row; updateCommentContent makes a new holder for each row.
	 */
	private class ViewHolder {
		TextView name;
		TextView content;
		TextView num;
		TextView time;
		ImageViewWithUrl logo;
	}

	/**
	 * Replaces whatever the option container holds with one VoteResultView per option, each given
	 * the option's count and voteCountSum. The bar width is the parent's measured width minus its
	 * left and right padding, so the bars get a nonzero width only once the parent has been
	 * measured.
	 */
	private void showVoteResult() {
		voteItemLayout.removeAllViews();
		int measure = ((View) voteItemLayout.getParent()).getMeasuredWidth()
				- ((View) voteItemLayout.getParent()).getPaddingLeft()
				- ((View) voteItemLayout.getParent()).getPaddingRight();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		params.bottomMargin = 8;
		for (Vote.Option option : optionsList) {
			VoteResultView result = new VoteResultView(this);
			result.setVoteMessage(option.option, option.voteCount,
					voteCountSum, measure);
			voteItemLayout.addView(result, params);
		}
	}

	/**
	 * Opens the picture browser on listImg at the position stored in the tapped view's image_index
	 * tag.
	 */
	private View.OnClickListener imgOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(DetailAticlelActivity.this,
					PictureBrowserActivity.class);
			intent.putExtra("from", false);
			intent.putExtra("collect_type", '0');
			intent.putParcelableArrayListExtra("imglist", listImg);
			intent.putExtra("channel_id", fromChannelId);
			intent.putExtra("picture_index",
					Integer.valueOf(v.getTag(R.string.image_index).toString()));
			startActivity(intent);
		}
	};

	/**
	 * Before normal dispatch, sets isPictureLocation when the raw touch Y lies strictly inside the
	 * further-reading layout on screen. With the layout's top at 800 and a height of 300, only Y
	 * values strictly between 800 and 1100 count.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (readingLayout != null) {
			int locationReading[] = new int[2];
			int heightReading = readingLayout.getMeasuredHeight();
			readingLayout.getLocationOnScreen(locationReading);
			if (ev.getRawY() > locationReading[1]
					&& ev.getRawY() < locationReading[1] + heightReading) {
				isPictureLocation = true;
			} else {
				isPictureLocation = false;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Shared by the reload area, the comment, collect and share buttons, and the vote button.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_reload:
				// Reload hides the retry view and repeats the whole article fetch, progress dialog
				// included.
				reloadLayout.setVisibility(View.GONE);
				startGetArticle();
				break;
			case R.id.btn_comment:
				Intent intent = new Intent(DetailAticlelActivity.this,
						CommentActivity.class);
				intent.putExtra("comment_type", commentType);
				intent.putExtra("news_id", articleId);
				intent.putExtra("news_title", articleDetail.getTitle());
				intent.putExtra("channel_id", fromChannelId);
				startActivity(intent);
				break;
			case R.id.btn_star:
				if (!IsMultiClick()) {
					addToCollection('1', commentType, articleId);
				}

				break;

			case R.id.btn_share:
				initpopupwindow(v);

				break;

			case R.id.vote_btn:

				if (getSelectVoteCount() == 0) {
					Constants.makeToast(DetailAticlelActivity.this,
							R.string.toast_no_select_option);
				} else {
					new Thread(new sendVoteThread()).start();
				}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Opens another instance of this activity for the tapped further-reading item, passing the
	 * current column name, column id and channel id. No type extra is sent, so the new page loads
	 * as type '1'.
	 */
	private View.OnClickListener readImagClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent intent = new Intent(DetailAticlelActivity.this,
					DetailAticlelActivity.class);
			int index = (Integer) v.getTag(R.string.border_top);
			intent.putExtra("article_id",
					articleDetail.getFurtherReadingList().get(index).id);
			intent.putExtra("column_name", title);
			intent.putExtra("column_id", columnId);
			intent.putExtra("channel_id", fromChannelId);
			startActivity(intent);

		}
	};

	@Override
	public void finish() {
		super.finish();
	}

}
