/*
 * Shared base for the life-section list fragments. It builds three parts: a bottom filter menu of
 * three slide-in lists, a two-level area picker and an optional banner pager that advances on its
 * own. Picking an area or a filter item does four things: it stores the chosen id or code in the
 * curent* fields, clears the nearby list, resets the current column's page counters and starts a
 * header refresh, so subclasses read those fields when they build a request. onCreateView must run
 * first, because its call to initViews looks up views inside the root view. Banner switching runs
 * through handler message 2, which reposts itself every BANNER_SWITCH_TIME milliseconds while the
 * banner list is non-empty.
 */
package com.velsatra.hongyi.hb.ui.life.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.common.AreaItem;
import com.velsatra.hongyi.hb.bean.common.StyleCode;
import com.velsatra.hongyi.hb.bean.common.StyleCodeList;
import com.velsatra.hongyi.hb.bean.life.LifeLists;
import com.velsatra.hongyi.hb.tools.DebugLog;
import com.velsatra.hongyi.hb.tools.StringUtil;
import com.velsatra.hongyi.hb.tools.Tools;
import com.velsatra.hongyi.hb.ui.BaseFragment;
import com.velsatra.hongyi.hb.ui.util.PullToRefreshView;

import java.util.List;
import java.util.Map;

/**
 * <p>生活：基类</p>
 */
public abstract class LifeBase extends BaseFragment {

    //设置BANNER图片轮换时间3秒
    private final int BANNER_SWITCH_TIME = 3000;

    //更新数据
    protected final int UPDATE_DATA = 104;
    //武汉的ID
    protected final int AREA_ID_OF_WUHAN = 2;
    //全部区域
    private String firstArea = "全部区域";
    private final static String TAG = "LifeBase";
    //底部显示列表菜单
    protected ListView menuInterest, menuComment, menuClasses;
    //一级菜单和二级菜单区域列表
    protected List<AreaItem> firstAreaList;
    /**
     * Keyed by first-level area name: a first-level click looks up this map with the clicked name,
     * so the keys must match the names in firstAreaList exactly.
     */
    protected Map<String, List<AreaItem>> secondAreaLists;
    //二级菜单选中项位置
    private int secondSelectPosition = 0;
    //底部菜单：兴趣，评论，分类
    protected TextView txtInterest, txtComment, txtClasses;
    //列表：当前页和总页数
    protected int currentPageIndex[] = {1, 1, 1, 1};
    /**
     * Both arrays are indexed by columnIndex, so four columns fit. Every area or filter change
     * resets the current column to page 1 and total -1, but only when a nearby list exists.
     */
    protected int currentPageTotal[] = {-1, -1, -1, -1};
    //在做异步网络请求先清空原有数据
    protected boolean isDataCleared = false;
    //地区的代号
    protected int curentAreaId = AREA_ID_OF_WUHAN;
    /**
     * Filter codes start empty and are set by the bottom menus: list1 writes the style code, list2
     * the score code and list3 the nature code.
     */
    protected String curentStyleCode = "";
    protected String curentScoreCode = "";
    protected String curentNatureCode = "";
    //底部显示列表菜单
    private RelativeLayout menuLayout;
    //一键发布按钮
    protected LinearLayout uploadLayout;
    //加载失败的默认图标
    protected Bitmap defaultBitmap = null;
    /**
     * defaultBanner is passed to ImageViewPagerAdpter as the banner fallback; both placeholders
     * are decoded from drawable resources.
     */
    protected Bitmap defaultBanner = null;

