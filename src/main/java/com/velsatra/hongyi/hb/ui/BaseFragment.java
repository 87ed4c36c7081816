/*
 * Base fragment for column-based list screens, building a title bar, a two-level area menu, a
 * retry panel and a swipeable strip of sub-column tabs. onCreateView inflates a shared layout and
 * wires the views, then loads the sub-column list on a worker thread and posts one of several
 * result codes to a Handler bound to this fragment. handleMessage turns those codes into UI
 * changes; on success it builds the tab strip and hands pager setup to the subclass. Subclasses
 * supply the pager, the per-page views and the list request, which refresh passes to a
 * DownLoadThread. setTitleResource and setParentColumnId must be called before onCreateView,
 * because their values are read there.
 */
package com.velsatra.hongyi.hb.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.bean.life.LifeLists;
import com.velsatra.hongyi.hb.bean.life.NaviColumn;
import com.velsatra.hongyi.hb.network.ConnectionDetector;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.ui.main.MainActivity;
import com.velsatra.hongyi.hb.ui.main.base.DownLoadThread;
import com.velsatra.hongyi.hb.ui.main.base.IMyCenterView;
import com.velsatra.hongyi.hb.ui.main.base.MainPagerAdapter;
import com.velsatra.hongyi.hb.ui.util.ImageViewWithUrl;
import com.velsatra.hongyi.hb.ui.util.MyListView;
import com.velsatra.hongyi.hb.ui.util.MyScrollView;
import com.velsatra.hongyi.hb.ui.util.MyViewPager;
import com.velsatra.hongyi.hb.ui.util.PullToRefreshView;

import java.util.List;

