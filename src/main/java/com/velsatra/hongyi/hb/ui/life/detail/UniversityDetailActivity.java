/*
 * Shows a university's detail page built from a UniversityDetail passed in the launching Intent:
 * title, header images, HTML introduction, a school news list, an optional campus activity card
 * with join and interest counters, a picture strip and a paged comment list.
 * getUniversityDetailAndGoIn fetches the detail on a worker thread and starts the activity.
 * onCreate then reads it in initViews and sends message 0, whose handleMessage branch builds the
 * content and starts the first comment request. Network calls run on plain threads and return to
 * the UI through handler messages 2 and 3 or through posts to Constants.getCommonHandler(). Join
 * and interest state lives both in the isJoinClicked/isInterestClicked flags and in preference,
 * keyed by activity id and user name.
 */
package com.velsatra.hongyi.hb.ui.life.detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.chusmart.UniversityDetail;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.bean.detail.CityActivityDetail;
import com.velsatra.hongyi.hb.bean.detail.Comment;
import com.velsatra.hongyi.hb.bean.detail.SceneryPicture;
import com.velsatra.hongyi.hb.bean.life.CityActivity;
import com.velsatra.hongyi.hb.bean.life.InformationArticle;
import com.velsatra.hongyi.hb.network.ConnectionDetector;
import com.velsatra.hongyi.hb.network.HttpUtil;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.DebugLog;
import com.velsatra.hongyi.hb.tools.Tools;
import com.velsatra.hongyi.hb.ui.life.chusmart.UniversityActivitiesListActivity;
import com.velsatra.hongyi.hb.ui.life.interact.CommentActivity;
import com.velsatra.hongyi.hb.ui.life.interact.SceneryPictureListActivity;
import com.velsatra.hongyi.hb.ui.life.interact.ShareActivity;
import com.velsatra.hongyi.hb.ui.util.CommonProgressDialog;
import com.velsatra.hongyi.hb.ui.util.CommonWidget;
import com.velsatra.hongyi.hb.ui.util.ImageViewWithUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * 高校详情页面
 * 
 */
