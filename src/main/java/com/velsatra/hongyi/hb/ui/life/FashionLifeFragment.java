/*
 * Shows four lifestyle columns (0 sports, 1 shopping, 2 fashion, 3 hair) on top of LifeBase,
 * fetching paged data through JsonParseUtil into lifeLists and rendering it in the list view.
 * getListThread runs the current column's fetch runnable, which reports through mHandler; an
 * UPDATE_DATA message makes handleMessage call reloadColumnDtailList, which ends the
 * pull-to-refresh, binds the adapter for columnIndex and schedules a pager refresh. Each column
 * keeps its own page counter and total in currentPageIndex and currentPageTotal, indexed by
 * column. The shopping column adds a bottom menu whose choice sets shoppingType, empties the
 * cached list and raises isDataCleared so that updateShoppingColumn builds a new adapter. Tapping
 * a row opens an article or a shopping detail activity, chosen by columnIndex.
 */
package com.velsatra.hongyi.hb.ui.life;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.common.Banner;
import com.velsatra.hongyi.hb.bean.life.InformationArticle;
import com.velsatra.hongyi.hb.bean.life.NaviColumn;
import com.velsatra.hongyi.hb.bean.life.ShoppingInfo;
import com.velsatra.hongyi.hb.network.ConnectionDetector;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.ui.life.base.ArticleListAdapter;
import com.velsatra.hongyi.hb.ui.life.base.HairDressingAdapter;
import com.velsatra.hongyi.hb.ui.life.base.LifeBase;
import com.velsatra.hongyi.hb.ui.life.base.ShoppingListAdapter;
import com.velsatra.hongyi.hb.ui.life.detail.DetailAticlelActivity;
import com.velsatra.hongyi.hb.ui.life.detail.DetailShoppingActivity;
import com.velsatra.hongyi.hb.ui.main.base.MainPagerAdapter;
import com.velsatra.hongyi.hb.ui.util.MyViewPager;

import java.util.List;

/**
 * 时尚生活的类<br>
 * columnType 0 运动、1 购物 、2 时尚、 3 美发
 */
public class FashionLifeFragment extends LifeBase {

    /**
     * Shopping menu view, created lazily by setShoppingMenu on the first shopping render;
     * reloadColumnDtailList creates it while it is null and otherwise only toggles its visibility
     * per column.
     */
    private View layout;
    /**
     * Icons for the three shopping menu buttons; they are loaded in setShoppingMenu, so they are
     * null until the shopping column has been shown once.
     */
    Drawable eon, eoff, mon, moff, son, soff;

    TextView electric;
    TextView mall;
    TextView supermarket;

    /**
     * Category sent with every shopping list request and passed to the shopping detail screen as
     * good_type; the default equals the value set by the by_electric button.
     */
    private String shoppingType = "电商";

    /**
     * 列表点击事件
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        // Picks the detail screen from columnIndex at click time, so the cast of parent's adapter
        // must match what the reload for that column bound.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Position 0 is ignored and the others are shifted down by one to index the adapter;
            // for example, tapping position 3 opens adapter item 2.
            if (position == 0) return;
            position--;
            switch (columnIndex) {
                // 运动、时尚
                case 0:
                case 2:
                    // Sports and fashion rows are both InformationArticle items in an
                    // ArticleListAdapter and open the same article detail screen.
                    Intent intent = new Intent(getActivity(), DetailAticlelActivity.class);
                    InformationArticle article = (InformationArticle) ((ArticleListAdapter) parent.getAdapter())
                            .getItem(position);
                    intent.putExtra("article_id", article.getId());
                    intent.putExtra("column_id", article.getColumnId());
                    intent.putExtra("column_name", ((NaviColumn) columnList.get(columnIndex)).name);
                    intent.putExtra("channel_id", 1);
                    // Together with SINGLE_TOP this reuses a detail activity already in the task
                    // instead of stacking a new one, clearing any activities above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    break;
                // 购物
                case 1:
                    Intent intent_good = new Intent(getActivity(), DetailShoppingActivity.class);
                    intent_good.putExtra("column_name", ((NaviColumn) columnList.get(columnIndex)).name);
                    // Id, price and logo are all read from the same adapter item at the shifted
                    // position.
                    intent_good.putExtra("good_id", ((ShoppingListAdapter) parent.getAdapter()).getItem(position).getId());
                    intent_good.putExtra("good_float", ((ShoppingListAdapter) parent.getAdapter()).getItem(position).getPrice());
                    intent_good.putExtra("good_logo", ((ShoppingListAdapter) parent.getAdapter()).getItem(position).getLogoId());
                    intent_good.putExtra("good_type", shoppingType);
                    intent_good.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent_good.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent_good);

                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base class inflates the page layout; the two calls in initView then hide controls
        // this screen does not use.
        view = super.onCreateView(inflater, container, savedInstanceState);
        initView();
        return view;
    }

    /**
     * 初始化页面控件
     */
    private void initView() {
        setAreaButtonVisible(false);
        setMenuLayoutVisible(false);
    }

