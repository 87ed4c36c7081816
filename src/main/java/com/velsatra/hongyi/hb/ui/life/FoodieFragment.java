/*
 * Shows the food section as a pager of four columns (news articles, nearby sellers, brand coupons
 * and food reviews), with one list page that is re-bound to whichever column is current.
 * initPagerView builds the pager and posts a header refresh. getListThread then runs the loader
 * for the current column, which fetches a page through JsonParseUtil, stores it in lifeLists,
 * advances the paging counters and sends handler messages. handleMessage turns UPDATE_DATA into
 * reloadColumnDtailList, which ends the refresh, binds the column's adapter and sets which menus
 * show. The column index, the page counters, lifeLists and isDataCleared come from LifeBase and
 * are shared by all of these steps.
 */
package com.velsatra.hongyi.hb.ui.life;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.application.HbPreference;
import com.velsatra.hongyi.hb.bean.common.AreaItem;
import com.velsatra.hongyi.hb.bean.common.Banner;
import com.velsatra.hongyi.hb.bean.common.StyleCodeList;
import com.velsatra.hongyi.hb.bean.life.CouponSeller;
import com.velsatra.hongyi.hb.bean.life.InformationArticle;
import com.velsatra.hongyi.hb.bean.life.NaviColumn;
import com.velsatra.hongyi.hb.bean.life.NearbyOverview;
import com.velsatra.hongyi.hb.network.ConnectionDetector;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.tools.Common;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.ui.life.base.ArticleListAdapter;
import com.velsatra.hongyi.hb.ui.life.base.CouponAdapter;
import com.velsatra.hongyi.hb.ui.life.base.LifeBase;
import com.velsatra.hongyi.hb.ui.life.base.NearbyListAdapter;
import com.velsatra.hongyi.hb.ui.life.detail.CouponListActivity;
import com.velsatra.hongyi.hb.ui.life.detail.DetailAticlelActivity;
import com.velsatra.hongyi.hb.ui.life.detail.DetailNearbyActivity;
import com.velsatra.hongyi.hb.ui.main.base.MainPagerAdapter;
import com.velsatra.hongyi.hb.ui.setting.CommonSettingActivity;
import com.velsatra.hongyi.hb.ui.util.GuideFloat;
import com.velsatra.hongyi.hb.ui.util.MyViewPager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoodieFragment extends LifeBase
{
    /**
     * Message codes this fragment adds to the inherited RELOAD_DATA_BEGIN, RELOAD_DATA_END and
     * UPDATE_DATA; the first three are posted from the background loaders and TIP_NO_SUCH_SELLER
     * from the nearby-seller loader, and handleMessage acts on all of them except
     * GET_SELECT_LIST_FAIL.
     */
    private final int GET_SELECT_LIST_SUCCESS = 101;
    private final int GET_SELECT_LIST_FAIL = 102;
    private final int GET_AREA_LIST_SUCCESS = 103;
    private final int TIP_NO_SUCH_SELLER = 110;

    /**
     * The "reselect filter" prompt, inflated from a ViewStub the first time TIP_NO_SUCH_SELLER
     * arrives; it stays null until then, which is why the RELOAD_DATA_END branch checks it first.
     */
    private RelativeLayout selectLayout;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // Keeps the root in the inherited view field, because initPagerView and the
        // TIP_NO_SUCH_SELLER branch look up child views through it.
        view = super.onCreateView(inflater, container, savedInstanceState);

        return view;
    }

    @Override
    protected void initPagerView()
    {
        page = (MyViewPager) view.findViewById(R.id.page);
        // One pager page per column, so columnList must already be filled when this runs, or the
        // pager gets zero pages.
        MainPagerAdapter mainPagerAdapter = new
                MainPagerAdapter(getActivity(),columnList.size(),0);

        page.setAdapter(mainPagerAdapter);
        page.setOnPageChangeListener(onPageChangeListener);
        // This local view hides the fragment's root field; only page 0 is wired up here, and the
        // other columns reuse the same list through columnIndex.
        View view = mainPagerAdapter.getCurrentView(0);
        initOnePageView(view);

        // Posting defers the refresh until the current message has finished, after the views above
        // are set up; setTopRefresh(true) marks it as a header refresh, so reloadColumnDtailList
        // later closes the header spinner and not the footer one.
        Constants.getCommonHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                setTopRefresh(true);
                pullToRefreshView.headerRefreshing();
            }

        });

    }

    @Override
    protected void initOnePageView(View view)
    {
        // Sets up the scroll container, the list and the banner area of one pager page, so
        // listview and pullToRefreshView exist before any data arrives.
        initScollView(view);

        initListView(view);

        initHeadImgView(view);
    }

    /**
     * Opens the detail screen for a tapped row; the activity and extras depend on the current
     * column, not on the row, so each cast below assumes the adapter that the matching update
     * method installed.
     */
    private AdapterView.OnItemClickListener itemClickListener
            = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Position 0 is not an adapter item in this list, so it is ignored and the rest shift
            // down by one; tapping row 3 opens adapter item 2.
            if(position != 0)
            {
                Intent intent;
                position--;
                switch (columnIndex)
                {

                    case 0://资讯
                    case 3://美食点评
                        // News and food reviews share the article detail screen; the column name
                        // comes from columnList, while the column id is taken from the article
                        // itself.
                        intent = new Intent(getActivity(), DetailAticlelActivity.class);
                        InformationArticle itemArticle = ((ArticleListAdapter) parent.getAdapter())
                                .getItem(position);
                        intent.putExtra("article_id", itemArticle.getId());
                        intent.putExtra("column_name",
                                columnList.get(columnIndex).name);
                        intent.putExtra("column_id", itemArticle.getColumnId());
                        intent.putExtra("channel_id", 0);
                        // With CLEAR_TOP plus SINGLE_TOP, an existing article screen in the task
                        // is brought forward and the activities above it are cleared, instead of
                        // stacking a second copy.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        break;
                    case 1://附近美食
                        intent = new Intent(getActivity(), DetailNearbyActivity.class);
                        intent.putExtra("seller_id",
                                ((NearbyListAdapter) parent.getAdapter()).getItem(position).getId());
                        // Passes the seller's coupon count along with its id, so the nearby-seller
                        // detail screen gets the count from the list row.
                        intent.putExtra("coupon_num",
                                ((NearbyListAdapter) parent.getAdapter()).getItem(position)
                                        .getCouponCount());
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        break;
                    case 2://品牌优惠
                        intent = new Intent(getActivity(), CouponListActivity.class);
                        // The coupon list screen is told it came from the brand column and
                        // receives the seller id, name and coupon count from the tapped
                        // CouponSeller.
                        intent.putExtra("from", "brand");
                        intent.putExtra("seller_id", ((CouponSeller) ((CouponAdapter) parent
                                .getAdapter()).getItem(position)).sellerId);
                        intent.putExtra("seller_name", ((CouponSeller) ((CouponAdapter) parent
                                .getAdapter()).getItem(position)).seller);
                        intent.putExtra("coupon_num", ((CouponSeller) ((CouponAdapter) parent
                                .getAdapter()).getItem(position)).num);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private void setListViewListener()
    {
        // listview is created by initListView, so this guard covers a reload that arrives before
        // the page view was built.
        if(listview != null)
        {
            listview.setOnItemClickListener(itemClickListener);
        }
    }


    /**
     * Binds the news list. A null list or a detached fragment hides the list. The adapter is
     * created only on the first call; later calls just notify the adapter that is already set.
     */
    private void updateInformationColumn(List<InformationArticle> articlesList)
    {
        if(articlesList == null || getActivity() == null)
        {
            setListViewVisible(View.GONE);
            return;
        }

        if(listview.getAdapter() == null)
        {
            ArticleListAdapter adapter =
                    new ArticleListAdapter(articlesList, getActivity(), defaultBitmap);
            listview.setAdapter(adapter);
        }

        setListViewVisible(View.VISIBLE);
        ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();

    }

    /**
     * Same flow as the news column, but reads the food-review list; both columns use
     * ArticleListAdapter, so the item click handler casts them the same way.
     */
    private void updateFoodCommentColumn(List<InformationArticle> foodList)
    {
        if(foodList == null || getActivity() == null)
        {
            setListViewVisible(View.GONE);
            return;
        }

        if(listview.getAdapter() == null)
        {
            ArticleListAdapter articleAdapter =
                    new ArticleListAdapter(foodList, getActivity(),defaultBitmap);
            listview.setAdapter(articleAdapter);
        }

        setListViewVisible(View.VISIBLE);
        ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
    }

    private void updateNearbyColumn(List<NearbyOverview> nearybList)
    {
        if(nearybList == null || getActivity() == null)
        {
            setListViewVisible(View.GONE);
            return;
        }
        //首次进入和刷新后重新获取数据
        if(listview.getAdapter() == null || isDataCleared)
        {
            NearbyListAdapter nearbyListAdapter =
                    new NearbyListAdapter(getActivity(), nearybList,defaultBitmap);
            listview.setAdapter(nearbyListAdapter);
            isDataCleared = false;
        }

        setListViewVisible(View.VISIBLE);
        ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
    }

    private void updateCouponColumn(List<CouponSeller> couponList)
    {
        // Only a null list hides the coupon list here; the fragment's activity is not checked
        // before getActivity() is passed to the adapter.
        if(couponList == null)
        {
            setListViewVisible(View.GONE);
            return;
        }

        if(listview.getAdapter() == null)
        {
            CouponAdapter couponAdapter = new CouponAdapter(getActivity(),couponList,0,defaultBitmap);
            listview.setAdapter(couponAdapter);
        }

        setListViewVisible(View.VISIBLE);
        ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
    }


    /**
     * Renders the current column from cached lifeLists data. It first closes whichever refresh
     * indicator is running, then binds the click listener and the column's adapter, and then sets
     * banner, filter menu and area button visibility. The result argument is not read; callers in
     * this class pass an empty string.
     */
    @Override
    public void reloadColumnDtailList(String result)
    {
        if(pullToRefreshView != null)
        {
            // getTopRefresh tells a pull-down refresh (header) from a load-more (footer), so the
            // matching indicator is stopped.
            if(getTopRefresh())
            {
                pullToRefreshView.onHeaderRefreshComplete();
            }
            else
            {
                pullToRefreshView.onFooterRefreshComplete();
            }
        }
        //绑定监听事件
        setListViewListener();

        switch (columnIndex)
        {
            case 0://资讯
                initBannerImgView(true);
                updateInformationColumn(lifeLists.getInformationList());
                setMenuLayoutVisible(false);
                setAreaButtonVisible(false);
                if(getActivity()!= null)
                {
                    HbPreference preference = new HbPreference(getActivity());
                    // The guide overlay appears only on first login and while the static counter
                    // is 0; incrementing the counter stops it from showing again in this process,
                    // because nothing in this class sets it back.
                    if(preference.getIsFirstLogin() && Common.GUIDE_COLOUMN == 0)
                    {
                        new GuideFloat(getActivity(),
                                view.getRootView(),
                                3)
                                .popupshow(4);
                        Common.GUIDE_COLOUMN++;
                    }
                }
                break;
            case 1://附近美食
                initBannerImgView(false);
                updateNearbyColumn(lifeLists.getNearbyList());
                // Only the nearby column shows the filter menu and the area button, since its
                // loader is the only one that sends area and code filters.
                setMenuLayoutVisible(true);
                setAreaButtonVisible(true);
                if(getActivity()!= null)
                {
                    HbPreference preference = new HbPreference(getActivity());
                    if(preference.getIsFirstLogin() && Common.GUIDE_AREA == 0)
                    {
                        new GuideFloat(getActivity(),
                                view.getRootView(),
                                5)
                                .popupshow(2);
                        Common.GUIDE_AREA++;
                    }
                }
                break;
            case 2://品牌优惠
                initBannerImgView(false);
                updateCouponColumn(lifeLists.getCouponList());
                setMenuLayoutVisible(false);
                setAreaButtonVisible(false);
                break;
            case 3://美食点评
                initBannerImgView(true);
                updateFoodCommentColumn(lifeLists.getFoodCommentList());
                setMenuLayoutVisible(false);
                setAreaButtonVisible(false);
                break;
            default:
                break;
        }
        //刷新完，更新时间
        lastUpdateTime[columnIndex] = System.currentTimeMillis();

        if(page != null)
        {
            // The pager adapter is notified 500 ms later on the page's own queue, after this pass
            // has updated the list and the banners.
            page.postDelayed(new Runnable()
            {
                @Override public void run()
                {
                    page.getAdapter().notifyDataSetChanged();
                }
            }, 500);
        }
    }

    /**
     * Each loader's run() is called directly, not started on a new Thread, so its network calls
     * run on whatever thread calls getListThread; the returned string is always empty.
     */
    @Override
    public String getListThread()
    {
        super.getListThread();
        switch (columnIndex)
        {
            case 0:
                new getInformationThread(columnIndex).run();
                break;
            case 1:
                new getNearbySellerThread(columnIndex).run();
                break;
            case 2:
                new getCuponBrandThread(columnIndex).run();
                break;
            case 3:
                new getFoodCommentThread(columnIndex).run();
                break;
            default:
                break;
        }
        return "";
    }

    /**
     * All four loaders follow one pattern. When offline, they send RELOAD_DATA_BEGIN if nothing is
     * cached, otherwise RELOAD_DATA_END. When online, they skip the request once the cached count
     * equals the server total, and otherwise fetch the next page and queue UPDATE_DATA.
     */
    private class getCuponBrandThread implements Runnable
    {
        private int columnType;
        public getCuponBrandThread(int type)
        {
            columnType =type;
        }

        @Override
        public void run()
        {
            // getActivity() is passed to the network check, so the fragment is expected to be
            // attached while a loader runs.
            if (!ConnectionDetector.isNetworkAvailable(getActivity()))
            {
                if(lifeLists.getCouponList() == null
                        || lifeLists.getCouponList().size() == 0)
                {
                    mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
                    return;
                }

                mHandler.sendEmptyMessage(RELOAD_DATA_END);
                return;
            }

            // A cached size equal to the total means every item is loaded: with 25 cached and a
            // total of 25, no request is made and the list is only re-rendered; a non-null empty
            // list with a total of 0 also counts as complete.
            if(lifeLists.getCouponList() != null
                    && lifeLists.getCouponList().size() ==
                    currentPageTotal[columnType] )
            {
                mHandler.sendEmptyMessage(UPDATE_DATA);
            }
            else
            {

                ConnResult<List<CouponSeller>> couponResult =
                        JsonParseUtil.getCouponBrandList(currentPageIndex[columnIndex]);
                List<CouponSeller> couponList = null;
                if (couponResult != null)
                {
                    couponList = couponResult.getResultObject();
                    // The total is stored even when the page is empty, so the completeness check
                    // above uses the server's latest count.
                    currentPageTotal[columnType] = couponResult.getTotalNum();
                    if (couponList != null && couponList.size() > 0)
                    {
                        lifeLists.setCouponList(couponList);
                        // The page index advances only when a non-empty page was stored, so a
                        // failed or empty request retries the same page next time.
                        currentPageIndex[columnType]++;
                        mHandler.sendEmptyMessage(RELOAD_DATA_END);
                    }
                }
                else
                {
                    //NO Data loaded
                    if(lifeLists.getCouponList() == null
                            || lifeLists.getCouponList().size() == 0)
                    {
                        mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
                    }
                }
                // Sent whether or not the fetch succeeded, so the refresh indicator is closed and
                // the column re-rendered even after an error.
                mHandler.sendEmptyMessageDelayed(UPDATE_DATA,100);
            }
        }
    }


    private class getNearbySellerThread implements Runnable
    {
        private int columnType;
        public getNearbySellerThread(int type)
        {
            columnType = type;
        }

        @Override
        public void run()
        {
            if (!ConnectionDetector.isNetworkAvailable(getActivity()))
            {
                if(lifeLists.getNearbyList() == null
                        || lifeLists.getNearbyList().size() == 0)
                {
                    mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
                    return;
                }

                mHandler.sendEmptyMessage(RELOAD_DATA_END);
                return;
            }

            // Same completeness check as the other loaders, on the nearby-seller list.
            if(lifeLists.getNearbyList() != null
                    && lifeLists.getNearbyList().size() == currentPageTotal[columnIndex])
            {
                mHandler.sendEmptyMessage(UPDATE_DATA);
            }
            else
            {
                // Starts its own background thread and returns at once, so the area menu loads in
                // parallel and does not delay the seller request.
                getAreaInfoList();
                // Sends the current area and the three filter codes; the single-argument
                // URLEncoder.encode uses the platform default charset.
                ConnResult<List<NearbyOverview>> sellerResult =
                        JsonParseUtil.getSellerInfoList(currentPageIndex[columnType],
                                curentAreaId,
                                URLEncoder.encode(curentScoreCode),
                                URLEncoder.encode(curentStyleCode),
                                URLEncoder.encode(curentNatureCode));
                List<NearbyOverview> sellerList = null;
                if (sellerResult != null)
                {
                    sellerList = sellerResult.getResultObject();
                    currentPageTotal[columnType] = sellerResult.getTotalNum();
                    if (sellerList != null && sellerList.size() > 0)
                    {
                        lifeLists.setNearbyList(sellerList);
                        currentPageIndex[columnType]++;
                        mHandler.sendEmptyMessage(RELOAD_DATA_END);
                    }
                    else if(sellerList != null && sellerList.size() == 0
                    && isDataCleared)
                    {
                        mHandler.sendEmptyMessage(TIP_NO_SUCH_SELLER);
                    }

                }
                else
                {
                    //NO Data loaded
                    if(lifeLists.getNearbyList() == null
                            || lifeLists.getNearbyList().size() == 0)
                    {
                        mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
                    }
                }
                mHandler.sendEmptyMessageDelayed(UPDATE_DATA,100);
            }
        }
    }

    private class getFoodCommentThread implements Runnable
    {
        private int columnType;
        public getFoodCommentThread(int type)
        {
            columnType =type;
        }

        @Override
        public void run()
        {
            if (!ConnectionDetector.isNetworkAvailable(getActivity()))
            {
                if(lifeLists.getFoodCommentList() == null
                        || lifeLists.getFoodCommentList().size() == 0)
                {
                    mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
                    return;
                }

                mHandler.sendEmptyMessage(RELOAD_DATA_END);
                return;
            }

            if(lifeLists.getFoodCommentList() != null
                    && lifeLists.getFoodCommentList().size() ==
                    currentPageTotal[columnType] )
            {
                mHandler.sendEmptyMessage(UPDATE_DATA);
            }
            else
            {
                // Banners for this column are fetched on this same thread before the articles, and
                // only while none are cached for the column.
                if(lifeLists.getBannerList(columnType) == null
                        || lifeLists.getBannerList(columnType).size() == 0)
                {
                    getBannerList(columnType);
                }
                // Food reviews come from the same article endpoint as the news column, keyed by
                // this column's id; only the lifeLists slot they are stored in differs.
                ConnResult<List<InformationArticle>> foodCommentResult =
                        JsonParseUtil.getInformationArticles(
                                columnList.get(columnType).getId(), currentPageIndex[columnType]);
                List<InformationArticle> foodCommentList = null;
                if (foodCommentResult != null)
                {
                    foodCommentList = foodCommentResult.getResultObject();
                    currentPageTotal[columnType] = foodCommentResult.getTotalNum();
                    if (foodCommentList != null && foodCommentList.size() > 0)
                    {
                        lifeLists.setFoodCommentList(foodCommentList);
                        currentPageIndex[columnType]++;
                        mHandler.sendEmptyMessage(RELOAD_DATA_END);
                    }
                }
                else
                {
                    //NO Data loaded
                    if(lifeLists.getFoodCommentList() == null
                            || lifeLists.getFoodCommentList().size() == 0)
                    {
                        mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
                    }
                }
                mHandler.sendEmptyMessageDelayed(UPDATE_DATA,100);
            }
        }
    }

    private class getInformationThread implements Runnable
    {
        private int columnType;
        public getInformationThread(int type)
        {
            columnType =type;
        }

        @Override
        public void run()
        {
            if (!ConnectionDetector.isNetworkAvailable(getActivity()))
            {
                if(lifeLists.getInformationList() == null
                        || lifeLists.getInformationList().size() == 0)
                {
                    mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
                    return;
                }

                mHandler.sendEmptyMessage(RELOAD_DATA_END);
                return;
            }

            if(lifeLists.getInformationList() != null
                    && lifeLists.getInformationList().size() ==
                    currentPageTotal[columnType] )
            {
                mHandler.sendEmptyMessage(UPDATE_DATA);
            }
            else
            {

                // Same banner rule as the food-review loader: fetch once per column and retry only
                // while the cached banner list is missing or empty.
                if(lifeLists.getBannerList(columnType) == null
                        || lifeLists.getBannerList(columnType).size() == 0)
                {
                    getBannerList(columnType);
                }
                ConnResult<List<InformationArticle>> informationResult =
                        JsonParseUtil.getInformationArticles(
                                columnList.get(columnType).getId(), currentPageIndex[columnType]);
                List<InformationArticle> informationList = null;
                if (informationResult != null)
                {
                    informationList = informationResult.getResultObject();
                    currentPageTotal[columnType] = informationResult.getTotalNum();
                    if (informationList != null && informationList.size() > 0)
                    {
                        lifeLists.setInformationList(informationList);
                        currentPageIndex[columnType]++;
                        mHandler.sendEmptyMessage(RELOAD_DATA_END);
                    }
                }
                else
                {
                    //NO Data loaded
                    if(lifeLists.getInformationList() == null
                            || lifeLists.getInformationList().size() == 0)
                    {
                        mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
                    }
                }
                mHandler.sendEmptyMessageDelayed(UPDATE_DATA,100);
            }
        }
    }


    /**
     * Fetches the news-type banners for a column and stores them only if the list is non-empty, so
     * a failed or empty response keeps any earlier banners and the loaders try again later.
     */
    private void getBannerList(int type)
    {
        ConnResult<List<Banner>> informationResult =
                JsonParseUtil.getBannerList(columnList.get(type).getId(),
                        Banner.BANNER_TYPE_NEWS);
        if (informationResult != null)
        {
            List<Banner> bannerList = informationResult.getResultObject();
            if (bannerList != null && bannerList.size() > 0)
            {
                lifeLists.setBannerList(bannerList, type);
            }
        }
    }

    /**
     * Loads the filter code lists on a new thread; on success it stores them in lifeLists and
     * posts GET_SELECT_LIST_SUCCESS, so updateBottomMenuList runs through the handler. When
     * offline or on failure, nothing is posted.
     */
    private void getBottomMenuList()
    {
        Thread thread = new Thread()
        {
            public void run()
            {
                if (ConnectionDetector.isNetworkAvailable(getActivity()))
                {
                    ConnResult<StyleCodeList> codeResult =
                            JsonParseUtil.getCodeList();
                    StyleCodeList codeList = null;
                    if (codeResult != null)
                    {
                        codeList = codeResult.getResultObject();
                    }
                    if (codeList != null)
                    {
                        lifeLists.setCodeList(codeList);
                        mHandler.sendEmptyMessage(GET_SELECT_LIST_SUCCESS);
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * Builds the two-level area menu on a new thread. It fetches the top-level areas, then one
     * child request per area, and keys the children by area name. An area whose child request
     * fails is left out, and an area whose name repeats replaces the earlier entry. The menu is
     * published only if at least one child list arrived: with 3 areas and one failure, the map
     * holds 2 entries and GET_AREA_LIST_SUCCESS is sent.
     */
    private void getAreaInfoList()
    {
        Thread thread = new Thread()
        {
            public void run()
            {
                if (ConnectionDetector.isNetworkAvailable(getActivity()))
                {
                    //已加载过区域信息则不再获取
                    if(hasAreaData())
                    {
                        return;
                    }
                    ConnResult<List<AreaItem>> areaFirstResult =
                            JsonParseUtil.getAreaList(2);
                    if (areaFirstResult != null && areaFirstResult.getResultObject()!= null)
                    {
                        // firstAreaList is set before the child requests, even if none of them
                        // succeeds later.
                        firstAreaList = areaFirstResult.getResultObject();
                        if(firstAreaList.size() > 0)
                        {
                            Map<String,List<AreaItem>> areaSecondMap =
                                    new HashMap<String,List<AreaItem>>();
                            for(AreaItem areaItem : firstAreaList)
                            {
                                ConnResult<List<AreaItem>> areaSecondResult =
                                        JsonParseUtil.getAreaList(areaItem.id);
                                if (null != areaSecondResult
                                        && areaSecondResult.getResultObject() != null)
                                {
                                    areaSecondMap.put(areaItem.name,areaSecondResult.getResultObject());
                                }
                            }

                            if(areaSecondMap != null && areaSecondMap.size() > 0)
                            {
                                // The child map is swapped in whole, after all child requests
                                // finish.
                                secondAreaLists =  areaSecondMap;
                                mHandler.sendEmptyMessage(GET_AREA_LIST_SUCCESS);
                            }
                        }
                    }
                }

            }
        };
        thread.start();
    }


    @Override
    public boolean handleMessage(Message msg)
    {
        // The base handler runs first, so inherited message codes are handled before the cases
        // below.
        super.handleMessage(msg);
        if (null != FoodieFragment.this)
        {
            switch (msg.what)
            {
                // Message 0 starts both menu loads together; each one reports back with its own
                // success code.
                case 0://加载顶部/底部菜单
                    getBottomMenuList();
                    getAreaInfoList();
                    break;
                case GET_SELECT_LIST_SUCCESS://更新底部菜单
                    updateBottomMenuList();
                    break;
                case GET_AREA_LIST_SUCCESS://更新区域菜单
                    initSelectAreaView();
                    break;
                case RELOAD_DATA_END:
                    if(selectLayout != null)
                    {
                        selectLayout.setVisibility(View.GONE);
                    }
                    break;
                case TIP_NO_SUCH_SELLER:
                    // A ViewStub can be inflated only once and is then replaced in the layout, so
                    // the prompt is inflated on the first tip and the stored selectLayout is
                    // reused after that.
                    if(selectLayout == null)
                    {
                        ViewStub reSelect = (ViewStub) view.findViewById(R.id.reselect);
                        View layout = reSelect.inflate();
                        selectLayout = (RelativeLayout) layout.findViewById(R.id.rl_select);
                        selectLayout.setVisibility(View.VISIBLE);
                        selectLayout.setOnClickListener(new View.OnClickListener()
                        {
                            @Override public void onClick(View v)
                            {
                                Intent intent = new Intent(getActivity(), CommonSettingActivity.class);
                                // Tapping the prompt opens the settings screen with setting_type
                                // 1.
                                intent.putExtra("setting_type",1);
                                getActivity().startActivity(intent);
                            }
                        });
                    }
                    selectLayout.setVisibility(View.VISIBLE);
                    break;
                case UPDATE_DATA://更新当前栏目内容
                    reloadColumnDtailList("");
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Re-renders the current column from cached data, without fetching anything.
     */
    @Override
    public void updateColumnType()
    {
        reloadColumnDtailList("");
    }

    /**
     * 判断是否有FloatWindow弹出
     * @return 是，返回true；否，返回false；
     */
    public boolean hasFloatWindowShow()
    {
        // Counts as open if either area list or any of the three filter menus is visible.
        if((firstList != null && firstList.getVisibility() == View.VISIBLE)
        ||(secondList != null && secondList.getVisibility() == View.VISIBLE)
        ||getMenuListVisible(menuInterest)
        ||getMenuListVisible(menuComment)
        ||getMenuListVisible(menuClasses))
        {
            return true;
        }
        return false;
    }

    /**
     * 关闭所有弹出窗口
     */
    public void closeFloatWindow()
    {
        // Only the popups that are currently visible are closed; the first and second area lists
        // are checked separately from the three filter menus.
        if(firstList != null && firstList.getVisibility() == View.VISIBLE)
        {
            setFirtListVisible(false);
        }

        if(secondList != null && secondList.getVisibility() == View.VISIBLE)
        {
            setSecondListVisible(false);
        }

        if(getMenuListVisible(menuInterest))
        {
            setMenuListVisible(menuInterest,false);
        }
        if(getMenuListVisible(menuComment))
        {
            setMenuListVisible(menuComment,false);
        }
        if(getMenuListVisible(menuClasses))
        {
            setMenuListVisible(menuClasses,false);
        }
    }
}
