/*
 * Shows a pager of article columns and fills the list on the current page from cached data in
 * lifeLists, using fields and helpers inherited from LifeBase. getListThread picks a loader for
 * the current columnIndex and calls its run() directly, so the loader executes on the caller's
 * thread. The loader checks the network, stops once the cached count equals the server total,
 * fetches a missing banner, then requests one page of articles and stores it. The loader reports
 * back only through mHandler messages. UPDATE_DATA leads to reloadColumnDtailList, which ends the
 * pull-to-refresh, binds or notifies the list adapter for that column and refreshes the pager.
 */
package com.velsatra.hongyi.hb.ui.life;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.common.Banner;
import com.velsatra.hongyi.hb.bean.life.InformationArticle;
import com.velsatra.hongyi.hb.bean.life.NaviColumn;
import com.velsatra.hongyi.hb.network.ConnectionDetector;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.ui.life.base.ArticleListAdapter;
import com.velsatra.hongyi.hb.ui.life.base.HairDressingAdapter;
import com.velsatra.hongyi.hb.ui.life.base.LifeBase;
import com.velsatra.hongyi.hb.ui.life.detail.DetailAticlelActivity;
import com.velsatra.hongyi.hb.ui.main.base.MainPagerAdapter;
import com.velsatra.hongyi.hb.ui.util.MyViewPager;

import java.util.List;