    /**
     * 加载时事listview的点击事件
     */
    private void setListViewListener() {
        // Guard needed because this runs on every reload, and the list view only exists once a
        // pager page has been initialised.
        if (listview != null) {
            listview.setOnItemClickListener(itemClickListener);
        }
    }

    @Override
    protected void initPagerView() {
        // Builds one pager page per entry in columnList and sets up page 0 at once, since later
        // pages are not set up here.
        page = (MyViewPager) this.view.findViewById(R.id.page);
        // 定义页数
        MainPagerAdapter mainPagerAdapter = new MainPagerAdapter(getActivity(), columnList.size(), 1);
        page.setAdapter(mainPagerAdapter);
        page.setOnPageChangeListener(onPageChangeListener);
        View view = mainPagerAdapter.getCurrentView(0);
        initOnePageView(view);
        // 延迟刷新
        Constants.getCommonHandler().post(new Runnable() {
            @Override
            public void run() {
                // Posting defers the first pull-down refresh until the current work on the common
                // handler is done, so it starts after the pager and list have been wired up; top
                // refresh is flagged so the reload later completes the header rather than the
                // footer.
                setTopRefresh(true);
                pullToRefreshView.headerRefreshing();
            }
        });
    }

    @Override
    protected void initOnePageView(View view) {
        // Order matters only in that the list view must exist before any reload touches listview.
        initScollView(view);
        initListView(view);
        initHeadImgView(view);
    }

    /**
     * 渲染资讯列表模块
     * <p>
     * 包括初始化列表
     */
    private void updateInformationColumn(List<InformationArticle> list) {
        // A null list or a detached fragment hides the list instead of binding it.
        if (list != null && getActivity() != null) {
            // The adapter is built only on the first call; later calls keep the existing adapter
            // and just notify it of changes.
            if (listview.getAdapter() == null) {
                ArticleListAdapter adapter = new ArticleListAdapter(list, getActivity(), defaultBitmap);
                listview.setAdapter(adapter);
            }
            setListViewVisible(View.VISIBLE);
            ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
        } else {
            setListViewVisible(View.GONE);
        }
    }

    /**
     * 渲染购物列表模块
     */
    private void updateShoppingColumn(List<ShoppingInfo> list) {
        if (list != null && getActivity() != null) {
            // Unlike the other columns, the adapter is also rebuilt after the shopping menu has
            // emptied the list, so the new category's results get a fresh adapter.
            if (listview.getAdapter() == null || isDataCleared) {
                ShoppingListAdapter adapter = new ShoppingListAdapter(getActivity(), list, defaultBitmap);
                listview.setAdapter(adapter);
                isDataCleared = false; // 数据清空了 现在就可以清空标识了
            }
            setListViewVisible(View.VISIBLE);
            ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
        } else {
            setListViewVisible(View.GONE);
        }
    }