    /**
     * 菜单点击监听，切换显示隐藏
     */
    protected View.OnClickListener menuButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each bottom button toggles only its own list, so two or three lists can be open at
            // the same time.
            switch (v.getId()) {
                case R.id.by_interest:
                    boolean interestVisible = getMenuListVisible(menuInterest);
                    setMenuListVisible(menuInterest, interestVisible ? false : true);
                    break;
                case R.id.by_comment:
                    boolean commentVisible = getMenuListVisible(menuComment);
                    setMenuListVisible(menuComment, commentVisible ? false : true);
                    break;
                case R.id.by_classes:
                    boolean classesVisible = getMenuListVisible(menuClasses);
                    setMenuListVisible(menuClasses, classesVisible ? false : true);
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Placeholders are decoded on fragment creation, decoded again for a rebuilt view, and
        // recycled in onDestroyView.
        defaultBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.default_information_icon);
        defaultBanner = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.default_big_image);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.i(TAG, "onCreateView");
        // The base class creates the root view first; initViews runs afterwards because it
        // inflates ViewStubs found inside that view.
        view = super.onCreateView(inflater, container, savedInstanceState);
        if (defaultBitmap == null) {
            defaultBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.default_information_icon);
        }
        if (defaultBanner == null) {
            defaultBanner = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.default_big_image);
        }
        initViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each bitmap is recycled and set to null, so the next onCreateView sees null and decodes
        // a fresh copy.
        if (!defaultBitmap.isRecycled()) {
            defaultBitmap.recycle();
            defaultBitmap = null;
        }
        if (!defaultBanner.isRecycled()) {
            defaultBanner.recycle();
            defaultBanner = null;
        }
    }

    protected void initViews() {
        // A new LifeLists replaces the previous instance on each view build, so data loaded for an
        // earlier view is no longer reachable through lifeLists.
        lifeLists = new LifeLists();
        initBottomMenuList();
        initSelectAreaView();
    }

    protected void initWindowLayout(View view) {
        // A ViewStub can only be inflated once and leaves the layout after inflating, so this can
        // run only once per inflated root view. The upload button starts hidden.
        ViewStub viewStub = (ViewStub) view.findViewById(R.id.fun_upload);
        uploadLayout = (LinearLayout) viewStub.inflate().findViewById(R.id.btn_release);
        setWindowLayoutVisible(false);
        setWindowLayoutVisible(false);
    }

    protected void setWindowImage(int resource) {

    }

    protected void setWindowClickListener(View.OnClickListener l) {
        // A null listener leaves any earlier listener on the button in place instead of clearing
        // it.
        if (l != null) uploadLayout.setOnClickListener(l);
    }

    /**
     * 初始化地区选择列表
     */
    protected void initSelectAreaView() {
        // Without area data the first list keeps whatever adapter it already had.
        if (firstAreaList != null) {
            firstList.setAdapter(new SimpleListAdapter(getActivity(), firstAreaList, 3));
        }
        txtArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the first-level list. When it opens, the second list also opens, unless
                // the last first-level choice is empty or the all-areas entry. The last
                // second-level pick is highlighted again.
                boolean state = getMenuListVisible(firstList);
                setFirtListVisible(state ? false : true);
                if (!state){
                    if(StringUtil.isNotNull(firstArea) && !"全部区域".equals(firstArea)){
                        setSecondListVisible(true);
                    }
                }
                if (!state && secondList != null && secondList.getAdapter() != null) {
                    ((SimpleListAdapter) secondList.getAdapter()).setSelectedPosition(secondSelectPosition);
                }
            }
        });
        firstList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any first-level pick leaves the second list visible, even the all-areas pick,
                // which then closes only the first list.
                boolean state = getMenuListVisible(secondList);
                if (!state){
                    setSecondListVisible(true);
                }
                ((SimpleListAdapter) parent.getAdapter()).setSelectedPosition(position);
                ((SimpleListAdapter) parent.getAdapter()).notifyDataSetChanged();
                AreaItem item = (AreaItem) ((SimpleListAdapter) parent.getAdapter()).getItem(position);
                if (item != null) {
                    String name = item.name;
                    LifeBase.this.firstArea = name;
                    // The all-areas entry applies at once and refreshes with its own id. Any other
                    // name only fills the second list and waits for a second-level pick before the
                    // area changes.
                    if ("全部区域".equals(name)){
                        setFirtListVisible(false);
                        setArea(item.name);
                        curentAreaId = item.id;
                        if (pullToRefreshView != null){
                            setTopRefresh(true);
                            pullToRefreshView.headerRefreshing();
                        }
                        // The page reset sits inside this null check, so with no nearby list the
                        // page counters keep their old values.
                        if (lifeLists.getNearbyList() != null) {
                            lifeLists.getNearbyList().clear();
                            isDataCleared = true; //异步请求时需要判断是否清空过原有数据
                            currentPageIndex[columnIndex] = 1;
                            currentPageTotal[columnIndex] = -1;
                        }
                    }
                    else if (secondAreaLists.containsKey(name)) {
                        // Only names found in secondAreaLists replace the second list's adapter;
                        // an unknown name leaves the previous sub-areas showing.
                        secondList.setAdapter(new SimpleListAdapter(getActivity(), secondAreaLists.get(name), 4));
                    }
                }
            }
        });

        secondList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A second-level pick is made while the picker is open, so this toggle normally
                // closes the first list.
                boolean state = getMenuListVisible(firstList);
                setFirtListVisible(state ? false : true);
                // Remembered so the area button's click handler can highlight this row again when
                // the picker reopens.
                secondSelectPosition = position;
                ((SimpleListAdapter) parent.getAdapter()).setSelectedPosition(secondSelectPosition);
                ((SimpleListAdapter) parent.getAdapter()).notifyDataSetChanged();
                AreaItem item = (AreaItem) ((SimpleListAdapter) secondList.getAdapter()).getItem(position);
                setArea(item.name);
                // curentAreaId is set before headerRefreshing is called, so any request started
                // from that call reads the new area.
                curentAreaId = item.id;
                if (pullToRefreshView != null) {
                    //跟更新框重置状态
                    setTopRefresh(true);
                    pullToRefreshView.headerRefreshing();
                }
                if (lifeLists.getNearbyList() != null) {
                    lifeLists.getNearbyList().clear();
                    isDataCleared = true; //异步请求时需要判断是否清空过原有数据
                    currentPageIndex[columnIndex] = 1;
                    currentPageTotal[columnIndex] = -1;
                }

            }
        });
    }


    /**
     * When banners are on, a new adapter is made only if the pager has none or an empty one. It is
     * bound to the current column's banner list and column name, and later calls just notify the
     * existing adapter.
     */
    protected void initBannerImgView(boolean hasBanner) {
        setHasBanner(hasBanner);
        if (!hasBanner) {
            setImageViewPagerVisible(View.GONE);
        } else {
            if (getActivity() != null) {
                setImageViewPagerVisible(View.VISIBLE);
                if (imgSwitchView.getAdapter() == null
                        || ((ImageViewPagerAdpter) imgSwitchView.getAdapter()).getCount() <= 0) {
                    ImageViewPagerAdpter adpter = new ImageViewPagerAdpter(getActivity(), lifeLists.getBannerList(columnIndex), defaultBanner, columnList.get(columnIndex).name);
                    imgSwitchView.setAdapter(adpter);
                    // The pager gets a fixed height of 195 dp, converted to pixels by
                    // Tools.dip2px.
                    imgSwitchView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Tools.dip2px(getActivity(), 195)));
                    imgSwitchView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageSelected(int position) {
                        }

                        @Override
                        public void onPageScrolled(int arg0, float arg1, int arg2) {
                        }

                        @Override
                        public void onPageScrollStateChanged(int arg0) {
                        }
                    });
                }
                ((ImageViewPagerAdpter) imgSwitchView.getAdapter()).notifyDataSetChanged();
                // Removing pending message 2 before posting keeps a single banner timer. For
                // example, two calls one second apart still give one switch, 3000 ms after the
                // second call.
                if (mHandler.hasMessages(2)) {
                    mHandler.removeMessages(2); //清空未执行的定时任务
                }
                //每次手工改变时从新开始倒计时
                mHandler.sendEmptyMessageDelayed(2, BANNER_SWITCH_TIME); //自定数秒切换图片
            }
        }
    }

    /**
     * 初始化底部列表菜单并设置监听器
     */
    private void initBottomMenuList() {
        // The menu lives in a ViewStub of the root view, so this must run once for each newly
        // inflated view.
        ViewStub viewStub = (ViewStub) view.findViewById(R.id.select_menu);
        menuLayout = (RelativeLayout) viewStub.inflate().findViewById(R.id.rl_menu);
        txtInterest = (TextView) menuLayout.findViewById(R.id.by_interest);
        txtComment = (TextView) menuLayout.findViewById(R.id.by_comment);
        txtClasses = (TextView) menuLayout.findViewById(R.id.by_classes);
        menuInterest = (ListView) menuLayout.findViewById(R.id.list1);
        menuComment = (ListView) menuLayout.findViewById(R.id.list2);
        menuClasses = (ListView) menuLayout.findViewById(R.id.list3);
        txtInterest.setOnClickListener(menuButtonClickListener);
        txtComment.setOnClickListener(menuButtonClickListener);
        txtClasses.setOnClickListener(menuButtonClickListener);
        // One listener serves all three lists and tells them apart by the parent list's id.
        menuInterest.setOnItemClickListener(menuListOnClickListener);
        menuClasses.setOnItemClickListener(menuListOnClickListener);
        menuComment.setOnItemClickListener(menuListOnClickListener);
    }

    /**
     * 底部列表选项点击监听，更新筛选条件并刷新列表
     */
    private AdapterView.OnItemClickListener menuListOnClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ((SimpleListAdapter) parent.getAdapter()).setSelectedPosition(position);
            ((SimpleListAdapter) parent.getAdapter()).notifyDataSetChanged();
            // Items are cast to StyleCode, which holds because updateBottomMenuList fills all
            // three lists with StyleCode lists.
            StyleCode code = (StyleCode) ((SimpleListAdapter) parent.getAdapter()).getItem(position);
            switch (parent.getId()) {
                case R.id.list1:
                    curentStyleCode = code.code;
                    break;
                case R.id.list2:
                    curentScoreCode = code.code;
                    break;
                case R.id.list3:
                    curentNatureCode = code.code;
                    break;
            }
            if (pullToRefreshView != null) {
                setTopRefresh(true); //使更新框重置
                pullToRefreshView.headerRefreshing();
            }
            if (lifeLists.getNearbyList() != null) {
                lifeLists.getNearbyList().clear();
                isDataCleared = true; //异步请求时需要判断是否清空过原有数据
                currentPageIndex[columnIndex] = 1;
                currentPageTotal[columnIndex] = -1;
            }
            // Here view is the clicked row and its parent is the ListView, so this toggle hides
            // the list the user just picked from.
            boolean state = getMenuListVisible((ListView) view.getParent());
            setMenuListVisible((ListView) view.getParent(), state ? false : true);
        }
    };

    /**
     * 底部列表数据更新
     */
    protected void updateBottomMenuList() {
        // Each code list fills its own menu only when non-empty; a null or empty list leaves that
        // menu's previous adapter in place.
        StyleCodeList list = lifeLists.getCodeList();
        if (list.styleList != null && list.styleList.size() > 0) {
            SimpleListAdapter adapter = new SimpleListAdapter(getActivity(), list.styleList);
            menuInterest.setAdapter(adapter);
        }
        if (list.scoreList != null && list.scoreList.size() > 0) {
            SimpleListAdapter adapter = new SimpleListAdapter(getActivity(), list.scoreList);
            menuComment.setAdapter(adapter);
        }
        if (list.natureList != null && list.natureList.size() > 0) {
            SimpleListAdapter adapter = new SimpleListAdapter(getActivity(), list.natureList);
            menuClasses.setAdapter(adapter);
        }
    }

    /**
     * 底部菜单显示隐藏
     *
     * @param visible true显示，false隐藏
     */
    protected void setMenuLayoutVisible(boolean visible) {
        if (visible) {
            menuLayout.setVisibility(View.VISIBLE);
            if (listview != null) {
                // The bottom padding equals the button height, so the last list rows are not
                // covered by the menu. Before txtInterest has been measured this height is 0.
                listview.setPadding(0, 0, 0, txtInterest.getMeasuredHeight());
            }
        } else {
            menuLayout.setVisibility(View.GONE);
            if (listview != null) {
                listview.setPadding(0, 0, 0, 0);
            }
        }
    }

    protected void setWindowLayoutVisible(boolean visible) {
        if (visible) {
            uploadLayout.setVisibility(View.VISIBLE);
        } else {
            uploadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 底部更多列表显示隐藏
     *
     * @param view    菜单选项
     * @param visible true显示，false隐藏
     */
    protected void setMenuListVisible(View view, boolean visible) {
        if (view != null) {
            // Clearing first cancels a slide still running, so a quick second toggle starts from a
            // clean state.
            view.clearAnimation();
            if (visible) {
                // All three lists slide by menuInterest's height over 100 ms: showing moves up
                // from that offset and hiding moves down to it. Hidden lists become INVISIBLE, so
                // they keep their layout space.
                TranslateAnimation animation = new TranslateAnimation(0, 0, menuInterest.getMeasuredHeight(), 0);
                animation.setDuration(100);
                view.setAnimation(animation);
                view.setVisibility(View.VISIBLE);
                view.startAnimation(animation);
            } else {
                TranslateAnimation animation = new TranslateAnimation(0, 0, 0, menuInterest.getMeasuredHeight());
                animation.setDuration(100);
                view.setAnimation(animation);
                view.setVisibility(View.INVISIBLE);
                view.startAnimation(animation);
            }
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        super.handleMessage(message);
        // Message 1 hides the whole bottom menu; message 2 moves the banner on by one page.
        switch (message.what) {
            case 1:
                setMenuLayoutVisible(false);
                break;
            case 2:
                if (getHasBanner() && lifeLists.getBannerList(columnIndex) != null) {
                    int size = lifeLists.getBannerList(columnIndex).size();
                    if (size > 0) {
                        // Wraps back to the first page after the last one: with 4 banners, page 3
                        // goes to (3+1)%4 = 0. The repost happens only when size > 0, so an empty
                        // banner list stops the cycle until initBannerImgView posts again.
                        imgSwitchView.setCurrentItem((imgSwitchView.getCurrentItem() + 1) % size);
                        mHandler.sendEmptyMessageDelayed(2, BANNER_SWITCH_TIME);//自定数秒切换图片
                    }
                }
                break;
        }
        return false;
    }

    /**
     * 判断是否已经获取了城市的地区信息
     *
     * @return true 有地区数据 ，false 无
     */
    public boolean hasAreaData() {
        // Both levels must be non-empty: a filled first-level list with an empty second-level map
        // counts as no area data.
        return (firstAreaList != null && firstAreaList.size() > 0) && (secondAreaLists != null && secondAreaLists.size() > 0);
    }

    @Override
    public void doRefresh() {

    }


    @Override
    public String doInBackGround(String... params) {
        return super.doInBackGround(params);
    }

    @Override
    public boolean onPostExecute(String data) {
        return true;
    }

    @Override
    public String getListThread() {
        return "";
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A header pull sets the top flag before refreshing and a footer pull clears it. The area
        // and filter handlers set it to true the same way before calling headerRefreshing.
        setTopRefresh(true);
        refresh();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        setTopRefresh(false);
        refresh();
    }
}