/** 基类Fragment*/
public abstract class BaseFragment extends Fragment implements IMyCenterView,
		Handler.Callback, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener,
		MyScrollView.OnScrollToBottomListener {
	/** 主布局 */
	protected View view;

	/** 异步加载 */
	protected Handler mHandler;

	/** 获取二级列表Json成功 */
	protected static final int GET_COLUMN_LIST_SUCCESS = 0;

	/** 获取二级列表Json失败 */
	protected static final int GET_COLUMN_LIST_FAIL = 1;

	/** 自动播放图片 */
	protected static final int AUTO_PLAY_IMAGE = 2;

	/** 刷新界面数据开始 */
	protected static final int RELOAD_DATA_BEGIN = 7;

	/** 刷新界面数据结束 */
	protected static final int RELOAD_DATA_END = 8;

	/** 上下拉刷新view */
	protected PullToRefreshView pullToRefreshView;

	/** 加载重试界面按钮 */
	private RelativeLayout reloaLayout;
	
	/**
	 * Container for the two area menu lists; initSelectView makes it visible and takes both lists
	 * from inside it.
	 */
	private LinearLayout llAreaLayout;

	/** 悬浮按钮 */
	private ImageButton btnRelease;

	/** 获取二级栏目信息获得的list集合 */
	protected List<NaviColumn> columnList;

	/** 列表 */
	protected MyListView listview;

	/** 网格 */
	protected GridView gridView;

	/** viewpagerview */
	protected ViewPager imgSwitchView;
	
	/**
	 * First-level area menu list; its measured height and width set how far both menus slide when
	 * shown or hidden.
	 */
	protected ListView firstList;
	
	/**
	 * Second-level area menu list, which slides out from behind the first list.
	 */
	protected ListView secondList;

	/** 三级列表获得的数据集合 */
	protected LifeLists lifeLists;

	/** 二级列表栏目个数 */
	protected static int COLUMN_NUM = 4;

	/** 二级栏目集合 */
	protected LinearLayout category;

	/** 二级栏目集合外层使其可滑动 */
	protected View catagoryParent;

	/** viewpager */
	protected MyViewPager page;

	/** 切换城市按钮 */
	protected TextView txtArea;

	/** 标题 */
	private ImageView imgTitle;

	/** 标题图片 */
	private int titleResourceId;

	/** 切换按钮 */
	private ImageButton showLeft;

	/** 用户按钮 */
	private ImageViewWithUrl showRight;
	
	private ImageView tipView;

	/** 保存上次二级栏目列表刷新时间长度 */
	protected long[] lastUpdateTime = new long[COLUMN_NUM];

	/** 自动刷新间隔时间 */
	protected static long AUTO_UPDATE_PEIROD = 30 * 60 * 1000;

	protected final int BANNER_HEIGHT = 195;

	/**
	 * Read by the gesture listener to decide whether a swipe over the banner pager should stay
	 * with the banner.
	 */
	private boolean ifHasBanner = false;
	
	/**
	 * Chooses which completion call RELOAD_DATA_END makes on the pull view: header when true,
	 * footer when false.
	 */
	private boolean isTopRefresh = true;

	/**
	 * Index of the selected column in columnList, kept in step by the tab strip, the pager
	 * listener and the gesture listener.
	 */
	protected int columnIndex;

	/** 是否可拖动 */
	private static boolean canMove = true;
	
	/**
	 * Recorded by the gesture listener at each touch-down: true when the first column is selected.
	 */
	private static boolean isMostLeft = true;

	/**
	 * Recorded at each touch-down: true when the last column of a non-null columnList is selected.
	 */
	private static boolean isMostRight = false;

	/** 当前父栏目id */
	private int parentColumnId;

	/** 添加按钮 */
	protected ImageButton btnAdd;

	/**
	 * Non-null only between createFloatView and removeFloatView; while it is set, wm holds the
	 * window manager it was added to.
	 */
	private View floatView = null;

	private WindowManager wm = null;

	private WindowManager.LayoutParams wmParams = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null root, so the container's layout parameters are not applied to the
		// root view.
		view = inflater.inflate(R.layout.base, null);
		initViews();
		// Built after initViews but before the column fetch starts, because the worker thread
		// posts to mHandler. Created on the main thread, so every message reaches handleMessage on
		// that thread.
		mHandler = new Handler(this);
		getNaviColumnInfo(parentColumnId);
		return view;
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		initHeadView();
		initSelectView();
	}

	/**
	 * 设置标题内容图片
	 * 
	 * @param resId
	 */
	public void setTitleResource(int resId) {
		titleResourceId = resId;
	}

	/**
	 * 初始化标题栏View
	 */
	private void initHeadView() {
		imgTitle = (ImageView) view.findViewById(R.id.img_title);
		// titleResourceId is read here, so a value set after onCreateView has no effect on this
		// image.
		imgTitle.setBackgroundResource(titleResourceId);
		showLeft = (ImageButton) view.findViewById(R.id.btn_left);
		showRight = (ImageViewWithUrl) view.findViewById(R.id.btn_right);
		tipView = (ImageView) view.findViewById(R.id.tip_dot);
		// The red dot is shown only for a positive unread count; for example 3 shows it and 0
		// hides it.
		if(UserInfo.getUserInfo().messageCount > 0){
			tipView.setVisibility(View.VISIBLE);
		}else{
			tipView.setVisibility(View.GONE);
		}
		refreshUserLogo(true);
		reloaLayout = (RelativeLayout) view.findViewById(R.id.reload);
		btnAdd = (ImageButton) view.findViewById(R.id.add_btn);
		txtArea = (TextView) view.findViewById(R.id.area);
		setArea("全部区域");
		// Retry: ask the activity to reload, then either fetch the columns again if none arrived
		// or force a header refresh on the existing list, and finally hide the retry panel.
		reloaLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).reloadData();
				if (columnList == null || columnList.size() == 0) {
					getNaviColumnInfo(parentColumnId);
				} else if (pullToRefreshView != null) {
					setTopRefresh(true);
					pullToRefreshView.headerRefreshing();
				}
				setReloadLayoutVisible(false);
			}
		});
		showLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).showLeft();
			}
		});
		showRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).showRight();
			}
		});
	}

	/**
	 * 刷新用户按钮头像
	 * @param state
	 */
	public void refreshUserLogo(boolean state){
		// Guarded because callers may run before onCreateView has looked up the button. True shows
		// the default login picture until the user's image arrives from its URL; false shows only
		// the default picture.
		if(showRight != null){
			if(state){
				Bitmap defaultImg = BitmapFactory.decodeResource(getResources(), R.drawable.ic_login);
				showRight.setDefaultImg(defaultImg);
				showRight.setImageUrl(UserInfo.getUserInfo().getImageId());
			}else{
				Bitmap defaultImg = BitmapFactory.decodeResource(getResources(), R.drawable.ic_login);
				showRight.setImageBitmap(defaultImg);
			}
		}
	}
	
	/**
	 * 刷新用户按钮小圆点
	 */
	public void refreshUserLogoTip(boolean state){
		if(tipView!= null){
			if(state){
				tipView.setVisibility(View.VISIBLE);
			}else{
				tipView.setVisibility(View.GONE);
			}
		}
	}
	
	
	private void initSelectView(){
		llAreaLayout = (LinearLayout)view.findViewById(R.id.ll_area_menu);
		llAreaLayout.setVisibility(View.VISIBLE);
		firstList = (ListView)llAreaLayout.findViewById(R.id.first_list);
		secondList = (ListView)llAreaLayout.findViewById(R.id.second_list);
	}

	/**
	 * 显示或隐藏菜单列表控件
	 * @param state
	 */
	@SuppressWarnings("static-access")
	protected void setAreaLayoutVisible(boolean state){
		// Visibility constants are read through the view instance, which is why the static-access
		// warning is suppressed.
		if(state){
			llAreaLayout.setVisibility(view.VISIBLE);
		}else{
			llAreaLayout.setVisibility(view.GONE);
		}
	}
	
	/**
	 * 设置重新加载布局是否可见
	 * 
	 * @param state
	 */
	protected void setReloadLayoutVisible(boolean state) {
		// The retry panel and the pull-to-refresh header are shown in turn: showing one hides the
		// other.
		if (state) {
			reloaLayout.setVisibility(View.VISIBLE);
			if (pullToRefreshView != null) {
				pullToRefreshView.setHeaderViewState(View.GONE);
			}
		} else {
			reloaLayout.setVisibility(View.GONE);
			if (pullToRefreshView != null) {
				pullToRefreshView.setHeaderViewState(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 设置省级菜单是否可见
	 * @param state
	 */
	protected void  setFirtListVisible(boolean state){
		// Clearing first stops an unfinished slide. Nothing happens while the list has no adapter.
		// Showing slides the list down from minus its own height to 0 over 100 ms. Hiding first
		// hides the second list, then slides this one up and leaves it INVISIBLE, so it keeps its
		// space; the outer menu layout stays visible.
		firstList.clearAnimation();
		if(firstList.getAdapter() != null){
			if(state){
				setAreaLayoutVisible(true);
				((BaseAdapter)firstList.getAdapter()).notifyDataSetChanged();
				TranslateAnimation animation = new TranslateAnimation(0, 0, -firstList.getMeasuredHeight(), 0);
				animation.setDuration(100);
				firstList.setAnimation(animation);
				firstList.setVisibility(View.VISIBLE);
				firstList.startAnimation(animation);
			}else{
				if(secondList.getVisibility() == View.VISIBLE){
					setSecondListVisible(state);
				}
				// The 100 ms delay equals the second list's slide time, so the second list
				// finishes leaving before the first one moves.
				firstList.postDelayed(new Runnable() {
					@Override
					public void run() {
						TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -firstList.getMeasuredHeight());
						animation.setDuration(100);
						firstList.setAnimation(animation);
						firstList.startAnimation(animation);
						firstList.setVisibility(View.INVISIBLE);
					}
				}, 100);
			}
		}
	}
	
	/**
	 * 设置市级菜单是否可见
	 * @param state
	 */
	protected void  setSecondListVisible(boolean state){
		secondList.clearAnimation();
		if(state){
			// Starting at minus the first list's width makes the second list appear to come out
			// from behind the first.
			TranslateAnimation animation = new TranslateAnimation(-firstList.getMeasuredWidth(), 0, 0, 0);
			animation.setDuration(100);
			secondList.setAnimation(animation);
			secondList.setVisibility(View.VISIBLE);
			secondList.startAnimation(animation);
		}else{
			TranslateAnimation animation = new TranslateAnimation(0, -firstList.getMeasuredWidth(), 0, 0);
			animation.setDuration(100);
			secondList.setAnimation(animation);
			secondList.setVisibility(View.INVISIBLE);
			secondList.startAnimation(animation);
		}
	}
	
	/**
	 * 初始化二级栏目View
	 */
	private void initColumnView() {
		// Requires a non-null columnList; getPageInfo calls it only when the list has entries and
		// the fragment is attached.
		catagoryParent = view.findViewById(R.id.category_parent);
		category = (LinearLayout) view.findViewById(R.id.category);
		catagoryParent.setVisibility(View.VISIBLE);
		TextView currentView;

		int maxWidth = 0;
		// First pass: each column gets a tab, and if every tab fits in the screen width minus the
		// add button, the tabs share that space evenly. For example, with a 720 px screen, an 80
		// px button and a 100 px tab, 640 / 100 = 6 tabs fit, so 4 columns get 160 px each.
		int count = columnList.size();
		final HorizontalScrollView scrollView = (HorizontalScrollView) category
				.getParent();
		for (int i = 0; i < count; i++) {
			final int position = i;
			currentView = (TextView) LayoutInflater.from(getActivity()).inflate(
					R.layout.column_text, null);
			currentView.setGravity(Gravity.CENTER);
			currentView.setText(columnList.get(i).getName());
			// Measured before the text size is set to 16, so the fit test below uses the size from
			// the inflated layout; the tab is measured again after setup.
			currentView.measure(0, 0);
			currentView.setTextSize(16);
			category.addView(currentView);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			if (count <= (Constants.ScreenW - btnAdd.getMeasuredWidth())/ currentView.getMeasuredWidth()) {
				int width = (Constants.ScreenW - btnAdd.getMeasuredWidth())/ count;
				lp.width = width;
				currentView.setLayoutParams(lp);
			}
			// The selected tab gets orange text and the jj_1 bottom drawable; the others get gray
			// text and jjt.
			if (position == columnIndex) {
				currentView.setTextColor(getResources().getColor(
						R.color.color_orange));
				currentView.setCompoundDrawablesWithIntrinsicBounds(null, null,
						null, getResources().getDrawable(R.drawable.jj_1));
			} else {
				currentView.setTextColor(Color.GRAY);
				currentView.setCompoundDrawablesWithIntrinsicBounds(null, null,
						null, getResources().getDrawable(R.drawable.jjt));
			}
			currentView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click only moves the pager; the highlight, the refresh check and the
					// subclass hooks follow through onPageChangeListener.
					columnIndex = position;
					page.setCurrentItem(position);
				}
			});
			currentView.measure(0, 0);
			if (maxWidth < currentView.getMeasuredWidth()) {
				maxWidth = currentView.getMeasuredWidth();
			}
		}
		// Second pass: every tab is set to the widest measured width, and scrollToX ends at the
		// centre of the selected tab, maxWidth / 2 + columnIndex * maxWidth. For example, with
		// maxWidth 160 and columnIndex 3, scrollToX = 80 + 480 = 560; on a 720 px screen that is
		// over 360, so the strip scrolls to 200 and the tab sits centred.
		int scrollToX = maxWidth / 2;
		for (int i = 0; i < category.getChildCount(); i++) {
			currentView = (TextView) category.getChildAt(i);
			currentView.setWidth(maxWidth);
			// Index 0 is skipped because the starting half width already covers the first tab, so
			// maxWidth is added once for each index from 1 to columnIndex.
			if (i <= 0) {
				continue;
			}
			if (i <= columnIndex) {
				scrollToX += maxWidth;
			}
		}
		if (scrollToX > Constants.ScreenW/2) {
			final int finalScrollToX = scrollToX - Constants.ScreenW/ 2;
			// Delayed so the scroll runs after the newly added tabs have been laid out.
			scrollView.postDelayed(new Runnable() {
				@Override
				public void run() {
					scrollView.scrollTo(finalScrollToX, 0);
				}
			}, 100);
		}
	}

	/**
	 * 页面顶部栏目点击事件
	 * @param position
	 */
	protected void onColumnItemClick(final int position) {
		// Resets every tab to gray, highlights the one at position, then moves the pager there and
		// checks whether its data is stale.
		TextView tv;
		for (int i = 0; i < category.getChildCount(); i++) {
			tv = (TextView) category.getChildAt(i);
			if (tv != null) {
				tv.setTextColor(Color.GRAY);
				tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
						getResources().getDrawable(R.drawable.jjt));
			}
		}
		View view = category.getChildAt(position);
		tv = (TextView) view;
		tv.setTextColor(getResources().getColor(R.color.color_orange));
		tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources()
				.getDrawable(R.drawable.jj_1));
		columnIndex = position;
		NaviColumn info = columnList.get(columnIndex);
		// indexOf returns the first entry equal to info, so if equal entries appear more than
		// once, columnIndex can move to the earlier one.
		columnIndex = columnList.indexOf(info);
		page.setCurrentItem(columnIndex,true);
		setTopRefresh(true);
		// More than 30 minutes since the recorded update starts a header refresh, since top
		// refresh was just set to true; otherwise only the updateColumnType hook runs.
		if (System.currentTimeMillis() - lastUpdateTime[columnIndex] > AUTO_UPDATE_PEIROD) {
			if(pullToRefreshView != null && getTopRefresh())
			pullToRefreshView.headerRefreshing();
		}else{
			updateColumnType();
		}
	}

	/**
	 * 初始化上下滚动View
	 * @param view
	 */
	protected void initScollView(View view){
		// Until a subclass calls this, pullToRefreshView stays null and every refresh step in this
		// class is skipped.
		pullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pullToRefreshView);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
	}
	
	/**
	 * 初始化List头部的ViewPager
	 * @param view
	 */
	protected void initHeadImgView(View view) {
		// Does nothing until initListView has set listview. It reuses a pager that already carries
		// this id, or else creates one and adds it as the list's header.
		if(listview != null&& getActivity() != null){
			imgSwitchView = (ViewPager)view.findViewById(R.id.viewpager_content);
			if(imgSwitchView == null){
				imgSwitchView = new ViewPager(getActivity());
				imgSwitchView.setId(R.id.viewpager_content);
				listview.addHeaderView(imgSwitchView);
			}
			imgSwitchView.setFocusable(true);
			imgSwitchView.setFocusableInTouchMode(true);
		}
	}

	/**
	 * 初始化gridview
	 * @param view
	 */
	protected void initGridView(View view) {
		gridView = (GridView) view.findViewById(R.id.media_grid);
	}
	

	/**
	 * 初始化listview
	 * @param view
	 */
	protected void initListView(View view) {
		listview = (MyListView) view.findViewById(R.id.media_list);
	}

	/**
	 * 控制Listview显示隐藏
	 * @param state
	 */
	protected void setListViewVisible(int state) {
		// Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
		if (listview != null) {
			listview.setVisibility(state);
		}
	}
	
	/**
	 * 控制GridView显示隐藏
	 * @param state
	 */
	protected void setGridViewVisible(int state){
		if(gridView != null){
			gridView.setVisibility(state);
		}
	}
	
	/**
	 * 控制Viewpager显示隐藏
	 * @param state
	 */
	protected void setImageViewPagerVisible(int state){
		if(imgSwitchView != null){
			imgSwitchView.setVisibility(state);
		}
	}

	/**
	 * 设置城市显示
	 * @param area
	 */
	protected void setArea(String area) {
		txtArea.setText(area);
	}
	
	/**
	 * 设置是否上方刷新
	 * @param state
	 */
	protected void setTopRefresh(boolean state){
		// Also shows the header view again, which undoes the hiding done by
		// setReloadLayoutVisible(true).
		isTopRefresh = state;
		if(pullToRefreshView != null){
			pullToRefreshView.setHeaderViewState(View.VISIBLE);
		}
	}
	
	/**
	 * 当前上下拉View是否为上方刷新状态
	 * @return
	 */
	protected boolean getTopRefresh(){
		return isTopRefresh;
	}
	/**
	 * 控制切换城市按钮是否可见
	 * @param state
	 */
	protected void setAreaButtonVisible(boolean state) {
		if (state) {
			txtArea.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE, so the button keeps its space in the title bar.
			txtArea.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 菜单列表控件是否可见
	 * @param view
	 * @return
	 */
	protected boolean getMenuListVisible(View view) {
		// A null view counts as not visible.
		return view != null && view.getVisibility() == View.VISIBLE;
	}

	/**
	 * 创建悬浮窗口
	 */
	@SuppressLint("InflateParams")
	protected void createFloatView() {
		// Any existing float window is removed first, so only one is attached at a time.
		if (floatView != null) {
			removeFloatView();
		}
		wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		wmParams = new WindowManager.LayoutParams();
		// A not-focusable window fixed to the right edge and centred vertically, so key input
		// still goes to the activity.
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.format = PixelFormat.RGBA_8888;
		floatView = LayoutInflater.from(getActivity()).inflate(
				R.layout.float_button, null);
		// The button lives in its own window, not in the fragment's views, so it stays on screen
		// until removeFloatView is called.
		wm.addView(floatView, wmParams);
		btnRelease = (ImageButton) floatView.findViewById(R.id.btn_release);
		btnRelease.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * 移除悬浮按钮
	 */
	protected void removeFloatView() {
		if (floatView != null) {
			wm.removeView(floatView);
			floatView = null;
		}
	}

	/**
	 * 悬浮按钮显示隐藏
	 * @param state
	 */
	protected void setFloatButtonVisible(boolean state) {
		if (state) {
			// Requires createFloatView to have run; floatView is null before that call and after
			// removeFloatView.
			floatView.setVisibility(View.VISIBLE);
		} else {
			floatView.setVisibility(View.GONE);
		}
	}

	/**
	 * 悬浮按钮背景
	 * @param resid
	 */
	protected void setFloatButtonImage(int resid) {
		// Requires createFloatView to have run, since that is where btnRelease is looked up.
		btnRelease.setBackgroundResource(resid);
	}

	/**
	 * 设置列表中是否包含ImageViewpager的header
	 * @param state
	 */
	protected void setHasBanner(boolean state) {
		ifHasBanner = state;
	}
	
	/**
	 * 列表是否包含ImageViewpager的header
	 * @return
	 */
	protected boolean getHasBanner() {
		return ifHasBanner;
	}
	
	/**
	 * 配置父栏目id
	 */
	public void setParentColumnId(int parentId) {
		// Read by onCreateView and by the retry button, so it must be set before the view is
		// created.
		this.parentColumnId = parentId;
	}
	
	/**
	 * 获取二级列表信息
	 * @param parentId
	 */
	private void getNaviColumnInfo(final int parentId) {
		// Runs off the main thread and reports by message code. No network or a null result gives
		// RELOAD_DATA_BEGIN, which shows the retry panel. A non-empty list gives
		// GET_COLUMN_LIST_SUCCESS, and a null or empty list gives GET_COLUMN_LIST_FAIL. columnList
		// is written here and read on the main thread only after the message arrives.
		new Thread() {
			@Override
			public void run() {
				if (!ConnectionDetector.isNetworkAvailable(getActivity())) {
					mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
				} else {
					ConnResult<List<NaviColumn>> columnListResult = JsonParseUtil
							.getInformationColumns(parentId);
					if (columnListResult != null) {
						columnList = columnListResult.getResultObject();
						if (columnList != null && columnList.size() > 0) {
							mHandler.sendEmptyMessage(GET_COLUMN_LIST_SUCCESS);
						} else {
							mHandler.sendEmptyMessage(GET_COLUMN_LIST_FAIL);
						}
					} else {
						mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
					}
				}
			}
		}.start();
	}
	
	/**
	 * 获取二级栏目详细页面列表进行初始化操作
	 */
	public void getPageInfo(){
		// Builds the tab strip and the pager only when columns exist and the fragment is still
		// attached to an activity.
		if (columnList != null&& columnList.size() > 0&& getActivity() != null) {
			initColumnView();
			initPagerView();
		}
	}
	
	/**
	 * 加载当前栏目内容进行初始化操作
	 */
	protected void loadColumnDetailList(){
		refresh();
	}
	
	/**
	 * 初始化ViewPager，添加ImageView
	 */
	protected abstract void initPagerView();
	
	/**
	 * 初始化页面中包含的控件
	 */
	protected abstract void initOnePageView(View view);
	
	@Override
	public void onPreExecute() {
		
	}
	
	@Override
	public String doInBackGround(String... params) {
		// Passes the background work to the subclass's request and returns its string unchanged.
		return getListThread();
	}

	/**
	 * 执行网络请求
	 * @return
	 */
	public abstract String getListThread();
	
	/**
	 * 刷新页面
	 * @param result
	 */
	public abstract void reloadColumnDtailList(String result);
	
	@Override
	public boolean onPostExecute(String Result) {
		// Always returns true and does no UI work here; subclasses show results through
		// reloadColumnDtailList.
		return true;
	}

	@Override
	public void refresh() {
		// A new DownLoadThread is built on each call, with this fragment as its callback.
		DownLoadThread thread = new DownLoadThread(getActivity(), this);
		thread.execute();
	}

	@Override
	public void CancelErrorView() {
		
	}

	@Override
	public void ShowErrorView() {
		
	}

	@Override
	public void setMyLayoutParams(FrameLayout.LayoutParams layoutParams) {
		
	}
	
	@Override
	public boolean doTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Codes without a case here, such as AUTO_PLAY_IMAGE, are ignored. The method always
		// returns false.
		switch (msg.what) {
		case GET_COLUMN_LIST_SUCCESS:
			setReloadLayoutVisible(false);
			getPageInfo();
			break;
		case GET_COLUMN_LIST_FAIL:
			// Failure only hides the area button; the retry panel is not shown in this case.
			setAreaButtonVisible(false);
			break;
		case RELOAD_DATA_BEGIN:
			setReloadLayoutVisible(true);
			break;
		case RELOAD_DATA_END:
			setReloadLayoutVisible(false);
			// Ends whichever refresh isTopRefresh marks, header or footer, after hiding the retry
			// panel.
			if(pullToRefreshView != null){
				if(getTopRefresh()){
					pullToRefreshView.onHeaderRefreshComplete();
				}else{
					pullToRefreshView.onFooterRefreshComplete();
				}
			}
			break;
		}
		return false;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		
	}
	
	/**
	 * Decides for each scroll whether a horizontal drag belongs to this fragment's pages or to the
	 * screen outside it, and records the answer in the static canMove flag.
	 */
	private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.OnGestureListener() {
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
		
		@Override
		public void onShowPress(MotionEvent e) {
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// Without columns, an activity or both touch points there is nothing to decide, so the
			// flag is left as it was.
			if(columnList == null || columnList.size() == 0 || getActivity() == null || e1 == null || e2 == null){
				return false;
			}
			if(category != null){
				int location[] = new int[2];
				category.getLocationOnScreen(location);
				// When both the start point and the current point lie within the tab strip's
				// vertical band, the strip handles the drag itself, so canMove is set to false.
				if(e1.getRawY() > location[1] && e1.getRawY() < (location[1] + category.getMeasuredHeight())
						&&e2.getRawY() > location[1] && e2.getRawY() < (location[1] + category.getMeasuredHeight())){
					setFragmentCanMove(false);
					return false;
				}
			}
			// Applies only when the current column's banner has more than one image. The check
			// uses the start point's x and the current point's y against the banner's bounds, and
			// on a hit it tells page to intercept touches.
			if(getHasBanner() && lifeLists != null && lifeLists.getBannerList(columnIndex) != null && lifeLists.getBannerList(columnIndex).size() > 1 && imgSwitchView !=null){
				int location[] = new int[2];
				imgSwitchView.getLocationOnScreen(location);
				if(e1.getRawX() > location[0] && e1.getRawX() < (location[0] + imgSwitchView.getMeasuredWidth())
						&&e2.getRawY() > location[1] && e2.getRawY() < (location[1] + imgSwitchView.getMeasuredHeight())){
					setFragmentCanMove(false);
					page.interceptTouch = true;
					return false;
				}
			}
			if(page != null){
				page.interceptTouch = false;
			}
			// A leftward drag that is more horizontal than vertical: for example, x from 400 to
			// 300 with y moving 20 gives dx = -100 and |dx| > 20. Movement is allowed when the
			// left menu is open or the last column is selected; otherwise the pager pages.
			if((e2.getRawX()- e1.getRawX()) < 0 && Math.abs(e2.getRawX()- e1.getRawX()) > Math.abs(e2.getRawY()- e1.getRawY())){
				if (((MainActivity) getActivity()).getIsLeftOpen()){
					setFragmentCanMove(true);
				}else{
					if(columnIndex == columnList.size()-1){
						setFragmentCanMove(true);
					}else{
						setFragmentCanMove(false);
					}
				}
			}else if((e2.getRawX()- e1.getRawX()) > 0 && Math.abs(e2.getRawX()- e1.getRawX()) > Math.abs(e2.getRawY()- e1.getRawY())){
				if (((MainActivity) getActivity()).getIsRightOpen()){
					setFragmentCanMove(true);
				}else{
					if(columnIndex == 0){
						setFragmentCanMove(true);
					}else{
						setFragmentCanMove(false);
					}
				}
				
			}
			// Always returns false, so the detector never consumes the scroll.
			return false;
		}
		
		@Override
		public void onLongPress(MotionEvent e) {
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}
		
		@Override
		public boolean onDown(MotionEvent e) {
			if(columnIndex == 0){
				isMostLeft = true;
			}else{
				isMostLeft = false;
			}
			if(columnList != null && columnIndex == columnList.size()-1){
				isMostRight = true;
			}else{
				isMostRight = false;
			}
			return false;
		}
	};
	
	
	private GestureDetector gestureDetector;
	
	/**
	 * Created on first request and then reused, so every caller gets the same detector bound to
	 * onGestureListener.
	 */
	public GestureDetector getGestureDetector(){
		if(gestureDetector == null){
			gestureDetector = new GestureDetector(onGestureListener);
		}
		return gestureDetector;
	}
	

	public static void setFragmentCanMove(boolean move) {
		canMove = move;
	}

	public static boolean getFragmentCanMove() {
		return canMove;
	}
	
	public static boolean getMostLeft(){
		return isMostLeft;
	}
	
	public static boolean getMostRight(){
		return isMostRight;
	}
	
	/**
	 * 列表页面栏目切换时的事件监听
	 */
	protected ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// The index is updated first, so the subclass binds the page now selected;
			// onColumnItemClick then highlights the matching tab and checks the refresh time.
			columnIndex = position;
			View currentPageView = ((MainPagerAdapter)page.getAdapter()).getCurrentView(columnIndex);
			initOnePageView(currentPageView);
			onColumnItemClick(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};
	
	/**
	 * Empty hook that onColumnItemClick calls when the selected column's data is still fresh.
	 */
	public void updateColumnType(){
		
	}
}