public class UniversityDetailActivity extends DetailBase {
	// 是否点击想去或者兴趣
	private final int GO_TYPE_INTEREST = 1, GO_TYPE_JOIN = 2;
	/**
	 * Last counter button tapped; the click handler sets it before calling dealGoButtonClick,
	 * which receives it as a parameter.
	 */
	private int goType = GO_TYPE_JOIN;
	// 每一页的个数
	private final int NUM_OF_ONE_PAGE = 10;
	// 换行符
	private final String NEW_LINE = "\n\t\t", NEW_SECTION = "\t\t";
	// 请求评论列表的页码
	private int pageIndex = 1;
	/**
	 * Total comment count reported by the server; stays -1 until the first response, so the "no
	 * more data" size check in getNewsCommentThread cannot match before any page has loaded.
	 */
	private int totalComment = -1;
	// "想去"和"兴趣"按钮是否被点击
	private boolean isJoinClicked = false, isInterestClicked = false;
	private LayoutInflater layoutInflater;
	private CommonProgressDialog commonProgressDialog;
	private LinearLayout articleLayout, otherLayout, readingLayout,
			activityDetailLayout, imgRecommendLayout;
	/**
	 * Only created when the detail carries a cityActivity; updateArticleContent uses a null value
	 * here to skip the whole activity card.
	 */
	private ActivityView activityView;
	private TextView txtTitle;
	private RelativeLayout bottomLayout;
	private UniversityDetail universityDetail;
	/**
	 * Comments gathered across pages; getNewsCommentThread appends to it and updateCommentContent
	 * renders the whole list each time.
	 */
	private List<Comment> newsCommentlist;
	/**
	 * Placeholder shared by the header images and every picture in the strip; recycled once in
	 * onDestroy.
	 */
	private Bitmap defaultImg;
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Drops rapid repeated taps before any branch runs, so a double tap cannot start two
			// requests or two activities.
			if (IsMultiClick()) {
				return;
			}
			switch (v.getId()) {
			case R.id.btn_share:
				initpopupwindow(v);
				break;
			case R.id.rl_reload:
				// Tapping the reload area hides it and loads the comments again. handleMessage case 1
				// shows it again.
				reloadLayout.setVisibility(View.GONE);
				getNewsComment();
				break;
			case R.id.btn_star:
				// The '8' type code is the same one passed for comments, comment loading and
				// sharing of this page.
				addToCollection('1', '8', universityDetail.id);
				break;
			case R.id.btn_comment:
				Intent commentIntent = new Intent(UniversityDetailActivity.this,
						CommentActivity.class);
				// The extra is stored as a char, so the receiving activity must read it with
				// getCharExtra.
				commentIntent.putExtra("comment_type", '8');
				commentIntent.putExtra("news_id", universityDetail.id);
				commentIntent
						.putExtra("news_title", universityDetail.name);
				commentIntent.putExtra("channel_id", 5);
				startActivity(commentIntent);
				break;
			case R.id.join_num:
				goType = GO_TYPE_JOIN;
				dealGoButtonClick(goType);
				break;
			case R.id.interest_num:
				goType = GO_TYPE_INTEREST;
				dealGoButtonClick(goType);
				break;
			default:
				break;
			}
		}
	};
	// 图片点击事件
	private View.OnClickListener imgOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every picture in the strip opens the same list for the whole school; the tapped view
			// is not used to pick a picture.
			Intent showSceneryInfoIntent = new Intent(
					UniversityDetailActivity.this,
					SceneryPictureListActivity.class);
			showSceneryInfoIntent.putExtra("scenery_id",
					universityDetail.getId());
			showSceneryInfoIntent.putExtra("FLAG_PICTURE_TYPE", 1);

			UniversityDetailActivity.this.startActivity(showSceneryInfoIntent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.university_detail);
		commonProgressDialog = new CommonProgressDialog(this);
		// initViews must run first because it reads universityDetail from the Intent, and both the
		// message 0 branch and refrushActivityState dereference it.
		initViews();
		handler.sendEmptyMessage(0);
		// refrushActivityState does nothing when cityActivity is null, so pages without an
		// activity pass through safely.
		refrushActivityState(universityDetail.cityActivity);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Marks whether the touch falls inside the picture strip before normal dispatch. Example:
		// strip top at screen y 800 with height 200 sets isPictureLocation for rawY strictly
		// between 800 and 1000. imgRecommendLayout is assigned in updateArticleContent, even when
		// there are no pictures.
		int[] location = new int[2];

		// 获取控件当前的位置
		int height = imgRecommendLayout.getMeasuredHeight();
		imgRecommendLayout.getLocationOnScreen(location);
		if (ev.getRawY() > location[1]
				&& ev.getRawY() < location[1] + height) {
			isPictureLocation = true;
		} else {
			isPictureLocation = false;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 
	 * 获取活动的最新状态
	 * 
	 * 
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the counters on each resume, for example after returning from the activity
		// detail page, by fetching the latest counts.
		if (universityDetail.cityActivity != null)
			getActivityState(universityDetail.cityActivity);
	}

	/**
	 * 根据ID获取活动的最新状态
	 * 
	 * 
	 */
	private void getActivityState(final CityActivity cityActivity) {

		// The request runs off the main thread; the counts are copied into the same CityActivity
		// object held by universityDetail, and only the view refresh is posted back to the main
		// looper.
		new Thread() {
			public void run() {
				ConnResult<CityActivityDetail> informationResult = JsonParseUtil
						.getUniversityActivityDetail(cityActivity.id);
				if (informationResult != null) {
					// The assignment compiles because CityActivityDetail is a subtype of
					// CityActivity; only interestNum and joinNum are taken from it.
					CityActivity articleDetail = informationResult
							.getResultObject();
					if (articleDetail != null) {
						cityActivity.interestNum = articleDetail.interestNum;
						cityActivity.joinNum = articleDetail.joinNum;
						Constants.getCommonHandler().post(new Runnable() {

							@Override
							public void run() {
								refrushActivityState(cityActivity);
							}
						});
					} else
						Constants.makeToast(UniversityDetailActivity.this,
								R.string.refrush_activity_state_failed);
				} else
					Constants.makeToast(UniversityDetailActivity.this,
							R.string.refrush_activity_state_failed);
			}
		}.start();
	}

	/**
	 * 
	 * 对想去和兴趣按钮的状态进行刷新。
	 * 
	 * 
	 */
	private void refrushActivityState(CityActivity cityActivity) {
		// Applies saved per-user state: each button already tapped by this user gets the
		// highlighted background and white text and its clicked flag set. Flags are only ever set
		// true here, never cleared, so a refresh cannot undo a tap made in this session.
		if (cityActivity != null) {
			int srcId = R.drawable.go_btn_backgroud;
			boolean defaultGoType = preference.getGoOrInterestClicked(
					'a', String
							.valueOf(cityActivity.id), UserInfo
							.getUserInfo().getUsername(), GO_TYPE_INTEREST);
			if (defaultGoType) {
				activityView.interestNum.setBackgroundResource(srcId);
				activityView.interestNum.setTextColor(Color.WHITE);
				isInterestClicked = true;
			}
			if (preference.getGoOrInterestClicked(
					'a',
					String.valueOf(cityActivity.id), UserInfo
							.getUserInfo().getUsername(), GO_TYPE_JOIN)) {
				activityView.joinNum.setBackgroundResource(srcId);
				activityView.joinNum.setTextColor(Color.WHITE);
				isJoinClicked = true;
			}
			// Counters are rewritten from the object on every refresh, so the counts from
			// getActivityState replace those shown at first layout.
			activityView.joinNum.setText(String.format(
					getString(R.string.txt_activity_join_num),
					cityActivity.joinNum));
			activityView.interestNum.setText(String.format(
					getString(R.string.txt_activity_interest_num),
					cityActivity.interestNum));
		}
	}

	/**
	 * Holds the views of the inflated activity card so they are looked up once in initViews and
	 * reused by the refresh and click code.
	 */
	public class ActivityView {
		TextView title, time, addr, price, leader, joinNum, interestNum,
				addToSchedule;
		ImageViewWithUrl logo;
	}

	private void initViews() {
		universityDetail = (UniversityDetail) getIntent().getSerializableExtra(
				"FLAG_UNIVESITY_DETAIL");
		// Bundle.getLong yields 0 when "logo" is absent; otherwise this replaces logoId with the
		// value passed to getUniversityDetailAndGoIn, which updateArticleContent loads as the
		// header image.
		universityDetail.logoId=this.getIntent().getExtras().getLong("logo");
		initHeadViews();
		setTitle("高校");
		layoutInflater = LayoutInflater.from(this);
		txtTitle = (TextView) findViewById(R.id.article_title);
		articleLayout = (LinearLayout) findViewById(R.id.article_content);
		otherLayout = (LinearLayout) findViewById(R.id.other_content);
		readingLayout = (LinearLayout) findViewById(R.id.reading_layout);

		// The stub is inflated only for schools with an activity; a ViewStub can be inflated once,
		// after which it is replaced in the layout.
		if (universityDetail.cityActivity != null) {
			ViewStub viewStub = (ViewStub) findViewById(R.id.detail_stub);
			activityDetailLayout = (LinearLayout) viewStub.inflate();

			// 初始化活动控件
			activityView = new ActivityView();
			activityView.title = (TextView) activityDetailLayout
					.findViewById(R.id.activity_title);
			// 将活动标题栏背景色修改为透明
			activityDetailLayout.findViewById(R.id.ll_activity_layout)
					.setBackgroundColor(0);
			// 隐藏标签
			activityDetailLayout.findViewById(R.id.view2).setVisibility(
					View.GONE);

			activityView.time = (TextView) activityDetailLayout
					.findViewById(R.id.activity_time);
			activityView.addr = (TextView) activityDetailLayout
					.findViewById(R.id.activity_addr);
			activityView.price = (TextView) activityDetailLayout
					.findViewById(R.id.activity_price);
			activityView.leader = (TextView) activityDetailLayout
					.findViewById(R.id.activity_leader);
			activityView.joinNum = (TextView) activityDetailLayout
					.findViewById(R.id.join_num);
			activityView.interestNum = (TextView) activityDetailLayout
					.findViewById(R.id.interest_num);
			activityView.addToSchedule = (TextView) activityDetailLayout
					.findViewById(R.id.add_to_schedule);
			activityView.logo = (ImageViewWithUrl) activityDetailLayout
					.findViewById(R.id.activity_logo);
			Bitmap defActivityLogo = BitmapFactory.decodeResource(
					getResources(), R.drawable.default_information_icon);
			activityView.logo.setDefaultImg(defActivityLogo);
			// Both counters share onClickListener, which tells them apart by view id (join_num or
			// interest_num).
			activityView.joinNum.setOnClickListener(onClickListener);
			activityView.interestNum.setOnClickListener(onClickListener);
		}
		btnComment = (ImageButton) findViewById(R.id.btn_comment);
		btnShare = (ImageButton) findViewById(R.id.btn_share);
		btnCollection = (ImageButton) findViewById(R.id.btn_star);
		btnCollection.setClickable(false);
		btnShare.setOnClickListener(onClickListener);
		btnComment.setOnClickListener(onClickListener);
		btnCollection.setOnClickListener(onClickListener);
		reloadLayout = (RelativeLayout) findViewById(R.id.rl_reload);
		bottomLayout = (RelativeLayout) findViewById(R.id.head);
		reloadLayout.setOnClickListener(onClickListener);
		newsCommentlist = new ArrayList<Comment>();
		defaultImg = BitmapFactory.decodeResource(getResources(),
				R.drawable.default_school_big_logo);
	}

	private void updateArticleContent() {

		// Hides the reload area and shows the bottom bar before the null check, so the bars are
		// switched even when there is no detail to render.
		reloadLayout.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.VISIBLE);
		if (this.universityDetail == null) {
			return;
		}

		txtTitle.setText(this.universityDetail.getName());

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Shared by the HTML text view below; each view added to articleLayout gets 10 px top and
		// bottom margins.
		params.setMargins(0, 10, 0, 10);

		// 校园介绍
		if (universityDetail.getBigLogoId() != 0) {
			// 初始化头图
			ImageViewWithUrl imgLogo = (ImageViewWithUrl) findViewById(R.id.scholl_logo);
			imgLogo.setScaleType(ImageView.ScaleType.FIT_XY);
			imgLogo.setScaleToDefaultImgWidth(true);
			imgLogo.setScaleToDefaultImgHeight(false);
			imgLogo.setDefaultImg(defaultImg);
			imgLogo.setImageBitmap(defaultImg);
			imgLogo.setImageUrl(universityDetail.logoId);
			ImageViewWithUrl img = (ImageViewWithUrl) findViewById(R.id.scholl_big_logo);
			img.setPadding(0, 5, 0, 5);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			img.setScaleToDefaultImgWidth(true);
			img.setScaleToDefaultImgHeight(false);
			img.setDefaultImg(defaultImg);
			img.setImageBitmap(defaultImg);
			DebugLog.i("校园大图", "--->" + universityDetail.getBigLogoId());
			img.setImageUrl(universityDetail.getBigLogoId());
		}
		// Converts the HTML to plain text, drops the first blank-line pair, then indents every
		// line. Example: text "A\nB" becomes "\t\tA\n\t\tB", with NEW_SECTION before the first
		// line and NEW_LINE replacing each newline.
		if (this.universityDetail.getContent() != null) {
			TextView txt = new TextView(this);
			txt.setTextSize(fontSize);
			txt.setTextColor(getResources().getColor(R.color.color_gray_d));
			txt.setLineSpacing(2f, 1.3f);
			Spanned spanned = Html.fromHtml(universityDetail.content);
			txt.setText(NEW_SECTION
					+ spanned.toString().replaceFirst("\n\n", "")
							.replace("\n", NEW_LINE));
			this.articleLayout.addView(txt, params);
		}
		// 学校动态
		if (universityDetail.schoolInformations != null
				&& universityDetail.schoolInformations.size() > 0) {
			// Inflating this stub and adding views to articleLayout make the method meant to run
			// once per activity instance; a second call would find no stub and would duplicate the
			// text.
			View listViewParent = ((ViewStub) findViewById(R.id.school_informations))
					.inflate();
			ListView schoolInformationListView = (ListView) listViewParent
					.findViewById(R.id.listview1);
			List<String> titles = new ArrayList<String>();
			for (InformationArticle article : universityDetail.schoolInformations) {
				titles.add(article.getTitle());
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.common_text_item, titles);
			schoolInformationListView.setAdapter(adapter);
			schoolInformationListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = new Intent(
									UniversityDetailActivity.this,
									DetailAticlelActivity.class);
							// Position indexes the same schoolInformations list the titles were
							// built from, so the tapped row maps to its article id.
							intent.putExtra("article_id",
									universityDetail.schoolInformations
											.get(position).getId());
							intent.putExtra("column_name", "校园资讯");
							intent.putExtra("channel_id", 5);
							intent.putExtra("FLAG_ARTICLE_TYPE", '9');
							startActivity(intent);
						}
					});
			Tools.setListViewHeightBasedOnChildren(schoolInformationListView);
		}
		// 校园活动
		if (activityView != null) {
			final CityActivity cityActivity = universityDetail.cityActivity;
			// The text and counters are first filled from cityActivity; the counter text and
			// background are then set again, ending with the orange want_btn_background style.
			activityView.title.setText(getString(R.string.school_activity));
			activityView.time
					.setText(new StringBuilder(
							getString(R.string.txt_activity_time)).append(
							cityActivity.time).toString());
			activityView.addr
					.setText(new StringBuilder(
							getString(R.string.txt_activity_addr)).append(
							cityActivity.address).toString());
			activityView.price
					.setText(new StringBuilder(
							getString(R.string.txt_activity_cost)).append(
							cityActivity.price).toString());
			activityView.leader
					.setText(new StringBuilder(
							getString(R.string.txt_activity_leader)).append(
							cityActivity.leaderName).toString());
			activityView.joinNum.setText(String.format(
					getString(R.string.txt_activity_join_num),
					cityActivity.joinNum));
			activityView.interestNum
					.setText(String.format(
							getString(R.string.txt_activity_interest_num),
							cityActivity.interestNum));

			activityView.joinNum.setBackgroundResource(R.drawable.bottom_bg);
			activityView.interestNum.setBackgroundResource(R.drawable.bottom_bg);

			activityView.addToSchedule
					.setBackgroundResource(R.drawable.bottom_bg);

			activityView.logo.setImageUrl(cityActivity.logo);

			activityView.joinNum.setText(String.format(
					getString(R.string.txt_activity_join_num),
					universityDetail.cityActivity.joinNum));

			activityView.interestNum.setText(String.format(
					getString(R.string.txt_activity_interest_num),
					universityDetail.cityActivity.interestNum));

			activityView.joinNum
					.setBackgroundResource(R.drawable.want_btn_background);
			activityView.interestNum
					.setBackgroundResource(R.drawable.want_btn_background);
			activityView.joinNum.setTextColor(getResources().getColor(
					R.color.color_orange));
			activityView.interestNum.setTextColor(getResources().getColor(
					R.color.color_orange));
			// Must come after the orange styling above, so buttons this user already tapped switch
			// back to the highlighted white style instead of being reset.
			refrushActivityState(cityActivity);

			activityDetailLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(UniversityDetailActivity.this,
							DetailCityActivity.class);
					intent.putExtra("activity_id", cityActivity.id);
					intent.putExtra("activity_title", cityActivity.content);
					intent.putExtra("column_ame", "校园活动");
					intent.putExtra("channel_id", 5);
					startActivity(intent);
				}
			});

			activityDetailLayout.findViewById(R.id.activity_title_more)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									UniversityDetailActivity.this,
									UniversityActivitiesListActivity.class);
							// Passes the whole UniversityDetail on, under the same key this
							// activity reads it from.
							intent.putExtra(
									"FLAG_UNIVESITY_DETAIL",
									universityDetail);
							startActivity(intent);
						}
					});
		}
		// 校园风采
		final List<SceneryPicture> readingList = universityDetail.imgList;
		RelativeLayout furtherLayout;

		// 图片推荐
		furtherLayout = (RelativeLayout) this.layoutInflater.inflate(
				R.layout.nearby_enjoy_img, null);
		TextView readingTitle = (TextView) furtherLayout
				.findViewById(R.id.sign_in);
		readingTitle.setText(getString(R.string.school_pictures));
		imgRecommendLayout = (LinearLayout) furtherLayout
				.findViewById(R.id.ll_img);
		if (readingList != null && readingList.size() > 0) {

			LinearLayout ll = imgRecommendLayout;
			for (int i = 0; i < readingList.size(); i++) {
				View layout_img = LayoutInflater.from(this).inflate(
						R.layout.show_picture, null);
				ImageViewWithUrl img = (ImageViewWithUrl) layout_img
						.findViewById(R.id.img);
				TextView text = (TextView) layout_img.findViewById(R.id.text);

				img.setDefaultImg(defaultImg);
				// Each picture fills its own show_picture item; items are laid out side by side,
				// vertically centred with 10 px horizontal margins.
				img.setImageUrl(readingList.get(i).pictureId, true);
				img.setOnClickListener(imgOnClickListener);
				text.setText(readingList.get(i).detail);

				// 纵向居中
				LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				layout_params.setMargins(10, 0, 10, 5);
				layout_params.gravity = Gravity.CENTER_VERTICAL;

				ll.addView(layout_img, layout_params);
			}
			readingLayout.addView(furtherLayout);
		}
	}

	private void updateCommentContent() {

		// Renders the accumulated comments with the same type code, id, title and channel 5 used
		// when opening CommentActivity.
		CommonWidget.updateCommentContent(this, newsCommentlist, '8',
				universityDetail.id, universityDetail.name,
				5, totalComment, otherLayout);
	}

	private void dealGoButtonClick(int goType) {
		// Each button has its own flag, so a user can tap join and interest once each; a second
		// tap on the same button only shows the double-click toast.
		if (goType == GO_TYPE_INTEREST) {
			if (!isInterestClicked) {
				sendGoInfoThread(goType);
			} else {
				Constants.makeToast(this, R.string.toast_double_click);
			}
		} else {
			if (!isJoinClicked) {
				sendGoInfoThread(goType);
			} else {
				Constants.makeToast(this, R.string.toast_double_click);
			}
		}
	}

	private void getNewsComment() {
		new Thread(new getNewsCommentThread()).start();
	}

	/**
	 * Loads one page of comments on a worker thread and reports back through message 2 (render) or
	 * 3 (request failed). Message 3 has no case in handleMessage, so it only reaches the default
	 * branch and the superclass.
	 */
	private class getNewsCommentThread implements Runnable {

		@Override
		public void run() {

			if (!ConnectionDetector.isNetworkAvailable(UniversityDetailActivity.this)) {
				Constants.makeToast(UniversityDetailActivity.this,
						R.string.toast_network_is_closed);
			} else {
				// Stops once every comment is loaded, still sending 2 so the list is redrawn.
				// Example with 14 comments: after 10 and then 4 more, the size equals 14 and no
				// request is made.
				if (newsCommentlist.size() == totalComment) {
					Constants.makeToast(UniversityDetailActivity.this,
							R.string.toast_no_more_data);
					handler.sendEmptyMessage(2);
					return;
				}

				ConnResult<List<Comment>> result = JsonParseUtil
						.getInformationComment(universityDetail.id,
								2,
								pageIndex,
								String.valueOf('8'));

				if (result != null) {
					totalComment = result.getTotalNum();
					List<Comment> list = result.getResultObject();

					if (list != null) {

						// The page index advances only after a full page, so a short last page is
						// requested again on the next call.
						if (list.size() >= NUM_OF_ONE_PAGE) {
							pageIndex++;
						}
						// Under one full page the list is rebuilt from scratch. Otherwise the
						// overlap is skipped by index: with 10 held, 10 % 10 = 0, so all of a
						// second page of 4 is appended, giving 14.
						if (newsCommentlist.size() < NUM_OF_ONE_PAGE) {
							newsCommentlist.clear();
						} else if (list.size() > 0) {
							int size = list.size();
							list = list.subList(newsCommentlist.size()
									% NUM_OF_ONE_PAGE, size);
						}

						newsCommentlist.addAll(list);
						handler.sendEmptyMessage(2);
					}
				} else {
					handler.sendEmptyMessage(3);
				}
			}
		}
	}

	private void sendGoInfoThread(final int goType) {
		// The dialog is shown on the caller's thread and cancelled on the worker thread in both
		// the no-network and request paths.
		commonProgressDialog.show();
		new Thread() {
			public void run() {
				if (!ConnectionDetector.isNetworkAvailable(UniversityDetailActivity.this)) {
					Constants.makeToast(UniversityDetailActivity.this,
							R.string.toast_network_is_closed);
					commonProgressDialog.cancel();
				} else {
					// A non-zero result counts as success; only then is the tap saved to
					// preference for this activity and user and the counter updated.
					long result = JsonParseUtil.sendSchoolActivityGoInfo(
							universityDetail.cityActivity.id, goType, UserInfo
									.getUserInfo().getUsername());
					if (result != 0) {
						preference.setGoOrInterestClicked(
								'a', String
										.valueOf(universityDetail.cityActivity.id),
								UserInfo.getUserInfo()
										.getUsername(), goType);
						Constants.getCommonHandler().post(new Runnable() {

							@Override
							public void run() {
								// The clicked flag is checked again on the main thread, so two
								// requests finishing for the same button raise the count only
								// once.
								if (goType == GO_TYPE_INTEREST) {
									if (!isInterestClicked) {
										universityDetail.cityActivity.interestNum++;
										activityView.interestNum
												.setText(String
														.format(getString(R.string.txt_activity_interest_num),
																universityDetail.cityActivity.interestNum));
										activityView.interestNum
												.setTextColor(Color.WHITE);
										activityView.interestNum
												.setBackgroundResource(R.drawable.go_btn_backgroud);
										isInterestClicked = true;
									} else {
										Constants.makeToast(
												UniversityDetailActivity.this,
												R.string.toast_double_click);
									}
								} else {
									if (!isJoinClicked) {
										universityDetail.cityActivity.joinNum++;
										activityView.joinNum
												.setText(String
														.format(getString(R.string.txt_activity_join_num),
																universityDetail.cityActivity.joinNum));
										activityView.joinNum
												.setTextColor(Color.WHITE);
										activityView.joinNum
												.setBackgroundResource(R.drawable.go_btn_backgroud);
										isJoinClicked = true;
									} else {
										Constants.makeToast(
												UniversityDetailActivity.this,
												R.string.toast_double_click);
									}
								}
							}
						});
					} else {
						Constants.makeToast(UniversityDetailActivity.this,
								R.string.operate_failed);
					}
					commonProgressDialog.cancel();
				}
			}

		}.start();
	}

	@Override
	public boolean handleMessage(Message msg) {

		// Any pending dialogProgress is closed for every message, whatever its what value.
		if (dialogProgress != null) {
			dialogProgress.cancel();
		}

		switch (msg.what) {
		case 0:
			// Runs first: collection state is checked, then the page is built, then the first
			// comment page is requested, which needs universityDetail.id set.
			checkCollectionState('1', '8', this.universityDetail.id);

			updateArticleContent();
			getNewsComment();
			break;

		case 1:
			reloadLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);
			break;

		case 2:
			updateCommentContent();
			break;
		default:
			break;
		}
		return super.handleMessage(msg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Recycled after super.onDestroy; every ImageViewWithUrl given defaultImg shares this one
		// bitmap.
		if (defaultImg != null && !defaultImg.isRecycled()) {
			defaultImg.recycle();
		}
	}

	/*
	 * 分享
	 */

	@Override
	protected void onShareClick(View view) {
		// The share link ends in "/<id>-8"; for id 42 the suffix is "/42-8".
		StringBuilder stringBuilder = new StringBuilder("http://www.app.example/share");
		stringBuilder.append('/').append(String.valueOf(universityDetail.id)).append('-').append('8');
		String contentUrl = stringBuilder.toString();

		// logoUrl stays null for all channels here; only the weibo branch passes an image, as
		// bigLogoId under "logo_id".
		String logoUrl = null;
		String content = universityDetail.content;
		
		long logo=universityDetail.bigLogoId;
		switch (view.getId()) {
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
			Intent sinaIntent = new Intent(this, ShareActivity.class);
			sinaIntent.putExtra("logo_id", logo);
			sinaIntent.putExtra("type", '8');
			sinaIntent.putExtra("title", universityDetail.getName());
			sinaIntent.putExtra("news_id", universityDetail.id);
			sinaIntent.putExtra("channel_id", 5);
			startActivity(sinaIntent);
			break;

		case R.id.share_by_msg:
			shareToSMS(contentUrl, content, logoUrl);
			break;

		case R.id.share_by_email:
			shareToEmail(contentUrl, content, logoUrl);
			break;

		default:
			break;
		}
	}

	/**
	 * 查询数据，将UniversityDetail对象写入Intent，启动Activity
	 * 
	 * @param context
	 * @param schoolId
	 *            学校ID
	 * @param fromCollect
	 *            是否是从我的收藏列表进入
	 */
	public static void getUniversityDetailAndGoIn(final Activity context,
			final long schoolId,
			final long logo,
			final boolean fromCollect) {
		// The dialog is shown on the caller's thread before the fetch starts on a worker thread.
		final CommonProgressDialog progressDialog = new CommonProgressDialog(
				context);
		progressDialog.show();

		new Thread() {
			@Override
			public void run() {
				StringBuilder message = new StringBuilder();

				final ConnResult<UniversityDetail> resultUniversityDetail = JsonParseUtil
						.getUniversityDetail(schoolId);

				// Builds the Intent from the fetched detail and passes fromCollect and logo
				// through. When opened from the collection list it starts with request code 10 so
				// the caller gets a result back.
				Runnable successRunnable = new Runnable() {
					@Override
					public void run() {
						UniversityDetail detail = resultUniversityDetail
								.getResultObject();
						Intent intent = new Intent(context,
								UniversityDetailActivity.class);
						intent.putExtra(
								"FLAG_UNIVESITY_DETAIL", detail);
						intent.putExtra("fromcollect", fromCollect);
						intent.putExtra("logo", logo);
						if (fromCollect) {
							context.startActivityForResult(intent, 10);
						} else {
							context.startActivity(intent);
						}
					}
				};
				// dealConnResult reports success and fills message; the toast is shown with that
				// text whether or not the fetch succeeded.
				boolean isSuccess = HttpUtil.dealConnResult(context,
						successRunnable, resultUniversityDetail, message);
				Constants.makeToast(context, message.toString());
				progressDialog.cancel();
				if (!isSuccess) {
					Constants.getCommonHandler().post(new Runnable() {
						@Override
						public void run() {
						}
					});
				}
			}
		}.start();
	}

}
