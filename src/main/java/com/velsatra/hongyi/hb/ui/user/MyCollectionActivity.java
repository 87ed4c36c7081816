/*
 * Shows the signed-in user's saved items in four tabs: articles, pictures, sellers and goods. Each
 * tab is one page of a ViewPager, and each can be loaded from the server and shrunk by long-press
 * deletes. Selecting a page, by swiping or by tapping a label, fetches that tab's list on a
 * background thread the first time. Results come back as handler messages, which handleMessage and
 * setDataOnView turn into an initPage call. The shared state is currentIndex (the visible tab),
 * collectionType (its type char '1'..'4', read by the click, delete and result handlers) and
 * updateState (which tabs already have adapters). Deletes and returns from detail screens edit the
 * in-memory lists and redraw; they do not refetch.
 */
package com.velsatra.hongyi.hb.ui.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.bean.detail.SceneryPicture;
import com.velsatra.hongyi.hb.bean.life.NearbyOverview;
import com.velsatra.hongyi.hb.bean.life.ShoppingInfo;
import com.velsatra.hongyi.hb.bean.media.MediaSimpleInfo;
import com.velsatra.hongyi.hb.bean.user.CollectArticle;
import com.velsatra.hongyi.hb.network.ConnectionDetector;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.ui.life.base.NearbyListAdapter;
import com.velsatra.hongyi.hb.ui.life.base.ShoppingListAdapter;
import com.velsatra.hongyi.hb.ui.life.detail.DetailAticlelActivity;
import com.velsatra.hongyi.hb.ui.life.detail.DetailBase;
import com.velsatra.hongyi.hb.ui.life.detail.DetailCityActivity;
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
import com.velsatra.hongyi.xlist.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 * 
 */

public class MyCollectionActivity extends DetailBase implements OnClickListener,IXListViewListener{
    /**
     * Tab 0 data. getData's thread replaces this list wholesale, and ArticleAdapter reads the
     * field on every call, so it follows the replacement.
     */
    private List<CollectArticle> articleList;
    /**
     * Tab 2 data. It is handed to NearbyListAdapter when that tab is first drawn, and later
     * removals edit it in place.
     */
    private List<NearbyOverview> sellerList;
    /**
     * Tab 1 data. It is an ArrayList because onItemClickListener sends it whole as a parcelable
     * list extra to the picture browser.
     */
    private ArrayList<SceneryPicture> pictureList;
    private List<ShoppingInfo> goodsList;
    /**
     * Message codes for the result of deleteCollection. They are handled in handleMessage
     * alongside the inherited GET_DETAIL_INFO_* codes.
     */
    protected final int DELETE_COLLECTION_INFO_SUCCESS = 11;
    protected final int DELETE_COLLECTION_INFO_FAIL = 12;
    /**
     * Index into the current tab's list of the long-pressed item, already corrected for the
     * one-row shift of the list tabs. The delete button in showDeleteDialog reads it.
     */
    private int selectPosition;
    
    /**
     * Index of the item last opened from a list tab, after the one-row shift. onActivityResult
     * removes this index when the detail screen reports that the collect state changed.
     */
    private int clickedPosition;
    
    /**
     * One label shared by all four tabs. Whichever tab initPage handled last decides whether it is
     * visible.
     */
    private TextView txtNoData;
    
    //视图是否更新
    private boolean updateState[] = new boolean[4];  
    //四个选项card按键
    private TextView[] textViews = new TextView[4];  
    
    //当前收藏类型
    private char collectionType = '1';
    /**
     * Used for every detail screen started here. onActivityResult acts only on results that carry
     * it.
     */
    public static final int REQUEST_CODE = 10;
    /**
     * Sent as channel_id to the picture browser.
     */
    public static final int CHANNEL_TYPE_COLLECTION = 10;
    
    //当前活动页页卡编号
    private int currentIndex = 0; 
    //最近一次加载完成的页卡编号
    private int loadedIndex = 0;
    
