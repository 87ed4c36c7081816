/*
 * Hosts a three-pane sliding screen: a channel list on the left, a content fragment in the centre
 * and a user panel on the right. onCreate reads the launching intent's title, column list and
 * destination. initFragment then fills all three frames and looks up the centre fragment in
 * FragmentList by title. initLeftFragment and initRightFragment take the inflated pane views and
 * bind the channel list and user panel, and onResume picks the online or offline panel from the
 * static isOnline flag. Touches first close an open side pane; otherwise they go to the centre
 * fragment's gesture detector.
 */
package com.velsatra.hongyi.hb.ui.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.application.HbPreference;
import com.velsatra.hongyi.hb.bean.common.FragmentList;
import com.velsatra.hongyi.hb.bean.common.TitleImageList;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.bean.database.DownloadBooksTaskRecord;
import com.velsatra.hongyi.hb.bean.life.NaviColumn;
import com.velsatra.hongyi.hb.network.ConnectionDetector;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.service.BitmapService;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.ui.BaseFragment;
import com.velsatra.hongyi.hb.ui.LeftFragment;
import com.velsatra.hongyi.hb.ui.RightFragment;
import com.velsatra.hongyi.hb.ui.life.FoodieFragment;
import com.velsatra.hongyi.hb.ui.main.base.LeftListAdapter;
import com.velsatra.hongyi.hb.ui.setting.UpdateByUMeng;
import com.velsatra.hongyi.hb.ui.setting.UserSettingActivity;
import com.velsatra.hongyi.hb.ui.user.DownloadMainActivity;
import com.velsatra.hongyi.hb.ui.user.MyCollectionActivity;
import com.velsatra.hongyi.hb.ui.user.MyCommentAndReplyActivity;
import com.velsatra.hongyi.hb.ui.user.MyCouponActivity;
import com.velsatra.hongyi.hb.ui.user.MyMessageActivity;
import com.velsatra.hongyi.hb.ui.user.UserInfoActivity;
import com.velsatra.hongyi.hb.ui.user.UserLoginActivity;
import com.velsatra.hongyi.hb.ui.user.task.MoreTaskActivity;
import com.velsatra.hongyi.hb.ui.util.ImageViewWithUrl;
import com.velsatra.hongyi.hb.ui.util.SlidingMenu;

import java.util.List;

import net.mi.sdk.IAdWallShowAppsNotifier;

public class MainActivity extends BaseActivity implements IAdWallShowAppsNotifier {

    static public UserInfo userinfo;
    private TextView userName;
    private TextView userLevel;
    private TextView userTask;
    private ImageViewWithUrl userLogo;
    public List<NaviColumn> leftColumnList;
    private LinearLayout offllineLayout;
    private LinearLayout onlineLayout;
    private RelativeLayout rlMyComment;
    private RelativeLayout rlMyCoupon;
    private RelativeLayout rlMyCollect;
    private RelativeLayout rlMyMessage;
    private RelativeLayout rlSetting;
    private RelativeLayout rlOfflineDownload;
    private RelativeLayout rlAppRecommend;
    private TitleImageList titleList;
    private TextView textCommentTip;
    private TextView textMessageTip;
    private TextView textCollectTip;
    private TextView textCouponTip;
    private TextView textOfflineReadTip;

    /**
     * Request code for the login screen started from the offline panel; onActivityResult only acts
     * on results carrying this code.
     */
    public static final int REQUEST_CODE = 0;
    /**
     * Handler message codes: GET_LEFT_COLUMN_SUCCESS rebuilds the fragments from a freshly fetched
     * column list, and OPEN_LEFT_LIST slides the left pane open.
     */
    private final int OPEN_LEFT_LIST = 2;
    private final int GET_LEFT_COLUMN_SUCCESS = 0;
    private final int GET_LEFT_COLUMN_FAIL = 1;
    /**
     * Used as the lookup key into FragmentList and the title image table whenever the launching
     * intent supplies no title.
     */
    private final String defaultTitle = "好吃佬";// 默认标题
    private final int defaultId = 1;// 默认标题ID
    /**
     * Application context kept statically so the click listeners can show the network-error toast.
     */
    private static Context context;
    private HbPreference preference;

    private FragmentTransaction fragmentTransaction;
    private LeftFragment leftFragment;
    private BaseFragment centeFragment;
    private RightFragment rightFragment;
    private LeftListAdapter listAdapter;

