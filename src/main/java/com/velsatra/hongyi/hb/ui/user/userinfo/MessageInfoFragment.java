/*
 * Shows the current user's activity feed from UserInfo as a paged XListView. Each page is loaded
 * on a background thread and appended to dataList. Every load goes through startGetInfo, whose
 * success runnable merges the page, picks the empty or content state and advances pageIndex.
 * getInfoSuccessed then recomputes which rows hide their date and creates or refreshes MyAdapter.
 * Pulling up for more calls startGetInfo again until a page comes back empty or the server's total
 * page count is reached. Tapping a row opens a screen chosen by the entry's type character, and
 * long-pressing one of the user's own entries offers deletion through deleteTrend.
 */
package com.velsatra.hongyi.hb.ui.user.userinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hy.novel.view.NovelMainActivity;
import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.bean.detail.SceneryPicture;
import com.velsatra.hongyi.hb.bean.media.MediaSimpleInfo;
import com.velsatra.hongyi.hb.bean.user.TrendsInfo;
import com.velsatra.hongyi.hb.network.HttpUtil;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.network.UrlUtil;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.ui.life.detail.DetailAticlelActivity;
import com.velsatra.hongyi.hb.ui.life.detail.DetailCityActivity;
import com.velsatra.hongyi.hb.ui.life.detail.DetailCouponActivity;
import com.velsatra.hongyi.hb.ui.life.detail.DetailFunActivity;
import com.velsatra.hongyi.hb.ui.life.detail.DetailNearbyActivity;
import com.velsatra.hongyi.hb.ui.life.detail.DetailSceneryActivity;
import com.velsatra.hongyi.hb.ui.life.detail.DetailShoppingActivity;
import com.velsatra.hongyi.hb.ui.life.detail.UniversityDetailActivity;
import com.velsatra.hongyi.hb.ui.life.interact.PictureBrowserActivity;
import com.velsatra.hongyi.hb.ui.media.information.PaperAndMagazineContentActivity;
import com.velsatra.hongyi.hb.ui.util.CommonProgressDialog;
import com.velsatra.hongyi.hb.ui.util.ImageViewWithUrl;
import com.velsatra.hongyi.xlist.XListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * <p>标题：MessageInfoFragment</p>
 * <p>功能：消息动态的列表</p>
 */