    private ViewPager viewPager;
    /**
     * Four pages in a fixed order. Index i belongs to label textViews[i] and to collection type
     * '1'+i; for example, index 2 is the sellers list, type '3'.
     */
    private List<View> viewList;
    //视图适配器
    private BaseAdapter articleAdapter;
    private BaseAdapter sellerAdapter;
    private BaseAdapter pictureAdapter;
    private BaseAdapter shoppingAdapter;
    /**
     * The open delete popup, or null once it has been dismissed.
     */
    private PopupWindow deletePopup;
    /**
     * Placeholder image for article, seller and goods rows. defaultBitmap2 below is the
     * placeholder for picture grid cells.
     */
    private Bitmap defaultBitmap;
    private Bitmap defaultBitmap2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.my_collection);
        initViews();
    }

    private void initViews() {
        //header部分
        initHeadViews();
        setTitle(getString(R.string.title_my_collection));
        txtNoData = (TextView)findViewById(R.id.txt_no_data);
        //卡片
        textViews[0] = (TextView) findViewById(R.id.article);
        textViews[1] = (TextView) findViewById(R.id.picture);
        textViews[2] = (TextView) findViewById(R.id.food);
        textViews[3] = (TextView) findViewById(R.id.shopping);
        
        // All four labels share onClick, which tells them apart by view id.
        textViews[0].setOnClickListener(this);
        textViews[1].setOnClickListener(this);
        textViews[2].setOnClickListener(this);
        textViews[3].setOnClickListener(this);
        
        defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_information_icon);
        defaultBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.default_pic_collect);
        
        articleList = new ArrayList<CollectArticle>();
        sellerList = new ArrayList<NearbyOverview>();
        pictureList = new ArrayList<SceneryPicture>();
        goodsList = new ArrayList<ShoppingInfo>();

        viewList = new ArrayList<View>();

        // 加载视图控件
        XListView listView;
        // Page 0: the article list. It gets its adapter and listeners in initPage.
        listView = new XListView(this);
        listView.setCacheColorHint(getResources().getColor(R.color.color_transparent));
        listView.setSelector(R.drawable.item_background);
        viewList.add(listView);

        // Page 1: the picture grid. Its click positions are used as they are, while the three list
        // pages shift by one.
        GridView gridView = new GridView(this);
        gridView.setNumColumns(3);
        gridView.setCacheColorHint(getResources().getColor(R.color.color_transparent));
        gridView.setSelector(R.drawable.item_background);
        viewList.add(gridView);

        listView = new XListView(this);
        listView.setCacheColorHint(getResources().getColor(R.color.color_transparent));
        listView.setSelector(R.drawable.item_background);
        viewList.add(listView);

        listView = new XListView(this);
        listView.setCacheColorHint(getResources().getColor(R.color.color_transparent));
        listView.setSelector(R.drawable.item_background);
        viewList.add(listView);

        // 绑定适配器
        viewPager = (ViewPager) findViewById(R.id.page);
        // The adapter keeps this same list, so getCurrentView can reach any page even while it is
        // not attached.
        ViewPagerAdapter adapter = new ViewPagerAdapter(viewList);
        viewPager.setAdapter(adapter);

        //页卡切换监听器
        viewPager.setOnPageChangeListener(onPageChangeListener);
        //默认显示第一卡
        viewPager.setCurrentItem(0);
        
        dialogProgress = new CommonProgressDialog(this);
        gestureDetector = null;
        // currentIndex is still 0 here, so this loads the article tab.
        getCollectData();
    }

    @Override
    public void onClick(View v) {
        // Only the index and type are set here. The page change below triggers onPageSelected,
        // which loads or redraws. Tapping the label of the page already shown changes no page, so
        // only the label colors are redone.
        switch (v.getId()) {
        // 第一卡
        case R.id.article:
            currentIndex = 0;
            collectionType = '1';
            break;
        // 第二卡
        case R.id.picture:
            currentIndex = 1;
            collectionType = '2';
            break;
        // 第三卡
        case R.id.food:
            currentIndex = 2;
            collectionType = '3';
            break;
        // 第四卡
        case R.id.shopping:
            currentIndex = 3;
            collectionType = '4';
            break;
        default:
            break;
        }
        // 设置动画点击切换
        viewPager.setCurrentItem(currentIndex, true);
        updateImageBackground( currentIndex);
    }

    /**
     * 页卡切换监听器
     * */
    private OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageScrollStateChanged(int state) {
        }
        @Override
        public void onPageSelected(int position) {
            currentIndex = position;
            viewPager.setCurrentItem(currentIndex, true);
            updateImageBackground( currentIndex);
            // A tab without adapters has never been drawn, so it is fetched. Otherwise it is
            // redrawn from memory, which also restores collectionType and the no-data label for
            // this tab.
            if(!updateState[currentIndex]) {
            getCollectData();
            }else{
                View view = ((ViewPagerAdapter) viewPager.getAdapter()).getCurrentView(currentIndex);
                initPage(currentIndex,view);
            }
        }
    };
    
    /** 
     * 更新选项卡文字颜色 
     *  
     * @param index 当前页卡编号 
     */  
    private void updateImageBackground(int index) {
        // The selected label turns orange and the other three turn gray.
        for(int i=0; i<textViews.length; i++) {
            if(index == i) {
                textViews[i].setTextColor(getResources().getColor(R.color.color_orange));
            } else {
                textViews[i].setTextColor(getResources().getColor(R.color.color_gray));
            }
        }
    }
    
    /**
     * 获取收藏数据
     * */
    private void getData(final char collectionType) {
        // The parameter hides the field, so the thread works with the type fixed at call time even
        // if the user changes tab before the server answers.
        Thread loadDataThread = new Thread() {
            @Override
            public void run() {
                // Runs off the UI thread because the request blocks. With no network it shows a
                // toast and sends GET_DETAIL_INFO_FAIL.
                if(!ConnectionDetector.isNetworkAvailable(MyCollectionActivity.this)) {
                    Constants.makeToast(MyCollectionActivity.this, R.string.toast_network_is_closed);
                    handler.sendEmptyMessage(GET_DETAIL_INFO_FAIL);
                    return;
                }
                ConnResult<List<? extends Object>> res = null;
                // Blocks until the server answers for the signed-in user's username.
                res = JsonParseUtil.getMyCollectionList(UserInfo.getUserInfo().getUsername(), collectionType);
                if(res != null) {
                    // The type of the result object depends on collectionType, so each cast must
                    // match what getMyCollectionList returns for that type. A null result or null
                    // list sends GET_DETAIL_INFO_FAIL. A non-null result with an unmatched type sends
                    // nothing.
                    switch (collectionType) {
                    case '1':
                        articleList = (List<CollectArticle>) res.getResultObject();
                        if(articleList != null) {
                            // arg1 turns the type char into its tab index; for example, '3' - '1'
                            // = 2. handleMessage stores it as loadedIndex.
                            handler.obtainMessage(GET_DETAIL_INFO_SUCCESS, collectionType - '1', 0).sendToTarget();
                        }else {
                            handler.sendEmptyMessage(GET_DETAIL_INFO_FAIL);
                        }
                        break;
                    case '2':
                        pictureList = (ArrayList<SceneryPicture>) res.getResultObject();
                        if(pictureList != null) {
                            handler.obtainMessage(GET_DETAIL_INFO_SUCCESS, collectionType - '1', 0).sendToTarget();
                        }else {
                            handler.sendEmptyMessage(GET_DETAIL_INFO_FAIL);
                        }
                        break;
                        
                    case '3':
                        sellerList = (List<NearbyOverview>) res.getResultObject();
                        if(sellerList != null) {
                            handler.obtainMessage(GET_DETAIL_INFO_SUCCESS, collectionType - '1', 0).sendToTarget();
                        }else {
                            handler.sendEmptyMessage(GET_DETAIL_INFO_FAIL);
                        }
                        break;

                    case '4':
                        goodsList = (List<ShoppingInfo>) res.getResultObject();
                        if(goodsList != null) {
                            handler.obtainMessage(GET_DETAIL_INFO_SUCCESS, collectionType - '1', 0).sendToTarget();
                        }else {
                            handler.sendEmptyMessage(GET_DETAIL_INFO_FAIL);
                        }
                        break;
                    }
                }else {
                    handler.sendEmptyMessage(GET_DETAIL_INFO_FAIL);
                }
            }
        };
        loadDataThread.start();
    }
    
    /**
     * Draws the page whose data just arrived, only if it is still the current page.
     */
    @Override
    protected void setDataOnView() {
        super.setDataOnView();
        // If the user moved to another tab while loading, nothing is drawn. That tab's updateState
        // stays false, so returning to it starts a new fetch.
        if(loadedIndex == currentIndex) {
            initPage(currentIndex,((ViewPagerAdapter) viewPager.getAdapter()).getCurrentView(currentIndex));
        }
    }
    
    /**
     * Sets collectionType to the tab's type and wires the page's adapter and listeners once,
     * guarded by updateState. It then sets the shared no-data label and refreshes the adapter. The
     * view passed in must be the page at the same index, since it is cast to a GridView for index
     * 1 and to an XListView otherwise.
     */
    private void initPage(int index,View view) {
        switch (index) {
        case 0:
            collectionType = '1';
            if(!updateState[index]) {
                XListView listView = (XListView) view;
                articleAdapter = new ArticleAdapter();
                listView.setOnItemClickListener(articleItemClickListener);
                listView.setOnItemLongClickListener(longClickListener);
                listView.setAdapter(articleAdapter);
                // The list shows the whole collection at once, so the pull-to-load and
                // pull-to-refresh gestures are turned off.
                listView.setPullLoadEnable(false);
                listView.setPullRefreshEnable(false);
                listView.setXListViewListener(this);
                updateState[index] = true;
            }
            // The list must be non-null here. getData only signals success with a non-null list,
            // and the field starts as an empty list.
            if (articleList.size() == 0) {
                txtNoData.setVisibility(View.VISIBLE);
            } else {
                txtNoData.setVisibility(View.GONE);
            }
            if(articleAdapter != null) {
                articleAdapter.notifyDataSetChanged();
            }
            break;
        case 1:
            collectionType = '2';
            if(!updateState[index]) {
                updateState[index] = !updateState[index];
                GridView gridView = (GridView) view;
                gridView.setOnItemClickListener(onItemClickListener);
                gridView.setOnItemLongClickListener(longClickListener);
                pictureAdapter = new CollectPictureAdapter();
                gridView.setAdapter(pictureAdapter);
                updateState[index] = true;
            }
            if (pictureList.size() == 0) {
                txtNoData.setVisibility(View.VISIBLE);
            } else {
                txtNoData.setVisibility(View.GONE);
            }
            if(pictureAdapter != null) {
                pictureAdapter.notifyDataSetChanged();
            }
            break;
        case 2:
            collectionType = '3';
            if(!updateState[index]) {
                XListView listView = (XListView) view;
                // The adapter receives the sellerList reference current at first draw; later
                // removals go through the same field.
                sellerAdapter = new NearbyListAdapter(this,sellerList,defaultBitmap);
                listView.setAdapter(sellerAdapter);
                listView.setOnItemClickListener(onItemClickListener);
                listView.setOnItemLongClickListener(longClickListener);
                listView.setPullLoadEnable(false);
                listView.setPullRefreshEnable(false);
                listView.setXListViewListener(this);
                updateState[index] = true;
            }
            if (sellerList.size() == 0) {
                txtNoData.setVisibility(View.VISIBLE);
            } else {
                txtNoData.setVisibility(View.GONE);
            }
            if(sellerAdapter != null) {
                sellerAdapter.notifyDataSetChanged();
            }
            break;
        case 3:
            collectionType = '4';
            if(!updateState[index]) {
                XListView listView = (XListView) view;
                shoppingAdapter = new ShoppingListAdapter(this, goodsList,defaultBitmap);
                listView.setAdapter(shoppingAdapter);
                listView.setOnItemClickListener(onItemClickListener);
                listView.setOnItemLongClickListener(longClickListener);
                listView.setPullLoadEnable(false);
                listView.setPullRefreshEnable(false);
                listView.setXListViewListener(this);
                updateState[index] = true;
            }
            if (goodsList.size() == 0) {
                txtNoData.setVisibility(View.VISIBLE);
            } else {
                txtNoData.setVisibility(View.GONE);
            }
            if(shoppingAdapter != null) {
                shoppingAdapter.notifyDataSetChanged();
            }
            break;
        }
    }
    
    /**
     * Shows the progress dialog, then derives the type from currentIndex (for example, index 3
     * gives '4') and starts the background load.
     */
    private void getCollectData(){
        if(dialogProgress == null) {
            dialogProgress = new CommonProgressDialog(this);
        }
        dialogProgress.show();
        
        switch (currentIndex) {
        case 0:
            collectionType= '1';
            break;
        case 1:
            collectionType = '2';
            break;
        case 2:
            collectionType = '3';
            break;
        case 3:
            collectionType = '4';
            break;
        }
        getData(collectionType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRecycled check means the placeholder is recycled at most once.
        if (!defaultBitmap.isRecycled()) {
            defaultBitmap.recycle();
            defaultBitmap = null;
        }
    }
    
    /**
     * article adapter
     */
    class ArticleAdapter extends BaseAdapter {
        /**
         * Reads the articleList field on each call, so it follows a list replaced by getData.
         */
        public int getCount() {
            return articleList.size();
        }

        public CollectArticle getItem(int position) {
            return articleList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder {
            TextView title;
            TextView commentNum;
            ImageViewWithUrl img;
            TextView content;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused, and the holder is
            // only attached as a tag.
            View v = LayoutInflater.from(MyCollectionActivity.this).inflate(R.layout.list_item_information, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.title = (TextView) v.findViewById(R.id.title);
            viewHolder.img = (ImageViewWithUrl) v.findViewById(R.id.coupon_img);
            viewHolder.content = (TextView) v.findViewById(R.id.content);
            viewHolder.commentNum = (TextView) v.findViewById(R.id.comment);
            v.setTag(viewHolder);
            CollectArticle tmp = articleList.get(position);
            viewHolder.title.setText(tmp.title);
            viewHolder.content.setText(tmp.subTitle);
            
            // A logoId of -1 marks an article without a logo, and the image view is then hidden.
            if(tmp.logoId != -1) {
                viewHolder.img.setVisibility(View.VISIBLE);
                viewHolder.img.setDefaultImg(defaultBitmap);
                viewHolder.img.setImageUrl(tmp.logoId);
            } else {
                viewHolder.img.setVisibility(View.GONE);
            }
            
            // A commentCount of -1 marks an article without a count, and the count label is
            // hidden.
            if(tmp.commentCount != -1) {
                viewHolder.commentNum.setVisibility(View.VISIBLE);
                viewHolder.commentNum.setText(String.valueOf(tmp.commentCount));
            } else {
                viewHolder.commentNum.setVisibility(View.GONE);
            }
            return v;
        }
    }

    // 刷新
    @Override
    public void onRefresh() {
    }

    // 加载更多
    @Override
    public void onLoadMore() {
        // After a 500 ms delay on the handler, this always answers with the no-more-data toast.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Constants.makeToast(MyCollectionActivity.this, R.string.toast_no_more_data);
            }
        }, 500);
    }
    
    /**
     * Type and position are captured now, so a tab switch or another long press before the server
     * answers does not change which entry is removed.
     */
    private void deleteCollection(final long collectId) {
        final char deleteType = collectionType;
        final int deletePosition = selectPosition;
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                // With no network this only shows a toast; no message is sent, so the list stays
                // as it is.
                if(!ConnectionDetector.isNetworkAvailable(MyCollectionActivity.this)) {
                    Constants.makeToast(MyCollectionActivity.this, R.string.toast_network_is_closed);
                    return;
                }
                boolean res = JsonParseUtil.deleteMyCollect(collectId, UserInfo.getUserInfo().getUsername());
                if(res) {
                    // arg1 carries the type char as its int code, and arg2 the list index to
                    // remove.
                    handler.obtainMessage(DELETE_COLLECTION_INFO_SUCCESS, deleteType, deletePosition).sendToTarget();
                }else {
                    handler.sendEmptyMessage(DELETE_COLLECTION_INFO_FAIL);
                }
            }
        }).start();
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.what) {
        case GET_DETAIL_INFO_SUCCESS:
            // Tab index of the list that just arrived; setDataOnView reads it.
            loadedIndex = msg.arg1;
            break;
        case DELETE_COLLECTION_INFO_SUCCESS: //删除收藏信息成功
            // arg1 and arg2 carry the tab type and the position recorded when the delete was
            // sent, so the removal uses the list of that tab.
            switch((char) msg.arg1) {
            case '1':
                articleList.remove(msg.arg2);
                break;
            case '2':
                pictureList.remove(msg.arg2);
                break;
            case '3':
                sellerList.remove(msg.arg2);
                break;
            case '4':
                goodsList.remove(msg.arg2);
                break;
            }
            Constants.makeToast(this, R.string.txt_delete_collection_success);
            // Converts the type code back to a page index; for example, an arg1 of '4' gives 52 -
            // 49 = 3, the goods page.
            View view = ((ViewPagerAdapter) viewPager.getAdapter()).getCurrentView(msg.arg1 - '1');
            initPage(msg.arg1 - '1', view);
            // initPage on the deleted tab set collectionType to that tab's type. Redrawing the
            // current tab afterwards restores collectionType and the no-data label for the visible
            // page.
            view = ((ViewPagerAdapter) viewPager.getAdapter()).getCurrentView(currentIndex);
            initPage(currentIndex,view);
            updateUnreadInfo();
            break;
        case DELETE_COLLECTION_INFO_FAIL: //删除收藏信息失败
            Constants.makeToast(this, R.string.txt_delete_collection_fail);
            break;
        }
        // Every message, these included, is also passed on to the base class.
        return super.handleMessage(msg);
    }
    
    private OnItemLongClickListener longClickListener = new OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                int position, long id) {
            
            // The list tabs shift by one row, as the click handlers do; the picture grid uses the
            // position as it is.
            switch(collectionType) {
            case '1':
            case '3':
            case '4':
                selectPosition = position - 1;
                break;
            case '2':
                selectPosition = position;
                break;
            }
            showDeleteDialog(view);
            // Returning true consumes the long press, so no item click follows it.
            return true;
        }
    };
    
    private void showDeleteDialog(View v) {
        View callWindow = LayoutInflater.from(this).inflate(R.layout.delete_dialog, null);
        // The width wraps the content, and the height is fixed at 200 pixels.
        deletePopup = new PopupWindow(callWindow, ViewGroup.LayoutParams.WRAP_CONTENT, 200);
        // An empty background together with focusable lets a touch outside the popup, or Back,
        // dismiss it.
        deletePopup.setBackgroundDrawable(new BitmapDrawable());
        deletePopup.setFocusable(true);
        deletePopup.setAnimationStyle(R.anim.sharepopup);
        deletePopup.setOnDismissListener(new OnDismissListener() {
            
            @Override
            public void onDismiss() {
                // Clears the field so the next showDeleteDialog starts with a new popup.
                if(deletePopup != null) {
                    deletePopup.dismiss();
                    deletePopup = null;
                }
            }
        });
        deletePopup.update();
        
        deletePopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        
        RelativeLayout textView = (RelativeLayout) callWindow.findViewById(R.id.delete);
        textView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Looks up the server id from the current tab's list at selectPosition. For a type
                // outside '1'..'4' it stays 0.
                long collectId = 0;
                switch(collectionType) {
                case '1':
                    collectId = articleList.get(selectPosition).id;
                    break;
                case '2':
                    collectId = pictureList.get(selectPosition).id;
                    break;
                case '3':
                    collectId = sellerList.get(selectPosition).getId();
                    break;
                case '4':
                    collectId = goodsList.get(selectPosition).getId();
                    break;
                }
                // The popup closes before the request starts; the delete then runs on its own
                // thread.
                deletePopup.dismiss();
                deleteCollection(collectId);
            }
        });
    }
    
    /**
     * item 视图监听器
     * */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long index) {
            // Picture grid: opens the picture browser at the tapped index, with the whole
            // pictureList.
            if(collectionType == '2') {
                Intent intent = new Intent(MyCollectionActivity.this, PictureBrowserActivity.class);
                intent.putExtra("from", false);
                intent.putExtra("collect_type", 'f');
                intent.putParcelableArrayListExtra("imglist", pictureList);
                intent.putExtra("channel_id", CHANNEL_TYPE_COLLECTION);
                intent.putExtra("picture_index", position);
                intent.putExtra("fromcollect", true);
                startActivityForResult(intent, REQUEST_CODE);
            }else {
                // Row 0 is not an item and is ignored, and later rows shift down by one; for
                // example, row 3 is index 2 of the list.
                if(position != 0) {
                    position--;
                }else {
                    return;
                }
                // Kept for onActivityResult, which removes this entry if the detail screen reports
                // that the collect state changed.
                clickedPosition = position;
                switch(collectionType) {
                case '3':
                    Intent intent = new Intent(MyCollectionActivity.this, DetailNearbyActivity.class);
                    intent.putExtra("seller_id", sellerList.get(position).getActionId());
                    intent.putExtra("fromcollect", true);
                    startActivityForResult(intent, REQUEST_CODE);
                    break;
                case '4': 
                    Intent detailIntent = new Intent(MyCollectionActivity.this, DetailShoppingActivity.class);
                    detailIntent.putExtra("good_id", goodsList.get(position).getActionId());
                    detailIntent.putExtra("good_float", goodsList.get(position).getPrice());
                    detailIntent.putExtra("good_logo", goodsList.get(position).getLogoId());
                    detailIntent.putExtra("fromcollect", true);
                    startActivityForResult(detailIntent, REQUEST_CODE);
                    break;
                    default:
                        break;
                }
            }
        }
    };
    
    /**
     * item 视图监听器
     * */
    private OnItemClickListener articleItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long index) {
            // Row 0 is ignored and the rest shift down by one, as on the other list tabs.
            if(position != 0) {
                position--;
            }else {
                return;
            }
            clickedPosition = position;
            // The article's style char picks the detail screen and its extras. Styles with no case
            // open nothing.
            char beanType = articleList.get(position).style;
            CollectArticle itemArticle = articleList.get(position);
            Intent intent;
            switch(beanType) {
            case '1':
                intent = new Intent(MyCollectionActivity.this, DetailAticlelActivity.class);
                intent.putExtra("article_id", itemArticle.actionId);
                intent.putExtra("column_id", itemArticle.columnId);
                intent.putExtra("channel_id", 0);
                intent.putExtra("fromcollect", true);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            // 商城商品--收藏
            case '2':
                intent = new Intent(MyCollectionActivity.this, DetailShoppingActivity.class);
                intent.putExtra("good_id", itemArticle.actionId);
                intent.putExtra("fromcollect", true);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            // fun--收藏
            case '3':
            case '4':
                intent = new Intent(MyCollectionActivity.this, DetailFunActivity.class);
                // actionId is narrowed to int for the fun and scenery screens.
                intent.putExtra("fun_id", (int)itemArticle.actionId);
                intent.putExtra("comment_type", beanType);
                intent.putExtra("fromcollect", true);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            // 景色--收藏
            case '5':
                 intent = new Intent(MyCollectionActivity.this, DetailSceneryActivity.class);
                 intent.putExtra("scenery_id", (int)itemArticle.actionId);
                 intent.putExtra("scenery_name", itemArticle.title);
                 intent.putExtra("fromcollect", true);
                 startActivityForResult(intent, REQUEST_CODE);
                 break;
            // Same screen as style '1', differing only in channel_id 4; style '9' below uses 5.
            case '6':
                 intent = new Intent(MyCollectionActivity.this, DetailAticlelActivity.class);
                 intent.putExtra("article_id", itemArticle.actionId);
                 intent.putExtra("column_id", itemArticle.columnId);
                 intent.putExtra("channel_id", 4);
                 intent.putExtra("fromcollect", true);
                 startActivityForResult(intent, REQUEST_CODE);
                 break;
            // 本地活动推荐--收藏
            case '7':
                intent = new Intent(MyCollectionActivity.this, DetailCityActivity.class);
                intent.putExtra("activity_id", itemArticle.actionId);
                intent.putExtra("activity_title", itemArticle.title);
                intent.putExtra("channel_id", 4);
                intent.putExtra("fromcollect", true);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            // 大学--收藏
            case '8':
                // Styles '8' and 'c' start through static helpers of the target screens rather
                // than through intents built here.
                UniversityDetailActivity.getUniversityDetailAndGoIn(MyCollectionActivity.this,
                        itemArticle.actionId, 0L, true);
                break;
            case '9':
                 intent = new Intent(MyCollectionActivity.this, DetailAticlelActivity.class);
                 intent.putExtra("article_id", itemArticle.actionId);
                 intent.putExtra("column_id", itemArticle.columnId);
                 intent.putExtra("channel_id", 5);
                 intent.putExtra("fromcollect", true);
                 startActivityForResult(intent, REQUEST_CODE);
                 break;
            // 社区活动--收藏
            case 'a':
                intent = new Intent(MyCollectionActivity.this, DetailCityActivity.class);
                intent.putExtra("activity_id", itemArticle.actionId);
                intent.putExtra("activity_title", itemArticle.title);
                intent.putExtra("channel_id", 5);
                intent.putExtra("fromcollect", true);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            // 报刊MediaContent--收藏
            case 'c':
                // Builds the paper descriptor from the article's fields: time fills period and
                // author fills shortName.
                MediaSimpleInfo paperInfo = new MediaSimpleInfo();
                paperInfo.id = itemArticle.actionId;
                paperInfo.name = itemArticle.title;
                paperInfo.period = itemArticle.time;
                paperInfo.shortName = itemArticle.author;
                paperInfo.mediaType = 1;
                PaperAndMagazineContentActivity.getArticleInfoAndGoIn(MyCollectionActivity.this,
                        paperInfo, itemArticle.other, itemArticle.actionId, REQUEST_CODE);
                break;
            // 一对一商家详情--收藏
            case 'h':
                intent = new Intent(MyCollectionActivity.this, DetailNearbyActivity.class);
                intent.putExtra("seller_id", itemArticle.actionId);
                intent.putExtra("fromcollect", true);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Serves the four prebuilt pages. Each page's View is also the key object that instantiateItem
     * returns, which is why isViewFromObject compares identity.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        private List<View> list;

        public ViewPagerAdapter(List<View> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Detaches the page view, but the list still holds it for later reuse.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        /**
         * Re-adds the same stored instance each time, so a page keeps the adapter and listeners
         * that initPage gave it.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(list.get(position));
            return list.get(position);
        }
        
        /**
         * Returns the stored page whether or not it is currently attached to the pager.
         */
        public View getCurrentView(int position) {
            return list.get(position);
        }
    }
    /**
     * pictureAdapter
     * 
     * */
    private class CollectPictureAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the pictureList field on each call, so it follows a list replaced by getData.
            return pictureList.size();
        }

        @Override
        public Object getItem(int position) {
            // The click and delete handlers index pictureList directly instead of calling getItem
            // or getItemId.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call; it scales to the default image's width and
            // crops to fill.
            View v = LayoutInflater.from(MyCollectionActivity.this).inflate(R.layout.list_item_collect_picture, null);
            ImageViewWithUrl picture = (ImageViewWithUrl) v.findViewById(R.id.picture);
            picture.setDefaultImg(defaultBitmap2);
            picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            picture.setScaleToDefaultImgWidth(true);
            picture.setScaleToDefaultImgHeight(false);
            picture.setImageUrl(pictureList.get(position).pictureId);
            return v;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for REQUEST_CODE with RESULT_OK and data are handled; anything else leaves
        // the lists as they are.
        if(requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                // The picture extra chooses the branch. Without it, the one entry at
                // clickedPosition is removed; with it, a batch of picture ids is removed.
                if(!data.getBooleanExtra("picture", false)) {
                    boolean state = data.getBooleanExtra("state_changged", false);
                    if(state) {
                        // collectionType names the tab the detail screen was opened from, as long
                        // as the tab was not changed meanwhile. Type '2' has no case here.
                        switch(collectionType) {
                        case '1':
                            articleList.remove(clickedPosition);
                            break;
                        case '3':
                            sellerList.remove(clickedPosition);
                            break;
                        case '4':
                            goodsList.remove(clickedPosition);
                            break;
                        }
                        // Redraws the visible tab so the list and the no-data label show the
                        // removal.
                        View view = ((ViewPagerAdapter) viewPager.getAdapter()).getCurrentView(currentIndex);
                        initPage(currentIndex,view);
                        updateUnreadInfo();
                    }
                }else {
                    // A null or empty array means nothing changed, and nothing is redrawn.
                    long[] changgedId = data.getLongArrayExtra("changed_ids");
                    if(changgedId == null || changgedId.length == 0) {
                        return;
                    }
                    for (int i=0; i<changgedId.length; i++) {
                        // Zero entries are skipped. Each other id removes the first picture with
                        // that actionId; for example, ids {7,0,9} on actionIds [9,7,5] leave [5].
                        if(changgedId[i] != 0) {
                            for (int j=0; j<pictureList.size(); j++) {
                                if(changgedId[i] == pictureList.get(j).actionId) {
                                    pictureList.remove(j);
                                    break;
                                }
                            }
                        }
                    }
                    // Redraws the visible tab after all removals have been applied.
                    View view = ((ViewPagerAdapter) viewPager.getAdapter()).getCurrentView(currentIndex);
                    initPage(currentIndex,view);
                    updateUnreadInfo();
                }
            }
        } 
    }
}