    private SlidingMenu mSlidingMenu;

    private GestureDetector gestureDetector;
    private ListView mList;
    /**
     * When this is "user", onResume slides the right pane open once and then resets it to
     * "information" so later resumes do not reopen it.
     */
    private String dest = "information";
    private String channelTitle = defaultTitle;// 标题
    /**
     * Starts at defaultId and is replaced by the id of the first left column whose name equals
     * channelTitle.
     */
    private int channelId = defaultId;
    /**
     * Static, so the login state persists across instances; onResume reads it to choose between
     * initOnlineView and initOfflineView.
     */
    public static boolean isOnline = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // Only the application context is stored statically, not the activity itself.
        MainActivity.context = getApplicationContext();
        preference = new HbPreference(this);
        // init all data
        initAllData();

        // Must run after initAllData, because it reads channelTitle, leftColumnList and titleList,
        // which that method fills in.
        initFragment();

        UpdateByUMeng.checkNewVersion(this, false);

    }


    private void initAllData() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // getString returns null when the extras lack "title", which is why channelTitle is
            // checked again below.
            channelTitle = bundle.getString("title");
            leftColumnList = bundle.getParcelableArrayList("channel_list");
            // dest may become null here; onResume compares it with "user".equals(dest), so a null
            // value simply skips opening the right pane.
            dest = bundle.getString("dest");
        }
        if (channelTitle == null)
            channelTitle = defaultTitle;
        // load title resource
        titleList = new TitleImageList(this);
    }

    /**
     * 初始化左中右fragment
     */
    private void initFragment() {
        // 创建SlidingMenu对象
        mSlidingMenu = (SlidingMenu) findViewById(R.id.slidingMenu);
        // 设置左侧视图
        mSlidingMenu.setLeftView(getLayoutInflater().inflate(R.layout.left_frame, null));
        // 设置右侧视图
        mSlidingMenu.setRightView(getLayoutInflater().inflate(R.layout.right_frame, null));
        // 设置中间视图
        mSlidingMenu.setCenterView(getLayoutInflater().inflate(R.layout.center_frame, null));

        // One transaction replaces all three frames and is committed once at the end, so the panes
        // are attached together.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // 初始化左侧Fragment
        leftFragment = new LeftFragment();
        fragmentTransaction.replace(R.id.left_frame, leftFragment);

        // 初始化右侧Fragment
        rightFragment = new RightFragment();
        fragmentTransaction.replace(R.id.right_frame, rightFragment);

        // 初始化中间Fragment
        centeFragment = (BaseFragment) FragmentList.getFragmentList().get(
                channelTitle);
        // The title image is overridden only when titleList has an entry for this title; otherwise
        // the fragment keeps whatever title resource it already had.
        if (titleList.getTitleList().containsKey(channelTitle)) {
            int resId = titleList.getTitleList().get(channelTitle);
            centeFragment.setTitleResource(resId);
        }
        // Linear search with the first match winning. For example, if the title equals the name of
        // the column with id 7, channelId becomes 7; if nothing matches, it stays at its previous
        // value, 1 by default.
        if (leftColumnList != null && leftColumnList.size() > 0) {
            for (int i = 0; i < leftColumnList.size(); i++) {
                if (channelTitle.equals(leftColumnList.get(i).getName())) {
                    channelId = leftColumnList.get(i).getId();
                    break;
                }
            }
        }
        centeFragment.setParentColumnId(channelId);
        fragmentTransaction.replace(R.id.center_frame, centeFragment);
        fragmentTransaction.commit();
        // The activity's touch handling forwards events to this detector, so it must follow the
        // centre fragment; updateFragment refreshes it on every swap.
        gestureDetector = centeFragment.getGestureDetector();
    }

    /**
     * 显示左侧listView
     */
    public void showLeft() {
        // Also called while the left pane is already open (a touch outside it, a list click), so
        // SlidingMenu.showLeftView decides which way the pane moves.
        mSlidingMenu.showLeftView();
    }

    /**
     * 显示右侧内容
     */
    public void showRight() {
        mSlidingMenu.showRightView();
    }

    /**
     * Read by dispatchTouchEvent and onKeyDown to decide whether a touch or the back key should
     * close a pane.
     */
    public boolean getIsLeftOpen() {
        return mSlidingMenu.getIsLeftOpen();

    }

    public boolean getIsRightOpen() {
        return mSlidingMenu.getIsRightOpen();

    }


    /**
     * 根据点击listView子项动态更新中间fragment
     *
     * @param fragment
     */
    private void updateFragment(BaseFragment fragment) {
        // A new transaction is started because the one created in initFragment has already been
        // committed and cannot be reused.
        fragmentTransaction = getSupportFragmentManager().beginTransaction(); //碎片管理类
        centeFragment = fragment;
        fragmentTransaction.replace(R.id.center_frame, centeFragment); //让碎片替换掉中间的界面
        // The gesture detector is swapped together with the fragment, so later touches reach the
        // new centre fragment rather than the replaced one.
        gestureDetector = centeFragment.getGestureDetector();
        fragmentTransaction.commit();
        // Only asks the VM to collect the replaced fragment's memory; the runtime may ignore the
        // request.
        System.gc();
    }

    /**
     * Does nothing when no column list arrived with the intent or from the network, leaving the
     * list without an adapter or click listener.
     */
    public void initLeftFragment(final View view) {
        if (leftColumnList != null) {
            listAdapter = new LeftListAdapter(MainActivity.this, leftColumnList);
            // The channel shown in the centre is marked as selected, so the list opens with the
            // current channel highlighted.
            listAdapter.setSelectedItem(channelTitle);
            mList = (ListView) view.findViewById(R.id.list);
            mList.setAdapter(listAdapter);
            mList.setOnItemClickListener(itemClickListener);
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A click that IsMultiClick reports as a repeat is ignored entirely, including the
            // selection update.
            if (!IsMultiClick()) {
                NaviColumn column = listAdapter.getItem(position);

                // Selection is recorded both by name and by position before redrawing, so either
                // form of lookup in the adapter agrees.
                listAdapter.setSelectedItem(column.getName());
                listAdapter.setSelectedItem(position);
                listAdapter.notifyDataSetChanged();

                // The list sits in the left pane, which is open while an item can be tapped, so
                // this slides it away after the choice.
                showLeft();

                // Only columns with a registered fragment switch the centre content; other columns
                // just change the highlighted row.
                if (FragmentList.getFragmentList().containsKey(column.getName())) {
                    FragmentList.clear();
                    BaseFragment fragment = (BaseFragment) FragmentList.getFragmentList().get(column.getName());
                    if (titleList.getTitleList().containsKey(column.getName())) {
                        int resId = titleList.getTitleList().get(column.getName());
                        fragment.setTitleResource(resId);
                    }
                    // The clicked column's id is passed to the new fragment, in the same way
                    // initFragment passes channelId.
                    fragment.setParentColumnId(column.getId());

                    updateFragment(fragment);
                }
            }
        }

    };

    /**
     * Binds the user panel's views into fields; initOnlineView and initOfflineView dereference
     * these fields, so this must run before onResume redraws the panel.
     */
    public void initRightFragment(final View view) {
        offllineLayout = (LinearLayout) view.findViewById(R.id.ll_user);
        onlineLayout = (LinearLayout) view.findViewById(R.id.ll_user_online);
        userName = (TextView) view.findViewById(R.id.txt_user_nick);
        userLevel = (TextView) view.findViewById(R.id.txt_user_level);
        userTask = (TextView) view.findViewById(R.id.txt_task_info);
        userLogo = (ImageViewWithUrl) view.findViewById(R.id.user_login_online);


        rlMyComment = (RelativeLayout) view.findViewById(R.id.rl_comment);
        rlMyCollect = (RelativeLayout) view.findViewById(R.id.rl_collect);
        rlMyMessage = (RelativeLayout) view.findViewById(R.id.rl_message);
        rlMyCoupon = (RelativeLayout) view.findViewById(R.id.rl_cupon);
        rlOfflineDownload = (RelativeLayout) view.findViewById(R.id.rl_download);
        rlAppRecommend = (RelativeLayout) view.findViewById(R.id.rl_recommend);

        rlSetting = (RelativeLayout) view.findViewById(R.id.rl_setting);

        textCommentTip = (TextView) view.findViewById(R.id.my_comment_tip);
        textMessageTip = (TextView) view.findViewById(R.id.my_message_tip);
        textCollectTip = (TextView) view.findViewById(R.id.my_collection_tip);
        textCouponTip = (TextView) view.findViewById(R.id.my_cupon_tip);
        textOfflineReadTip = (TextView) view.findViewById(R.id.OfflineReadTip);

        // Only sets isOnline to true; when the user is not logged in, the flag keeps its earlier
        // value.
        if (UserInfo.getUserInfo().checkIfLogin(getApplicationContext())) {
            isOnline = true;
        }
    }


    /**
     * Fills the logged-in panel with nickname, level, avatar and counters from the UserInfo
     * singleton, and routes every row to onClickListenerOnline.
     */
    private void initOnlineView() {
        offllineLayout.setVisibility(View.GONE);
        onlineLayout.setVisibility(View.VISIBLE);
        userName.setText(UserInfo.getUserInfo().getUserNickName());
        userLevel.setText("LV" + UserInfo.getUserInfo().getGrade());
        userTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MoreTaskActivity.class);
                startActivity(intent);
            }
        });
        // The bundled avatar is given to the view as its default next to the user's image URL, for
        // display when no loaded image is available.
        Bitmap defaultImg = BitmapFactory.decodeResource(getResources(), R.drawable.user_logo);

        userLogo.setDefaultImg(defaultImg);
        userLogo.setImageUrl(UserInfo.getUserInfo().getImageId());
        // Keeps the centre fragment's own avatar indicator in step with the panel.
        if (centeFragment != null) {
            centeFragment.refreshUserLogo(true);
        }

        // Each counter is built as head, number and tail with the number highlighted. For example,
        // a taskCount of 3 yields the task head text, then "3" in orange, then the task tail text.
        userTask.setText(getTextWithDifferentStr(getString(R.string.txt_task_left_head),
                UserInfo.getUserInfo().taskCount, getString(R.string.txt_task_left)));

        textCommentTip.setText(getTextWithDifferentStr(getString(R.string.txt_tip_head),
                UserInfo.getUserInfo().replyCount, getString(R.string.txt_comment_tip_online)));
        textMessageTip.setText(getTextWithDifferentStr(getString(R.string.txt_tip_head),
                UserInfo.getUserInfo().messageCount, getString(R.string.txt_message_tip_online)));
        textCollectTip.setText(getTextWithDifferentStr(getString(R.string.txt_tip_head),
                UserInfo.getUserInfo().collectCount, getString(R.string.txt_collect_tip_online)));
        textCouponTip.setText(getTextWithDifferentStr(getString(R.string.txt_tip_head),
                UserInfo.getUserInfo().couponCount, getString(R.string.txt_cupon_tip_online)));
        // The centre fragment's avatar tip is switched on only for unread messages, not for
        // replies, favourites or coupons.
        if (UserInfo.getUserInfo().messageCount > 0) {
            if (centeFragment != null) {
                centeFragment.refreshUserLogoTip(true);
            }
        } else {
            if (centeFragment != null) {
                centeFragment.refreshUserLogoTip(false);
            }
        }
        // One listener serves all rows and dispatches on the clicked view's id.
        onlineLayout.setOnClickListener(onClickListenerOnline);
        rlMyComment.setOnClickListener(onClickListenerOnline);
        rlMyCollect.setOnClickListener(onClickListenerOnline);
        rlMyMessage.setOnClickListener(onClickListenerOnline);
        rlMyCoupon.setOnClickListener(onClickListenerOnline);
        rlOfflineDownload.setOnClickListener(onClickListenerOnline);
        rlAppRecommend.setOnClickListener(onClickListenerOnline);
        rlSetting.setOnClickListener(onClickListenerOnline);
        userLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, UserInfoActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Shows the login prompt layout and replaces the counter tips with fixed strings; the
     * offline-read tip is left alone here because onResume sets it in both states.
     */
    public void initOfflineView() {
        offllineLayout.setVisibility(View.VISIBLE);
        onlineLayout.setVisibility(View.GONE);
        // Swapping in the offline listener is what makes the personal rows answer with a login
        // toast instead of opening their screens.
        rlMyComment.setOnClickListener(onClickListenerOffline);
        rlMyCollect.setOnClickListener(onClickListenerOffline);
        rlMyMessage.setOnClickListener(onClickListenerOffline);
        rlMyCoupon.setOnClickListener(onClickListenerOffline);
        rlOfflineDownload.setOnClickListener(onClickListenerOffline);
        rlAppRecommend.setOnClickListener(onClickListenerOffline);
        rlSetting.setOnClickListener(onClickListenerOffline);
        offllineLayout.setOnClickListener(onClickListenerOffline);

        textCommentTip.setText(getString(R.string.txt_comment_tip));
        textMessageTip.setText(getString(R.string.txt_message_tip));
        textCollectTip.setText(getString(R.string.txt_collect_tip));
        textCouponTip.setText(getString(R.string.txt_cupon_tip));
        if (centeFragment != null) {
            centeFragment.refreshUserLogo(false);
        }
    }

    /**
     * Opens the screen that matches the tapped row; the recommendation list opens only when a
     * network is available, otherwise a network-error toast is shown.
     */
    private View.OnClickListener onClickListenerOnline = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_comment:
                    Intent intent = new Intent(MainActivity.this,
                            MyCommentAndReplyActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_message:
                    intent = new Intent(MainActivity.this, MyMessageActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_collect:
                    intent = new Intent(MainActivity.this,
                            MyCollectionActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_cupon:
                    intent = new Intent(MainActivity.this,
                            MyCouponActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_download:
                    intent = new Intent(MainActivity.this, DownloadMainActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_recommend:
                    if (ConnectionDetector.isNetworkAvailable(MainActivity.this)) {
                        intent = new Intent(MainActivity.this, AdListActivity.class);
                        startActivity(intent);
                    } else {
                        Constants.makeToast(context, R.string.net_error);
                    }
                    break;
                case R.id.rl_setting:
                    intent = new Intent(MainActivity.this, UserSettingActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Handles the same rows as the online listener plus the login prompt; comment, message,
     * favourite and coupon rows only ask the user to log in first.
     */
    private View.OnClickListener onClickListenerOffline = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_user:
                    Intent intent = new Intent(MainActivity.this, UserLoginActivity.class);
                    // CLEAR_TOP is set, and the login screen is started for a result so that a
                    // successful login returns through onActivityResult with REQUEST_CODE.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, REQUEST_CODE);
                    break;
                case R.id.rl_comment:
                case R.id.rl_message:
                case R.id.rl_collect:
                case R.id.rl_cupon:
                    Constants.makeToast(MainActivity.this, R.string.please_login_first);
                    break;
                // Downloads, recommendations and settings work without login, exactly as in the
                // online listener.
                case R.id.rl_download:
                    intent = new Intent(MainActivity.this, DownloadMainActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_recommend:
                    if (ConnectionDetector.isNetworkAvailable(MainActivity.this)) {
                        intent = new Intent(MainActivity.this, AdListActivity.class);
                        startActivity(intent);
                    } else {
                        Constants.makeToast(context, R.string.net_error);
                    }
                    break;
                case R.id.rl_setting:
                    intent = new Intent(MainActivity.this, UserSettingActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Receives only touches that no view consumed; returns false when the centre fragment supplied
     * no detector.
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        if (gestureDetector != null) {
            result = gestureDetector.onTouchEvent(event);
        }
        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;
        // A touch outside an open side pane only closes that pane and returns false without
        // reaching any child view. For example, with a left menu width of 600 px a touch at x=700
        // closes the left pane; with ScreenW 1080 and a right view 800 px wide, touches at x<280
        // close the right pane.
        if (getIsLeftOpen() && (int) ev.getX() > mSlidingMenu.getLeftMenuWidth()) {
            showLeft();
        } else if (getIsRightOpen() && (int) ev.getX() < Constants.ScreenW - mSlidingMenu.getRightViewWidth()) {
            showRight();
        } else {
            // Otherwise the detector sees every event before normal dispatch, so swipes are
            // detected even over child views that consume the touch.
            if (gestureDetector != null) {
                gestureDetector.onTouchEvent(ev);
            }
            result = super.dispatchTouchEvent(ev);
        }
        return result;
    }

    /**
     * Fetches the columns only when none came with the intent or from an earlier fetch.
     */
    public void reloadData() {
        if (leftColumnList == null || leftColumnList.size() == 0) {
            getLeftColumnInfo();
        }
    }

    /**
     * The handler is created during activity construction on the main thread, so the background
     * fetch's messages are handled there, where views may be touched.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_LEFT_COLUMN_SUCCESS: {// 获取列成功
                    // Rebuilds all three frames so the newly fetched leftColumnList is available
                    // to the panes and the channel id lookup.
                    initFragment();
                    if (preference.getIsFirstLogin()) {
                        preference.setIsFirstLogin(false);
                    }
                    break;
                }
                // No code in this class sends this code; other code would have to post it to open
                // the left pane.
                case OPEN_LEFT_LIST: {
                    showLeft();
                    break;
                }
                default:
                    break;
            }
        }

    };

    private void getLeftColumnInfo() {
        // Network work runs on a plain thread; without a network nothing is sent, and the handler
        // never hears about the attempt.
        new Thread() {
            public void run() {
                if (ConnectionDetector.isNetworkAvailable(MainActivity.this)) {
                    ConnResult<List<NaviColumn>> columnListResult = JsonParseUtil
                            .getInformationColumns(0);
                    if (columnListResult != null
                            && columnListResult.getResultObject() != null) {
                        // The list is stored from the background thread before the message is
                        // sent, so the main thread reads it only after the handler runs.
                        leftColumnList = columnListResult.getResultObject();
                        // An empty list is reported as failure, and the handler has no case for
                        // that code.
                        if (leftColumnList.size() > 0) {
                            handler.sendEmptyMessage(GET_LEFT_COLUMN_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(GET_LEFT_COLUMN_FAIL);
                        }
                    } else {
                        handler.sendEmptyMessage(GET_LEFT_COLUMN_FAIL);
                    }
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserInfo.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are dropped, including the call to super; a login result
        // also needs non-null data to switch the panel online.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                if (data == null) return;
                isOnline = true;
                initOnlineView();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onDismissApps() {
    }

    @Override
    public void onShowApps() {
    }

    /**
     * The panel is redrawn on every resume, so returning from the login, settings or download
     * screens shows fresh state and counts.
     */
    @Override
    protected void onResume() {
        if (!isOnline) {
            initOfflineView();
        } else {
            initOnlineView();
        }
        DownloadBooksTaskRecord downloadBooksTaskRecord = new DownloadBooksTaskRecord(this);
        // The offline-read tip shows the unread count of downloaded books and is highlighted only
        // when that count is positive.
        textOfflineReadTip.setText(getTextWithDifferentStr(getString(R.string.txt_tip_head),
                downloadBooksTaskRecord.getNotReadedCount(), getString(R.string.txt_download_tip)));
        super.onResume();
        // The right pane is opened through a 200 ms delayed post rather than immediately, and dest
        // is reset inside the runnable so the pane opens only once.
        if ("user".equals(dest)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dest = "information";
                    showRight();
                }
            }, 200);
        }
    }


    /**
     * Back key handling follows this order: close the Foodie float window if it is showing, else
     * open the left pane when neither side pane is open, else run the double-press exit.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (centeFragment != null && centeFragment instanceof FoodieFragment && ((FoodieFragment) centeFragment).hasFloatWindowShow()) {
                ((FoodieFragment) centeFragment).closeFloatWindow();
                result = true;
            } else if (!getIsLeftOpen() && !getIsRightOpen()) {
                showLeft();
                result = true;
            } else {
                // The first press shows a toast and records the time, and a second press within
                // 2000 ms exits. For example, presses at 10000 and 11500 ms exit, while a second
                // press at 12500 ms only shows the toast again.
                if ((System.currentTimeMillis() - localTime) > 2000) {
                    Constants.makeToast(getApplicationContext(), getString(R.string.toast_press_to_exit));
                    localTime = System.currentTimeMillis();
                } else {
                    // Before finishing, the fragment registry is cleared, the first-login flag is
                    // dropped and the bitmap service is unbound.
                    FragmentList.clear();
                    HbPreference preference = new HbPreference(getApplicationContext());
                    if (preference.getIsFirstLogin()) {
                        preference.setIsFirstLogin(false);
                    }
                    BitmapService.unbindService(getApplicationContext());
                    finish();
                }
                result = true;
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Builds head + num + end and colours only the digits orange when num is positive. For
     * example, a 9-character head with num 12 gets the span over characters 9 to 11 (end
     * exclusive), while 0 or a negative value stays uncoloured.
     */
    private SpannableStringBuilder getTextWithDifferentStr(String head, int num, String end) {
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(head);
        String string = String.valueOf(num);
        strBuilder.append(string).append(end);
        if (num > 0) {
            strBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_orange)),
                    head.length(), head.length() + string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return strBuilder;
    }
}