    /**
     * 渲染美发列表模块
     */
    private void updateHairColumn(List<InformationArticle> list) {
        if (list != null && getActivity() != null) {
            if (listview.getAdapter() == null) {
                // The hair adapter receives the current column's name in place of the default
                // bitmap used by the other adapters.
                HairDressingAdapter adapter = new HairDressingAdapter(list, getActivity(), ((NaviColumn) columnList.get(columnIndex)).name);
                listview.setAdapter(adapter);
            }
            setListViewVisible(View.VISIBLE);
            ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
        } else {
            setListViewVisible(View.GONE);
        }
    }

    @Override
    public void reloadColumnDtailList(String result) {
        // Ends whichever refresh gesture is in progress: the header for a pull-down or first load,
        // the footer for loading the next page.
        if (pullToRefreshView != null) {
            if (getTopRefresh()) {
                pullToRefreshView.onHeaderRefreshComplete();
            } else {
                pullToRefreshView.onFooterRefreshComplete();
            }
        }
        // Re-attached on each reload because the list view may only now exist.
        setListViewListener();
        switch (columnIndex) {
            case 0:
                // The shopping column is the only one that passes false to initBannerImgView; each
                // other branch hides the shopping menu if it has been created.
                initBannerImgView(true);
                updateInformationColumn(lifeLists.getSportsInfoList());
                if (layout != null) {
                    layout.setVisibility(View.INVISIBLE);
                }
                break;
            case 1:
                // 购物
                initBannerImgView(false);
                updateShoppingColumn(lifeLists.getShoppingInfoList());
                // First visit to the shopping column builds the menu; later visits only show it
                // again.
                if (layout == null) {
                    setShoppingMenu();
                } else {
                    layout.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                initBannerImgView(true);
                updateInformationColumn(lifeLists.getFashionInfoList());
                if (layout != null) {
                    layout.setVisibility(View.INVISIBLE);
                }
                break;
            case 3:
                initBannerImgView(true);
                updateHairColumn(lifeLists.getHairList());
                if (layout != null) {
                    layout.setVisibility(View.INVISIBLE);
                }
                break;
        }
        // Stamps the time of this reload for the current column, indexed the same way as the page
        // counters.
        lastUpdateTime[columnIndex] = System.currentTimeMillis();
        if (page != null)
            page.postDelayed(new Runnable() {
                @Override
                public void run() {
                    page.getAdapter().notifyDataSetChanged();
                }
            }, 500);
    }

    @Override
    public String getListThread() {
        // The base implementation runs first, then the fetch for the current column runs inline
        // through run(), so it uses the calling thread; the returned string is always empty.
        super.getListThread();
        switch (columnIndex) {
            case 0:
                new getSportsInfoThread(columnIndex).run();
                break;
            case 1:
                new getShoppingThread(columnIndex).run();
                break;
            case 2:
                new getFashionInfoThread(columnIndex).run();
                break;
            case 3:
                new getHairThread(columnIndex).run();
                break;
            default:
                break;
        }
        return "";
    }

    private void getBannerList(int columnType) {
        // Requests news banners for the column's id and stores them only when at least one comes
        // back, so an empty reply leaves the column without banners and the fetch runnables will
        // ask again next time.
        ConnResult<List<Banner>> resultBanner = JsonParseUtil.getBannerList(
                ((NaviColumn) columnList.get(columnType)).getId(),
                Banner.BANNER_TYPE_NEWS);
        if (resultBanner != null) {
            List<Banner> listBanner = resultBanner.getResultObject();
            if (listBanner != null && listBanner.size() > 0) {
                lifeLists.setBannerList(listBanner, columnType);
            }
        }
    }

    /**
     * 购物网
     */
    private class getShoppingThread implements Runnable {
        /**
         * Column index, used for the page counters; the request itself is keyed by shoppingType.
         */
        private int columnType;

        public getShoppingThread(int columnType) {
            this.columnType = columnType;
        }

        @Override
        public void run() {
            // Offline: with nothing cached, RELOAD_DATA_BEGIN is sent; otherwise RELOAD_DATA_END
            // is sent and the cached list is kept.
            if (!ConnectionDetector.isNetworkAvailable(getActivity())) {
                if (lifeLists.getShoppingInfoList() == null || lifeLists.getShoppingInfoList().size() == 0) {
                    mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
                } else {
                    mHandler.sendEmptyMessage(RELOAD_DATA_END);
                }
            } else {
                // When the cached count already equals the server total, every item is loaded and
                // no request is made; for example, 40 cached of a total of 40 just triggers a
                // re-render.
                if (lifeLists.getShoppingInfoList() != null && lifeLists.getShoppingInfoList().size() == currentPageTotal[columnType]) {
                    mHandler.sendEmptyMessage(UPDATE_DATA);
                } else {
                    ConnResult<List<ShoppingInfo>> shoppingResult = JsonParseUtil.getShoppingList(currentPageIndex[columnType], shoppingType);
                    if (shoppingResult != null) {
                        List<ShoppingInfo> listShopping = shoppingResult.getResultObject();
                        // The total is refreshed from each reply, so the stop test above uses the
                        // latest count.
                        currentPageTotal[columnType] = shoppingResult.getTotalNum();
                        if (listShopping != null && listShopping.size() > 0) {
                            lifeLists.setShoppingInfoList(listShopping);
                            // The page counter advances only when items arrive, so an empty page
                            // is requested again next time.
                            currentPageIndex[columnType]++;
                            mHandler.sendEmptyMessage(RELOAD_DATA_END);
                        }
                    } else {
                        // A failed request signals RELOAD_DATA_BEGIN only when nothing is cached;
                        // otherwise the cached rows stay shown.
                        if (lifeLists.getShoppingInfoList() == null || lifeLists.getShoppingInfoList().size() == 0) {
                            mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
                        }
                    }
                    // Whatever the outcome of the request, UPDATE_DATA follows 100 ms later so
                    // reloadColumnDtailList ends the refresh animation and re-renders.
                    mHandler.sendEmptyMessageDelayed(UPDATE_DATA, 100);
                }
            }
        }
    }

    /**
     * 运动，
     */
    private class getSportsInfoThread implements Runnable {
        /**
         * Column index for the page counters and for looking up the column id in columnList.
         */
        private int columnType;

        public getSportsInfoThread(int columnType) {
            this.columnType = columnType;
        }

        @Override
        public void run() {
            // Same offline handling as the shopping fetch, using the sports list.
            if (!ConnectionDetector.isNetworkAvailable(getActivity())) {
                if (lifeLists.getSportsInfoList() == null || lifeLists.getSportsInfoList().size() == 0) {
                    mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
                } else {
                    mHandler.sendEmptyMessage(RELOAD_DATA_END);
                }
            } else {
                if (lifeLists.getSportsInfoList() != null && lifeLists.getSportsInfoList().size() == currentPageTotal[columnType]) {
                    mHandler.sendEmptyMessage(UPDATE_DATA);
                } else {
                    // Banners are fetched only while this column has none, before the article page
                    // request.
                    if (lifeLists.getBannerList(columnType) == null || lifeLists.getBannerList(columnType).size() == 0) {
                        getBannerList(columnType);
                    }
                    ConnResult<List<InformationArticle>> resultInfo = JsonParseUtil.getInformationArticles(
                            ((NaviColumn) columnList.get(columnType)).getId(), currentPageIndex[columnType]);
                    if (resultInfo != null) {
                        List<InformationArticle> listInfo = resultInfo.getResultObject();
                        currentPageTotal[columnType] = resultInfo.getTotalNum();
                        if (listInfo != null && listInfo.size() > 0) {
                            lifeLists.setSportsInfoList(listInfo);
                            currentPageIndex[columnType]++;
                            mHandler.sendEmptyMessage(RELOAD_DATA_END);
                        }
                    } else {
                        if (lifeLists.getSportsInfoList() == null || lifeLists.getSportsInfoList().size() == 0) {
                            mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
                        }
                    }
                    // Sent after every online request, as in the shopping fetch, so the refresh
                    // always completes.
                    mHandler.sendEmptyMessageDelayed(UPDATE_DATA, 100);
                }
            }
        }
    }

    /**
     * 时尚
     */
    private class getFashionInfoThread implements Runnable {
        /**
         * Column index for the page counters and for the column id lookup.
         */
        private int columnType;

        public getFashionInfoThread(int columnType) {
            this.columnType = columnType;
        }

        @Override
        public void run() {
            // Offline handling mirrors the other fetches, using the fashion list.
            if (!ConnectionDetector.isNetworkAvailable(getActivity())) {
                if (lifeLists.getFashionInfoList() == null || lifeLists.getFashionInfoList().size() == 0) {
                    mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
                } else {
                    mHandler.sendEmptyMessage(RELOAD_DATA_END);
                }
            } else {
                // Stops requesting once the cached fashion list reaches the server total.
                if (lifeLists.getFashionInfoList() != null && lifeLists.getFashionInfoList().size() == currentPageTotal[columnType]) {
                    mHandler.sendEmptyMessage(UPDATE_DATA);
                } else {
                    if (lifeLists.getBannerList(columnType) == null || lifeLists.getBannerList(columnType).size() == 0) {
                        getBannerList(columnType);
                    }
                    // Same article request as the sports column, but the result is stored as the
                    // fashion list.
                    ConnResult<List<InformationArticle>> resultInfo = JsonParseUtil.getInformationArticles(
                            ((NaviColumn) columnList.get(columnType)).getId(), currentPageIndex[columnType]);
                    if (resultInfo != null) {
                        List<InformationArticle> listInfo = resultInfo.getResultObject();
                        currentPageTotal[columnType] = resultInfo.getTotalNum();
                        if (listInfo != null && listInfo.size() > 0) {
                            lifeLists.setFashionInfoList(listInfo);
                            currentPageIndex[columnType]++;
                            mHandler.sendEmptyMessage(RELOAD_DATA_END);
                        }
                    } else {
                        if (lifeLists.getFashionInfoList() == null || lifeLists.getFashionInfoList().size() == 0) {
                            mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
                        }
                    }
                    // Ensures the render and refresh completion follow every online attempt.
                    mHandler.sendEmptyMessageDelayed(UPDATE_DATA, 100);
                }
            }
        }
    }

    /**
     * 美发
     */
    private class getHairThread implements Runnable {
        /**
         * Column index for the page counters and for the column id lookup.
         */
        private int columnType;

        public getHairThread(int columnType) {
            this.columnType = columnType;
        }

        @Override
        public void run() {
            // Offline handling mirrors the other fetches, using the hair list.
            if (!ConnectionDetector.isNetworkAvailable(getActivity())) {
                if (lifeLists.getHairList() == null || lifeLists.getHairList().size() == 0) {
                    mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
                } else {
                    mHandler.sendEmptyMessage(RELOAD_DATA_END);
                }
            } else {
                // Stops requesting once the cached hair list reaches the server total.
                if (lifeLists.getHairList() != null && lifeLists.getHairList().size() == currentPageTotal[columnType]) {
                    mHandler.sendEmptyMessage(UPDATE_DATA);
                } else {
                    if (lifeLists.getBannerList(columnType) == null || lifeLists.getBannerList(columnType).size() == 0) {
                        getBannerList(columnType);
                    }
                    // Hair items come from the same article endpoint, keyed by this column's id.
                    ConnResult<List<InformationArticle>> resultArticle = JsonParseUtil.getInformationArticles(
                            ((NaviColumn) columnList.get(columnType)).getId(), currentPageIndex[columnType]);
                    if (resultArticle != null) {
                        List<InformationArticle> listArticle = resultArticle.getResultObject();
                        currentPageTotal[columnType] = resultArticle.getTotalNum();
                        if (listArticle != null && listArticle.size() > 0) {
                            lifeLists.setHairList(listArticle);
                            currentPageIndex[columnType]++;
                            mHandler.sendEmptyMessage(RELOAD_DATA_END);
                        }
                    } else {
                        if (lifeLists.getHairList() == null || lifeLists.getHairList().size() == 0) {
                            mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
                        }
                    }
                    // Triggers the render that ends the refresh, whatever the request returned.
                    mHandler.sendEmptyMessageDelayed(UPDATE_DATA, 100);
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The base class handles its own messages first; only UPDATE_DATA is handled here, and
        // returning false leaves the message reported as unhandled.
        super.handleMessage(msg);
        switch (msg.what) {
            case UPDATE_DATA:
                reloadColumnDtailList("");
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void updateColumnType() {
        // Switching column re-renders from whatever is cached for the newly selected column,
        // without fetching.
        reloadColumnDtailList("");
    }

    /**
     * 购物菜单
     */
    private void setShoppingMenu() {
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        final RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pins the menu to the bottom centre of the base layout; -1 is the value of
        // RelativeLayout.TRUE.
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        param.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        layout = inflater.inflate(R.layout.shopping_menu, null);

        final RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.base);
        parent.addView(layout, param);

        electric = (TextView) layout.findViewById(R.id.by_electric);

        mall = (TextView) layout.findViewById(R.id.by_mall);

        supermarket = (TextView) layout.findViewById(R.id.by_supermarket);

        // Measuring with UNSPECIFIED gives the menu's natural height before layout, which then
        // becomes the list's bottom padding so that the last rows are not hidden behind the menu.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // 重新计算控件的宽高
        layout.measure(w, h);
        int height = layout.getMeasuredHeight();
        listview.setPadding(0, 0, 0, height);

        // Icons for the three buttons are loaded here, before the click listener can use them.
        eon = getResources().getDrawable(R.drawable.ic_down_ds);
        eoff = getResources().getDrawable(R.drawable.ic_down_ds);

        mon = getResources().getDrawable(R.drawable.ic_down_sc0);
        moff = getResources().getDrawable(R.drawable.ic_down_sc0);

        son = getResources().getDrawable(R.drawable.ic_down_cs);
        soff = getResources().getDrawable(R.drawable.ic_down_cs);

        electric.setOnClickListener(shoppingMenuClickListener);
        mall.setOnClickListener(shoppingMenuClickListener);
        supermarket.setOnClickListener(shoppingMenuClickListener);
    }

    View.OnClickListener shoppingMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each button sets its category and gives itself the on icon and the other two the off
            // icons.
            switch (v.getId()) {
                case R.id.by_electric:
                    shoppingType = "电商";
                    electric.setCompoundDrawablesWithIntrinsicBounds(null, eon, null, null);
                    mall.setCompoundDrawablesWithIntrinsicBounds(null, moff, null, null);
                    supermarket.setCompoundDrawablesWithIntrinsicBounds(null, soff, null, null);
                    break;
                case R.id.by_mall:
                    shoppingType = "商场";
                    electric.setCompoundDrawablesWithIntrinsicBounds(null, eoff, null, null);
                    mall.setCompoundDrawablesWithIntrinsicBounds(null, mon, null, null);
                    supermarket.setCompoundDrawablesWithIntrinsicBounds(null, soff, null, null);
                    break;
                case R.id.by_supermarket:
                    shoppingType = "超市";
                    electric.setCompoundDrawablesWithIntrinsicBounds(null, eoff, null, null);
                    mall.setCompoundDrawablesWithIntrinsicBounds(null, moff, null, null);
                    supermarket.setCompoundDrawablesWithIntrinsicBounds(null, son, null, null);
                    break;
            }
            // 选择商品种类后重新刷新
            if (pullToRefreshView != null) {
                // The pull-down refresh is restarted as a top refresh, so the reload completes the
                // header.
                setTopRefresh(true);
                pullToRefreshView.headerRefreshing();
            }
            // Clearing the cached list, setting isDataCleared and resetting the page to 1 makes
            // the next fetch start the new category from page 1 and makes updateShoppingColumn
            // bind a new adapter; when the list is null none of this happens.
            if (lifeLists.getShoppingInfoList() != null) {
                lifeLists.getShoppingInfoList().clear();
                isDataCleared = true; // 数据清空了
                currentPageIndex[columnIndex] = 1; // 状态重置
            }
        }
    };
}