public class LoveBeautyFragment extends LifeBase {
    /**
     * Item taps only act in column 0, where they open the article detail screen; taps in any other
     * column are ignored.
     */
    private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // position 0 is the list header
               if(position!=0) {
                   // Shifts the list position to an adapter index, so a tap at list position 3
                   // reads adapter item 2.
                   position-=1;
                   switch (LoveBeautyFragment.this.columnIndex ){
                       case 0:
                           Intent intent = new Intent(getActivity(), DetailAticlelActivity.class);
                           InformationArticle itemArticle=((ArticleListAdapter) parent.getAdapter()).getItem(position);
                           intent.putExtra("article_id", itemArticle.getId());
                           // The column name comes from columnList at the current columnIndex, not
                           // from the tapped article, while the column id does come from the
                           // article.
                           intent.putExtra("column_name", ((NaviColumn) LoveBeautyFragment.this.columnList.get(columnIndex)).name);
                           intent.putExtra("column_id",itemArticle.getColumnId());
                           // CLEAR_TOP together with SINGLE_TOP reuses a detail activity that is
                           // already in the task and clears the activities above it, instead of
                           // stacking a second copy.
                           intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                           intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                           startActivity(intent);
                           break;
                       default:
                           break;
                   }
               }
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Keeps the view inflated by the base class in the view field, which initPagerView later
        // searches for R.id.page.
        view=super.onCreateView(inflater,container,savedInstanceState);
        return view;
    }

    /**
     * Called on every reload so that whichever listview is current gets the tap listener; it does
     * nothing while the listview is still null.
     */
    private void setListViewListener(){
    if(listview!=null){
        listview.setOnItemClickListener(listItemClickListener);
    }
    }
    @Override
    protected void initPagerView() {
        page = (MyViewPager)view.findViewById(R.id.page);
        // One pager page is created per entry in columnList.
        final MainPagerAdapter mainPagerAdapter =new MainPagerAdapter(getActivity(),columnList.size(),2);
        page.setAdapter(mainPagerAdapter);
        page.setOnPageChangeListener(onPageChangeListener);
        // Only page 0 is built here; the other pages depend on the base class's page-change
        // handling.
        View view = mainPagerAdapter.getCurrentView(0);
        initOnePageView(view);
        // The first header refresh is queued on the shared handler rather than run inline, so it
        // starts after this setup has returned.
        Constants.getCommonHandler().post(new Runnable() {

            @Override
            public void run() {
                // Marks the refresh as a header refresh so that reloadColumnDtailList later
                // completes the header and not the footer.
                setTopRefresh(true);
                pullToRefreshView.headerRefreshing();
            }

        });


    }
    @Override
    protected void initOnePageView(View view) {
        initScollView(view);
        initListView(view);
        initHeadImgView(view);

    }
    /**
     * A null list or a fragment no longer attached to an activity hides the list instead of
     * binding it.
     */
    private void updateMotionColumn(List<InformationArticle> list){
        if(list==null||getActivity()==null){
            setListViewVisible(View.GONE);
            return;
        }
        // An adapter is created only when the listview has none; later calls keep whatever adapter
        // is set and only notify it.
        if (listview.getAdapter() == null) {
            ArticleListAdapter adapter = new ArticleListAdapter(list, getActivity(),defaultBitmap);
            listview.setAdapter(adapter);
        }
        setListViewVisible(View.VISIBLE);
        ((BaseAdapter)listview.getAdapter()).notifyDataSetChanged();
    }
    /**
     * Same flow as updateMotionColumn, but uses HairDressingAdapter with the current column's name
     * and removes the list divider.
     */
    private void  updateDressingColumn(List<InformationArticle> list){
        if(list==null||getActivity()==null){
            setListViewVisible(View.GONE);
            return;
        }
        // Any existing adapter is kept as it is, so the divider is removed only on the first bind.
        if (listview.getAdapter() == null) {
            HairDressingAdapter adapter = new HairDressingAdapter(list, getActivity(),columnList.get(columnIndex).name);
            listview.setAdapter(adapter);
            listview.setDivider(null);
        }
        setListViewVisible(View.VISIBLE);
        ((BaseAdapter)listview.getAdapter()).notifyDataSetChanged();
    }
    /**
     * Identical to updateDressingColumn; only the caller passes the hair list instead.
     */
    private void updateHairColumn(List<InformationArticle> list){
        if(list==null||getActivity()==null){
            setListViewVisible(View.GONE);
            return;
        }
        if (listview.getAdapter() == null) {
            HairDressingAdapter adapter = new HairDressingAdapter(list, getActivity(),columnList.get(columnIndex).name);
            listview.setAdapter(adapter);
            listview.setDivider(null);
        }
        setListViewVisible(View.VISIBLE);
        ((BaseAdapter)listview.getAdapter()).notifyDataSetChanged();
    }
    @Override
    public void reloadColumnDtailList(String result) {
     // Completes whichever refresh animation getTopRefresh reports as running, either the header
     // or the footer.
     if(pullToRefreshView!=null) {
         if (getTopRefresh()) {
             pullToRefreshView.onHeaderRefreshComplete();
         } else {
             pullToRefreshView.onFooterRefreshComplete();
         }

     }
        setListViewListener();
        // Column 0 binds the motion list, column 1 the hair list and column 2 the dressing list;
        // any other index binds nothing but still stamps lastUpdateTime.
        switch (columnIndex) {
            case 0:
                initBannerImgView(true);
                updateMotionColumn(lifeLists.getMotionList());
                break;
            case 1:
                initBannerImgView(true);
                updateHairColumn(lifeLists.getHairList());
                break;
            case 2:
                initBannerImgView(true);
                updateDressingColumn(lifeLists.getDressingList());
                break;
            default:
                break;
        }
        // Records, in milliseconds, when this column was last rebound.
        lastUpdateTime[columnIndex] = System.currentTimeMillis();
         if(page!=null){
             // The pager adapter is notified 500 ms later, after the list update has been applied.
             page.postDelayed(new Runnable() {
                 @Override
                 public void run() {
                     page.getAdapter().notifyDataSetChanged();
                 }
             },500);
         }
    }

    @Override
    public String getListThread(){
        // Runs the base class's work before loading the current column; the return value is always
        // an empty string.
        super.getListThread();
        switch (columnIndex) {
            case 0:
                // run() is called directly rather than on a new thread, so the network requests
                // block the caller until they finish.
                new getMotionThread(columnIndex).run();
                break;
            case 1:
                new getHairThread(columnIndex).run();
                break;
            case 2:
                new getDressingThread(columnIndex).run();
                break;
            default:
                break;
        }
        return "";
    }

    /**
     * Loads the motion column; columnType is fixed at construction, so the array slots it uses
     * stay the same even if columnIndex changes meanwhile.
     */
    private class getMotionThread implements Runnable {
        private int columnType;
        public getMotionThread(int columnType) {
            this.columnType = columnType;
        }

        @Override
        public void run() {
            // When offline, sends RELOAD_DATA_BEGIN if nothing is cached and RELOAD_DATA_END
            // otherwise, and returns without sending UPDATE_DATA.
            if(!ConnectionDetector.isNetworkAvailable(getActivity())){
                if(lifeLists.getMotionList()==null||lifeLists.getMotionList().size()==0) {
                    mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
                }else{
                    mHandler.sendEmptyMessage(RELOAD_DATA_END);
                }
                return ;
            }
            // Everything is loaded when the cached size equals the reported total; for example, 20
            // cached of 20 total only triggers a rebind. A non-null empty list with a total of 0
            // also stops here.
            if(lifeLists.getMotionList()!=null&&lifeLists.getMotionList().size()==currentPageTotal[columnType]){
                mHandler.sendEmptyMessage(UPDATE_DATA);
                return;
            }
            // A banner is requested only while this column has no cached banner.
            if(lifeLists.getBannerList(columnType)==null||lifeLists.getBannerList(columnType).size()==0){//获取banner信息
                getBannerList(columnType);
            }

            ConnResult<List<InformationArticle>> informationResult ;
            // Requests the page at this column's current page index.
            informationResult = JsonParseUtil.getInformationArticles(columnList.get(columnType).getId(),currentPageIndex[columnType]);

            if (informationResult != null) {
                List<InformationArticle> currentList = informationResult.getResultObject();
                // The total is updated from every non-null response, even one whose page is empty.
                currentPageTotal[columnType] = informationResult.getTotalNum();
                if (currentList != null && currentList.size() > 0) {
                    lifeLists.setMotionList(currentList);
                    // The page index advances only after a non-empty page, so an empty or null
                    // response retries the same page on the next call.
                    currentPageIndex[columnType]++;
                    mHandler.sendEmptyMessage(RELOAD_DATA_END);
                }
            }else{
                // A null response sends RELOAD_DATA_BEGIN only if there is still nothing cached to
                // show.
                if(lifeLists.getMotionList()==null||lifeLists.getMotionList().size()==0) {
                    mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
                }
            }
            // Every path that reaches this point, whether the fetch succeeded or failed, asks for
            // a rebind 100 ms later.
            mHandler.sendEmptyMessageDelayed(UPDATE_DATA, 100L);
        }
    }
    /**
     * Same flow as getMotionThread, but it reads and stores the hair list.
     */
    private class getHairThread implements Runnable {
        private int columnType;
        public getHairThread(int columnType) {
            this.columnType = columnType;
        }

        @Override
        public void run() {
            if(!ConnectionDetector.isNetworkAvailable(getActivity())){
                if(lifeLists.getHairList()==null||lifeLists.getHairList().size()==0) {
                    mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
                }else{
                    mHandler.sendEmptyMessage(RELOAD_DATA_END);
                }
                return ;
            }
            if(lifeLists.getHairList()!=null&&lifeLists.getHairList().size()==currentPageTotal[columnType]){
                mHandler.sendEmptyMessage(UPDATE_DATA);
                return;
            }
            if(lifeLists.getBannerList(columnType)==null||lifeLists.getBannerList(columnType).size()==0){//获取banner信息
                getBannerList(columnType);
            }

            ConnResult<List<InformationArticle>> informationResult ;
            informationResult = JsonParseUtil.getInformationArticles(columnList.get(columnType).getId(),currentPageIndex[columnType]);

            if (informationResult != null) {
                List<InformationArticle> currentList = informationResult.getResultObject();
                currentPageTotal[columnType] = informationResult.getTotalNum();
                if (currentList != null && currentList.size() > 0) {
                    lifeLists.setHairList(currentList);
                    currentPageIndex[columnType]++;
                    mHandler.sendEmptyMessage(RELOAD_DATA_END);
                }
            }else{
                if(lifeLists.getHairList()==null||lifeLists.getHairList().size()==0) {
                    mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
                }
            }
            mHandler.sendEmptyMessageDelayed(UPDATE_DATA, 100L);
        }
    }
    /**
     * Same flow as getMotionThread, but it reads and stores the dressing list.
     */
    private class getDressingThread implements Runnable {
        private int columnType;
        public getDressingThread(int columnType) {
            this.columnType = columnType;
        }

        @Override
        public void run() {
            if(!ConnectionDetector.isNetworkAvailable(getActivity())){
                if(lifeLists.getDressingList()==null||lifeLists.getDressingList().size()==0) {
                    mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
                }else{
                    mHandler.sendEmptyMessage(RELOAD_DATA_END);
                }
                return ;
            }
            if(lifeLists.getDressingList()!=null&&lifeLists.getDressingList().size()==currentPageTotal[columnType]){
                mHandler.sendEmptyMessage(UPDATE_DATA);
                return;
            }
            if(lifeLists.getBannerList(columnType)==null||lifeLists.getBannerList(columnType).size()==0){//获取banner信息
                getBannerList(columnType);
            }
            ConnResult<List<InformationArticle>> informationResult ;
            informationResult = JsonParseUtil.getInformationArticles(columnList.get(columnType).getId(),currentPageIndex[columnType]);

            if (informationResult != null) {
                List<InformationArticle> currentList = informationResult.getResultObject();
                currentPageTotal[columnType] = informationResult.getTotalNum();
                if (currentList != null && currentList.size() > 0) {
                    lifeLists.setDressingList(currentList);
                    currentPageIndex[columnType]++;
                    mHandler.sendEmptyMessage(RELOAD_DATA_END);
                }
            }else{
                if(lifeLists.getDressingList()==null||lifeLists.getDressingList().size()==0) {
                    mHandler.sendEmptyMessage(RELOAD_DATA_BEGIN);
                }
            }
            mHandler.sendEmptyMessageDelayed(UPDATE_DATA, 100L);
        }
    }
    /**
     * Fetches news-type banners for the column and caches them only when the result holds at least
     * one banner; otherwise the cache is left as it was.
     */
    private void getBannerList(int columnType){
        ConnResult<List<Banner>> informationResult =JsonParseUtil.getBannerList(columnList.get(columnType).getId(), Banner.BANNER_TYPE_NEWS);
        if(informationResult!=null) {
            List<Banner> bannerList = informationResult.getResultObject();
            if (bannerList != null && bannerList.size() > 0) {
                lifeLists.setBannerList(bannerList, columnType);
            }
        }
    }
    @Override
    public boolean handleMessage(Message msg) {
        // The base class handles the other message codes first; this fragment adds only the
        // UPDATE_DATA rebind.
        super.handleMessage(msg);
        switch (msg.what) {
            case UPDATE_DATA:
                reloadColumnDtailList("");
                break;
            default:
        }
        // Returns false, which tells the Handler that this callback did not fully consume the
        // message.
        return false;
    }

    @Override
    public void updateColumnType() {
        reloadColumnDtailList("");
    }
}