public class MessageInfoFragment extends UserTabBaseFragment implements XListView.IXListViewListener {
	/** 滚动列表控件 */
	private XListView listView;
	/** 数据列表 */
	private List<TrendsInfo> dataList;
	/** 参数 接下来请求的页数*/
	private int pageIndex = 1;
	/** 按照时间的显示规则， 记录上一个显示时间的值，然后判断是否是同一天，如果是同一天则不显示日期 */
	private String lastTime;
	/** 列表适配器 */
	private MyAdapter adapter;
	/**
	 * Created in initViews and used by MyAdapter.getView to inflate every row.
	 */
	private LayoutInflater layoutInflater;
	/**
	 * Placeholder for the reviewed item's picture, decoded once in initViews and shared by all
	 * rows.
	 */
	private Bitmap defaultIconBitmap;
	/**
	 * Placeholder for the avatar, applied to a row only when the current user has a non-zero image
	 * id.
	 */
	private Bitmap defaultUserLogoBitmap;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// The list is built and the first load started only when the fragment has arguments;
		// without them listView stays null.
		if (bundle != null) {
			listView = new XListView(getActivity());
			// contentParentView comes from the base class; the list goes in at child index 0,
			// ahead of any children already there.
			contentParentView.addView(listView, 0);

			// initViews must run first, because the rows built after a load use the inflater and
			// default bitmaps it prepares.
			initViews();
			startGetInfo();
		}
	}

	/**
	 * 初始化页面控件
	 */
	private void initViews() {
		/** 非缓存的图片 */
		defaultIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_university_icon);
		defaultUserLogoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.user_logo);
		layoutInflater = LayoutInflater.from(getActivity());

		listView.setOnItemClickListener(onItemClickListener);
		listView.setOnItemLongClickListener(onItemLongClickListener);
		// Load-more starts enabled and is switched off in startGetInfo once no pages remain;
		// pull-to-refresh stays off, matching the empty onRefresh.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		// Padding values are raw pixels.
		listView.setPadding(8, 4, 8, 4);
		listView.setCacheColorHint(0);
		// With no divider drawable, the divider height of 6 leaves a 6-pixel gap between rows.
		listView.setDivider(null);
		listView.setDividerHeight(6);
	}

	@Override
	protected void startGetInfo() {
		// 如果当前已经有数据则不显示加载等待页面
		if (dataList == null) {
			super.startGetInfo();
		}
		// The request runs on a new thread so the network call stays off the UI thread; UI changes
		// are posted back through listView.post or the common handler.
		new Thread() {
			public void run() {
				// Passed to HttpUtil.dealConnResult; its text becomes the toast when that call
				// reports failure.
				StringBuilder message = new StringBuilder();
				// 获取我的动态列表
				final ConnResult<List<TrendsInfo>> informationResult = JsonParseUtil.getMyTrendsList(UserInfo.getUserInfo().getUsername(),
						pageIndex);
				// Handed to dealConnResult below. The first page's list becomes dataList itself
				// and later pages are appended, so dataList stays null until a page is merged;
				// startGetInfo and getInfoFailed test that to decide on full-page states.
				Runnable successRunnable = new Runnable() {
					@Override
					public void run() {
						List<TrendsInfo> resultList = informationResult.getResultObject();
						if (dataList == null) {
							dataList = resultList;
						} else {
							dataList.addAll(resultList);
						}

						if (dataList.size() == 0) {
							// 没有数据则显示无数据提示
							getInfoHasNoData();
						} else {
							// 展示数据
							getInfoSuccessed();
						}

						// 判断当前请求的数据是否已经大于了总页数，如果大于总页数则不再请求
						if (resultList.size() == 0 || informationResult.getTotalPage() <= pageIndex) {
							// 没有更多数据则禁止上拉加载
							listView.post(new Runnable() {
								@Override
								public void run() {
									// Example: with getTotalPage() of 3, loading page 3 disables
									// load-more here and pageIndex then becomes 4; an empty page
									// disables it whatever the total.
									listView.setPullLoadEnable(false);
								}
							});
						}
						// 获取成功的情况下自动加页码
						pageIndex++;
					}
				};
				// The success runnable is passed in, not run here; the returned boolean alone
				// selects the failure path.
				boolean isSuccess = HttpUtil.dealConnResult(MessageInfoFragment.this.getActivity(), successRunnable, informationResult, message);
				if (!isSuccess) {
					// 数据请求失败
					Constants.makeToast(getActivity(), message.toString());
					// getInfoFailed shows the error page only when nothing has been loaded yet.
					getInfoFailed();
				}
				// Posted after every attempt, success or failure, so the load-more footer always
				// leaves its loading state.
				listView.post(new Runnable() {
					@Override
					public void run() {
						listView.stopLoadMore();
					}
				});
			}
		}.start();
	}

	@Override
	protected void getInfoFailed() {
		// 如果当前已经有数据就不显示错误提示页面
		if (dataList == null) {
			super.getInfoFailed();
		}
		// Posted through the common handler rather than called directly, since the caller in
		// startGetInfo is the loading thread.
		Constants.getCommonHandler().post(new Runnable() {
			@Override
			public void run() {
				listView.stopLoadMore();
			}
		});
	}

	@Override
	protected void getInfoSuccessed() {
		super.getInfoSuccessed();
		// Date flags and the adapter are updated inside one posted runnable, so they change
		// together with the list refresh.
		Constants.getCommonHandler().post(new Runnable() {
			@Override
			public void run() {
				// 检查是否显示时间
				checkIfShowDate(dataList);
				// The adapter is created and attached on the first successful load only; later
				// loads just notify it, because it reads dataList directly.
				if (adapter == null) {
					adapter = new MyAdapter();
					listView.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	/** 列表的数据适配器 */
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// dataList is non-null here, since the adapter is only created after a load has set
			// it.
			return dataList.size();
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
			TrendsInfo comment = dataList.get(position);
			View view = layoutInflater.inflate(R.layout.list_item_my_trend, null);
			
			ImageViewWithUrl logo = (ImageViewWithUrl) view.findViewById(R.id.tip_user_logo);
			TextView userName = (TextView) view.findViewById(R.id.txt_user_name);// 用户名称
			TextView action = (TextView) view.findViewById(R.id.txt_action);// 用户操作
			TextView content = (TextView) view.findViewById(R.id.txt_comment_contetnt);// 点评内容
			TextView account_bean = (TextView) view.findViewById(R.id.txt_account_bean);// 人物
			TextView bean = (TextView) view.findViewById(R.id.txt_comment_bean);// 点评对象
			TextView time = (TextView) view.findViewById(R.id.tip_time);// 时间
			ImageViewWithUrl logoImgView = (ImageViewWithUrl) view.findViewById(R.id.logo);// 被点评图片
			
			logoImgView.setScaleToDefaultImgWidth(true);
			logoImgView.setScaleToDefaultImgHeight(false);
			logoImgView.setDefaultImg(defaultIconBitmap);
			
			// Every row shows the current user's avatar, not one taken from the entry; with an
			// image id of 0 the layout's own image stays.
			if(UserInfo.getUserInfo().getImageId() != 0){
				logo.setDefaultImg(defaultUserLogoBitmap);
				logo.setImageUrl(UserInfo.getUserInfo().getImageId());
			}

			time.setText(comment.time);// 评论时间
			// The nickname is preferred, falling back to the account name when the nickname is
			// null or empty.
			if (comment.userNickName != null && comment.userNickName.length() > 0) {
				userName.setText(comment.userNickName);// 点评人名称
			} else {
				userName.setText(comment.userName);// 点评人名称
			}
			action.setText(comment.typeDescript);// 点评动作

			if (comment.content != null && comment.content.length() > 0) {
				content.setText(comment.content);// 点评内容
				content.setVisibility(View.VISIBLE);
			} else {
				content.setVisibility(View.GONE);
			}

			// When the entry refers to another user's post, this box shows that user's nickname, a
			// line break and the post text; otherwise it is hidden.
			if (comment.beanUserName != null && comment.beanUserName.length() > 0) {
				StringBuilder account_bean_str = new StringBuilder(comment.beanUserNickName);
				account_bean_str.append("\n").append(comment.beanContent);
				account_bean.setText(account_bean_str.toString());// 点评的点评
			} else {
				account_bean.setVisibility(View.GONE);
			}

			// Builds the grey middle part of the target text. Example: beanScr "S", beanTime "T"
			// and a non-empty subtitle give "\nS\tT\n"; with beanScr empty the time is dropped
			// too, leaving "\n" when a subtitle exists.
			StringBuilder stringBuilder = new StringBuilder();
			if(comment.beanScr.length() > 0){
				stringBuilder.append("\n").append(comment.beanScr);
				if(comment.beanTime.length() > 0){
					stringBuilder.append("\t").append(comment.beanTime);
				}
			}
			if(comment.beanSubTitle.length() > 0){
				stringBuilder.append("\n");
			}
			bean.setText(getTextWithDifferentStr(comment.beanTitle, stringBuilder.toString(), comment.beanSubTitle));// 被点评内容标题
			if(comment.beanLogo != 0){
				logoImgView.setImageUrl(comment.beanLogo);// 被点评图片url
			}
			
			Button delButton = (Button)view.findViewById(R.id.delete);
			// Only entries written by the current user carry their id as the view tag;
			// onItemLongClickListener reads a null tag as not deletable.
			if (comment.userName.equals(UserInfo.getUserInfo().getUsername())) {
				view.setTag(comment.id);
			} else {
				view.setTag(null);
			}
			delButton.setVisibility(View.GONE);
			
			return view;
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Each pull-up fetches the page held in pageIndex and appends it.
		startGetInfo();
	}

	/** 检查是否显示日期，与上一条同一天的不显示 */
	private List<TrendsInfo> checkIfShowDate(List<TrendsInfo> list) {
		// Null or empty lists are returned untouched.
		if (list == null || list.size() == 0) {
			return list;
		} else {
			// This loop only ever clears showDate and never sets it back. lastTime is reset at
			// the start of each pass, so the first item is not compared with an earlier pass.
			lastTime = null;
			for (TrendsInfo commentAndReply : list) {
				// An item is flagged only when it parses to the same calendar day as the item just
				// before it.
				if (compareDateOfDay(lastTime, commentAndReply.time)) {
					commentAndReply.showDate = false;
				}
				lastTime = commentAndReply.time;
			}
			return list;
		}
	}
	/**
	 * position is an index into dataList, not a list-view position. The progress dialog is
	 * cancelled whether or not the delete succeeded.
	 */
	private void deleteTrend(final int position, final long id) {
		final CommonProgressDialog commonProgressDialog = new CommonProgressDialog(getActivity());
		commonProgressDialog.show();
		new Thread() {
			@Override
			public void run() {
				StringBuilder message = new StringBuilder();
				// 删除动态
				ConnResult<?> informationResult = JsonParseUtil.deleteMyTrend(id);
				final Runnable successRunnable = new Runnable() {
					@Override
					public void run() {
						// Removal and refresh are posted together so dataList and the adapter
						// change on the handler's thread in one step.
						Constants.getCommonHandler().post(new Runnable() {
							@Override
							public void run() {
								dataList.remove(position);
								adapter.notifyDataSetChanged();
							}
						});
					}
				};
				boolean isSuccess = HttpUtil.dealConnResult(MessageInfoFragment.this.getActivity(), successRunnable, informationResult, message);
				if (!isSuccess) {
					// 数据请求失败
					Constants.makeToast(getActivity(), message.toString());
				}
				commonProgressDialog.cancel();
			}
		}.start();
	}
	
	/** 将字符串解析成时间 */
	private Calendar parseStringToDate(String timeStr) {
		// A null string yields null, which compareDateOfDay treats as not the same day.
		if (timeStr == null) {
			return null;
		}
		// A new formatter is made per call instead of being shared, since SimpleDateFormat
		// instances keep mutable state; strings that do not parse yield null.
		SimpleDateFormat dateformat = new SimpleDateFormat("yy-MM-dd hh:mm:ss", Locale.CHINESE);
		try {
			Date date = dateformat.parse(timeStr);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			return calendar;
		} catch (ParseException e) {
		}
		return null;
	}

	/** 比较两个字符串的日期是否是同一天 */
	private boolean compareDateOfDay(String lastTimeStr, String currentTimeStr) {
		// Only year, month and day of month are compared; time of day is ignored. If either string
		// is null or unparseable the result is false, so the first item of a pass, compared with a
		// null lastTime, keeps its date.
		Calendar currentDate = parseStringToDate(currentTimeStr);
		Calendar lastDate = parseStringToDate(lastTimeStr);
		if (currentDate == null || lastDate == null) {
			return false;
		}
		return currentDate.get(Calendar.YEAR) == lastDate.get(Calendar.YEAR) && currentDate.get(Calendar.MONTH) == lastDate.get(Calendar.MONTH)
				&& currentDate.get(Calendar.DAY_OF_MONTH) == lastDate.get(Calendar.DAY_OF_MONTH);
	}
	/** 获取带有不同颜色的字符串 */
	private SpannableStringBuilder getTextWithDifferentStr(String headStr, String middleStr, String endStr) {
		// Example: head "Title" (5 chars), middle "\nSrc" (4) and end "Sub" (3) give a
		// color_old_gray span over 5–9 and a color_new_gray span over 9–12, with the title in the
		// default color. headStr's length feeds both offsets, so it must be non-null.
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(headStr);
		strBuilder.append(middleStr).append(endStr);
		if (middleStr != null && middleStr.length() > 0) {
			strBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_old_gray)),
					headStr.length(), headStr.length() + middleStr.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (endStr != null && endStr.length() > 0) {
			strBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_new_gray)),
					headStr.length() + middleStr.length(), headStr.length() + middleStr.length() + endStr.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return strBuilder;
	}
	
	/** 列表条目点击事件 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Example: tapping the first data row arrives as position 1 and reads dataList index
			// 0.
			if(position == 0){
				return ;
			}
			// pos临时变量为解决XListView所带第一行head占位问题
			final int pos = position-1;
			// beanType（对象类型）
			char beanType = dataList.get(pos).type;
			final TrendsInfo itemArticle = dataList.get(pos);

			Intent intent;
			// Each type character picks a target screen and its extras; characters with no case,
			// such as 'e' to 'g', do nothing.
			switch (beanType) {
			case '1':// 养生文章
				intent = new Intent(getActivity(), DetailAticlelActivity.class);//点击详情
				intent.putExtra("article_id", itemArticle.beanId);// 文章ID
				intent.putExtra("column_id", itemArticle.beanColumnId);// 栏目ID
				// channel_id tells apart the sources sharing DetailAticlelActivity: 0 here, 4 for
				// type '6' and 5 for type '9'.
				intent.putExtra("channel_id", 0);
				startActivity(intent);
				break;
			case '2':// 养生商品
				intent = new Intent(getActivity(), DetailShoppingActivity.class);//点击详情
				intent.putExtra("good_id", itemArticle.beanId);// 商品ID
				startActivity(intent);
				break;
			case '3':// 养生美图
				intent = new Intent(getActivity(), DetailFunActivity.class);
				// The id is narrowed to int for this screen, as it is for types '4', '5' and 'i'.
				intent.putExtra("fun_id", (int)itemArticle.beanId);// 美图奇缘ID
				intent.putExtra("comment_type", '3');
				startActivity(intent);
				break;

			case '4':// 精彩美图
				intent = new Intent(getActivity(), DetailFunActivity.class);
				intent.putExtra("fun_id", (int)itemArticle.beanId);// 美图奇缘ID
				intent.putExtra("logo_id", itemArticle.beanLogo);// 美图LogoId
				intent.putExtra("comment_type", '4');
				startActivity(intent);
				break;

			case '5':// 美丽风景
				intent = new Intent(getActivity(), DetailSceneryActivity.class);
				intent.putExtra("scenery_id", (int)itemArticle.beanId);
				intent.putExtra("scenery_name", itemArticle.beanTitle);
				startActivity(intent);
				break;
				
			case '6':// 旅游指南
				intent = new Intent(getActivity(), DetailAticlelActivity.class);//点击详情
				intent.putExtra("article_id", itemArticle.beanId);// 文章ID
				intent.putExtra("column_id", itemArticle.beanColumnId);// 栏目ID
				intent.putExtra("channel_id", 4);
				startActivity(intent);
				break;
				
			case '7':// 旅游活动
				intent = new Intent(getActivity(), DetailCityActivity.class);
				intent.putExtra("activity_id", itemArticle.beanId);
				intent.putExtra("activity_title", itemArticle.beanContent);
				intent.putExtra("channel_id", 4);
				startActivity(intent);
				break;
				
			case '8':// 发现大学
				UniversityDetailActivity.getUniversityDetailAndGoIn(getActivity(), itemArticle.beanId, 0, false);
				break;
				
			case '9':// 学生天地
				intent = new Intent(getActivity(),DetailAticlelActivity.class);//点击详情
				intent.putExtra("article_id", itemArticle.beanId);// 文章ID
				intent.putExtra("column_id", itemArticle.beanColumnId);// 栏目ID
				intent.putExtra("channel_id", 5);
				startActivity(intent);
				break;
				
			case 'a':// 发现活动
				intent = new Intent(getActivity(), DetailCityActivity.class);
				intent.putExtra("activity_id", itemArticle.beanId);
				intent.putExtra("activity_title", itemArticle.beanContent);
				intent.putExtra("channel_id", 5);
				startActivity(intent);
				break;
				
			case 'b':// 好颜色美图
				// gotoBeauty must first fetch the picture list, so it runs on its own thread
				// behind a progress dialog.
				gotoBeauty(itemArticle);
				break;
				
			case 'c':// 报纸杂志文章
				// mediaType is 1 for paper and magazine articles here and 2 for novels in case
				// 'd'.
				MediaSimpleInfo mediaSimpleInfo = new MediaSimpleInfo();
				mediaSimpleInfo.id = itemArticle.beanId;
				mediaSimpleInfo.remoteUrl = itemArticle.remoteUrl;
				mediaSimpleInfo.name = itemArticle.beanTitle;
				mediaSimpleInfo.period = itemArticle.beanTime;
				mediaSimpleInfo.shortName = itemArticle.beanAbridge;
				mediaSimpleInfo.mediaType = 1;
				PaperAndMagazineContentActivity.getArticleInfoAndGoIn(getActivity(), mediaSimpleInfo, itemArticle.xmlPath,itemArticle.beanId);
				break;
				
			case 'd':// 小说文章
				MediaSimpleInfo bookSimpleInfo = new MediaSimpleInfo();
				bookSimpleInfo.id = itemArticle.beanId;
				bookSimpleInfo.remoteUrl = itemArticle.remoteUrl;
				bookSimpleInfo.name = itemArticle.beanTitle;
				bookSimpleInfo.logoId = itemArticle.beanLogo;
				bookSimpleInfo.mediaType = 2;
				NovelMainActivity.getNovelInfoAndGoIn(getActivity(),bookSimpleInfo);
				break;
				
			case 'h':// 身边：商家
				intent = new Intent(getActivity(), DetailNearbyActivity.class);
				intent.putExtra("seller_id", itemArticle.beanId);
				startActivity(intent);
				break;
				
			case 'i':// 身边：优惠券
				intent = new Intent(getActivity(), DetailCouponActivity.class);
				intent.putExtra("coupon_id", (int)itemArticle.beanId);
				intent.putExtra("seller_name", itemArticle.beanTitle);
				startActivity(intent);
				break;
			}
		}
	};
	/**获取好颜色图片数据列表并进入图片滑动页面*/
	private void gotoBeauty(final TrendsInfo info){
		final CommonProgressDialog progressDialog = new CommonProgressDialog(getActivity());
		progressDialog.show();
		new Thread(){
			public void run() {
				// Fetches the whole picture list, then opens the browser positioned at this
				// entry's picture.
				String url = UrlUtil.createRequestUrl("/chubeauty/candylist");
				ConnResult<List<SceneryPicture>> result = JsonParseUtil.getPictureListBase(url);
				// A null result is reported as a network error, while a missing or empty list
				// gives the no-data tip.
				if(result != null){
					ArrayList<SceneryPicture> beautyPicList = (ArrayList<SceneryPicture>)result.getResultObject();
					if(beautyPicList != null && beautyPicList.size()>0){
						// index ends at the first picture whose pictureId equals the entry's
						// beanLogo.
						int index = 0;
						for(SceneryPicture p:beautyPicList ){
							if(p.pictureId == info.beanLogo){
								break;
							}
							index++;
						}
						Intent intent = new Intent(getActivity(), PictureBrowserActivity.class);
						intent.putExtra("from", true);
						intent.putParcelableArrayListExtra("imglist", beautyPicList);
						intent.putExtra("channel_id",8);
						intent.putExtra("picture_index", index);
						intent.putExtra("collect_type",'b');
						startActivity(intent);
					}else{
						Constants.makeToast(getActivity(), R.string.no_data_tip);
					}

				}else{
					Constants.makeToast(getActivity(), R.string.net_error);
				}
				// Reached on every path, so the dialog closes whatever the outcome.
				progressDialog.cancel();
			};
		}.start();
	}
	/**
	 * 长按删除点评
	 */
	private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
			// Only the current user's own entries carry a tag (set in getView), so other rows get
			// no popup.
			final Integer commentId = (Integer) view.getTag();
			if (commentId != null) {
				final View callWindow = LayoutInflater.from(getActivity()).inflate(R.layout.delete_dialog, null);
				// The popup spans the full screen width and an eighth of the screen height, and is
				// shown at the bottom.
				final PopupWindow deletePopup = new PopupWindow(callWindow, Constants.ScreenW, Constants.ScreenH / 8);
				// A background drawable is set so the focusable popup can be dismissed by touching
				// outside it.
				deletePopup.setBackgroundDrawable(new BitmapDrawable());
				deletePopup.setFocusable(true);
				deletePopup.setAnimationStyle(R.anim.sharepopup);
				deletePopup.update();
				deletePopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
				RelativeLayout textView = (RelativeLayout) callWindow.findViewById(R.id.delete);
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// position-1 turns the list-view position into a dataList index past the
						// header row; the tag's id is what deleteTrend sends.
						deleteTrend(position-1, commentId.intValue());
						deletePopup.dismiss();
					}
				});
			}
			// The long press is reported as consumed only when the delete popup was shown.
			return commentId != null;
		}
	};
}
