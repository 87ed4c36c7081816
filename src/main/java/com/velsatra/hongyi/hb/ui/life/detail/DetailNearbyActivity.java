/*
 * Shows the detail page of one nearby seller, whose id and coupon count arrive as the "seller_id"
 * and "coupon_num" extras. onCreate wires all views and reads local "want to go"/"already gone"
 * state, then getData loads the seller on a worker thread and posts message 0 (success) or 1
 * (failure) to the inherited handler. Message 0 starts a second worker that fetches comments and
 * posts 2 or 3, which handleMessage turns into the comment block or the empty-comment state. Two
 * click listeners split the work: the activity itself handles the detail widgets, and the
 * onClickListener field handles header and toolbar items. Both go buttons share one
 * isGoStateClicked flag, so only one of them can be marked.
 */
package com.velsatra.hongyi.hb.ui.life.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.bean.detail.NearbyDetail;
import com.velsatra.hongyi.hb.bean.detail.SellerComment;
import com.velsatra.hongyi.hb.network.ConnectionDetector;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.DebugLog;
import com.velsatra.hongyi.hb.tools.StringUtil;
import com.velsatra.hongyi.hb.ui.life.interact.AddCommentActivity;
import com.velsatra.hongyi.hb.ui.life.interact.CommentActivity;
import com.velsatra.hongyi.hb.ui.life.interact.ImageEdit;
import com.velsatra.hongyi.hb.ui.life.interact.ImageUploadActivity;
import com.velsatra.hongyi.hb.ui.life.interact.SellerInfoCorrectActivity;
import com.velsatra.hongyi.hb.ui.life.interact.SellerPictureActivity;
import com.velsatra.hongyi.hb.ui.life.interact.ShareActivity;
import com.velsatra.hongyi.hb.ui.util.CommonProgressDialog;
import com.velsatra.hongyi.hb.ui.util.ImageViewWithUrl;
import com.velsatra.hongyi.hb.ui.util.PickPhotoUtil;

import java.util.List;

public class DetailNearbyActivity extends DetailBase implements OnClickListener {
	
	/**
	 * Created lazily when the user has no image draft; onActivityResult rebuilds it if the
	 * activity was recreated while the picker was open.
	 */
	private PickPhotoUtil pickPhotoUtil;  //上传图片对象
	
    /**
     * Starts as an empty object so clicks before loading have something to read; the loading
     * thread replaces it, and the comment thread later writes the comment and count into it.
     */
    private NearbyDetail nearbyDetail;
    private NearbyDetailView nearbyDetailView;
    private TextView imageUpload, signIn, addComment, findError;
    private RelativeLayout reloadLayout;
    private Bitmap bitmap, bitmap2;
    /**
     * Go-type codes 1 and 2 are sent to the server and used as preference keys; dealGoButtonClick
     * tests for the literal 2, so these values must stay in step with it.
     */
    private final int GO_TYPE_WANT = 1;
    private final int GO_TYPE_GONE = 2;
    /**
     * Last go type clicked; it is passed to dealGoButtonClick.
     */
    private int goType = 1;
    private long sellerId;
    /**
     * Set to true once either go button is marked, whether from stored preferences or a click;
     * after that dealGoButtonClick refuses both buttons and only shows the double-click toast.
     */
    private boolean isGoStateClicked = false;
    
    /**
     * Holds the phone-number popup while it is shown; its dismiss listener sets this back to null.
     */
    private PopupWindow callPopup;
    /**
     * Coupon count from the launching screen. It is copied into the loaded detail because the
     * server result's value is overwritten with it.
     */
    int couponNum = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearby_enjoy_detail);

        initViews();
        getData();
    }

    private void initViews() {
        initHeadViews();
        initDetailViews();

        findViewById(R.id.btn_return).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_return).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Reads the extras, binds every widget into the NearbyDetailView holder, and restores the
     * go-button state. It must run before getData, because that uses sellerId and the views.
     */
    @SuppressWarnings("deprecation")
	private void initDetailViews() {
    	Bundle bundle = getIntent().getExtras();
    	// With no extras, sellerId stays 0 and couponNum stays 0, so the group row stays hidden.
    	if (bundle != null) {
    		sellerId = bundle.getLong("seller_id");
    		couponNum = bundle.getInt("coupon_num");
    	}
    	 
        nearbyDetail = new NearbyDetail();
        //无数据界面
        reloadLayout = (RelativeLayout) findViewById(R.id.rl_reload);
        reloadLayout.setOnClickListener(onClickListener);
        //初始化收藏按钮和收藏功能
        btnCollection = (ImageButton) findViewById(R.id.btn_star);
        // The star button starts unclickable, so it cannot be used before the seller has loaded.
        btnCollection.setClickable(false);
        btnCollection.setOnClickListener(onClickListener);
        
        //上传图片／签到／写点评
        imageUpload = (TextView) findViewById(R.id.txt_upload_pic);
        signIn = (TextView) findViewById(R.id.txt_sign_in);
        addComment = (TextView) findViewById(R.id.txt_add_comment);
        findError = (TextView) findViewById(R.id.txt_find_error);
        imageUpload.setOnClickListener(onClickListener);
        signIn.setOnClickListener(onClickListener);
        addComment.setOnClickListener(onClickListener);
        findError.setOnClickListener(onClickListener);

        nearbyDetailView = new NearbyDetailView();
        nearbyDetailView.name = (TextView) findViewById(R.id.seller_name);
        nearbyDetailView.price = (TextView) findViewById(R.id.seller_price);
        nearbyDetailView.logo = (ImageViewWithUrl) findViewById(R.id.seller_logo);
        nearbyDetailView.starLevel = (RatingBar) findViewById(R.id.seller_starlevel);
        nearbyDetailView.other = (TextView) findViewById(R.id.seller_other);
        nearbyDetailView.environment = (RelativeLayout) findViewById(R.id.rl_seller_info);
        nearbyDetailView.wantTogo = (Button) findViewById(R.id.btn_want_to_go);
        nearbyDetailView.alreadyGo = (Button) findViewById(R.id.btn_already_go);
        nearbyDetailView.location = (TextView) findViewById(R.id.seller_location);
        nearbyDetailView.tel = (TextView) findViewById(R.id.seller_tel);
        nearbyDetailView.group = (TextView) findViewById(R.id.seller_group);
        nearbyDetailView.feedback = (TextView) findViewById(R.id.seller_feddback);
        nearbyDetailView.saleoff = (TextView) findViewById(R.id.seller_onsale);
        nearbyDetailView.scrollView = (HorizontalScrollView) findViewById(R.id.img_scrollView);
        nearbyDetailView.linearLayout = (LinearLayout) findViewById(R.id.ll_img);
        //评论
        nearbyDetailView.rlComment = (RelativeLayout) findViewById(R.id.rl_comment);
        nearbyDetailView.rlCommentContent = (RelativeLayout) findViewById(R.id.rl_comment_content);
        nearbyDetailView.userLogo = (ImageViewWithUrl) findViewById(R.id.user_logo);
        nearbyDetailView.userName = (TextView) findViewById(R.id.user_name);
        nearbyDetailView.commentTime = (TextView) findViewById(R.id.comment_time);
        nearbyDetailView.bprice = (TextView) findViewById(R.id.price);
        nearbyDetailView.content = (TextView) findViewById(R.id.comment_content);
        
        nearbyDetailView.ratingBar = (RatingBar) findViewById(R.id.comment_starlevel);
        nearbyDetailView.noComment = (TextView) findViewById(R.id.txt_no_comment);
        nearbyDetailView.commentCount = (TextView) findViewById(R.id.comment_num);
        nearbyDetailView.rlOther = (RelativeLayout) findViewById(R.id.rl_other);

        // These detail widgets go to the activity's own onClick, while the toolbar items above go
        // to the onClickListener field.
        nearbyDetailView.logo.setOnClickListener(this);
        nearbyDetailView.rlComment.setOnClickListener(this);
        nearbyDetailView.environment.setOnClickListener(this);
        nearbyDetailView.wantTogo.setOnClickListener(this);
        nearbyDetailView.alreadyGo.setOnClickListener(this);
        nearbyDetailView.rlOther.setOnClickListener(this);
        nearbyDetailView.tel.setOnClickListener(this);
        nearbyDetailView.group.setOnClickListener(this);

        // 加载默认图片
        bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.default_information_icon);
        bitmap2 = BitmapFactory.decodeResource(getResources(),
                R.drawable.default_beauty_and_scenery_icon);

        // 去过去没去过的状态
        boolean defaultGoType = preference.getGoOrInterestClicked('h',
                String.valueOf(sellerId),
                UserInfo.getUserInfo().getUsername(), GO_TYPE_WANT);
        if (defaultGoType) {
            nearbyDetailView.wantTogo.setBackgroundResource(R.drawable.go_btn_backgroud);
            nearbyDetailView.wantTogo.setTextColor(Color.WHITE);

            isGoStateClicked = true;
        }
        if (preference.getGoOrInterestClicked('h', String.valueOf(sellerId),
                UserInfo.getUserInfo().getUsername(), GO_TYPE_GONE)) {
            nearbyDetailView.alreadyGo.setBackgroundResource(R.drawable.go_btn_backgroud);
            nearbyDetailView.alreadyGo.setTextColor(Color.WHITE);

            isGoStateClicked = true;
        }

    }

    /**
     * Shows the progress dialog and loads the seller off the UI thread. Every path posts message 0
     * or 1 except a failed network check, which posts 1 before its toast, so the reload layout
     * appears either way.
     */
    private void getData() {
        dialogProgress = new CommonProgressDialog(this, R.style.Theme_dialog);
        dialogProgress.show();

        new Thread() {
            @Override
            public void run() {
                if (!ConnectionDetector.isNetworkAvailable(DetailNearbyActivity.this)) {
                    handler.sendEmptyMessage(1);
                    Constants.makeToast(DetailNearbyActivity.this, R.string.toast_network_is_closed);
                } else {
                    // 获取详情信息
                    ConnResult<NearbyDetail> result = JsonParseUtil.getSellerDetailInfo(sellerId);
                    if (result != null) {
                    	NearbyDetail detail = result.getResultObject();
                        if (detail != null) {
                        	// Only a non-null detail replaces the placeholder, so a failed load
                        	// keeps the earlier object and shows the reload layout instead.
                        	nearbyDetail = detail;
                        	// Collection state is checked with the same '3'/'h' codes that the
                        	// star button passes to addToCollection.
                        	checkCollectionState('3', 'h', sellerId);
                        	
                        	// The coupon count from the extras overrides whatever the server
                        	// returned, so the group row follows the launching screen.
                        	nearbyDetail.setCouponCount(couponNum);
                            handler.sendEmptyMessage(0);
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    } else {
                        handler.sendEmptyMessage(1);
                    }

                }
            }
        }.start();
    }
    
    /**
     * Reports the go choice on a worker thread. The preference is stored only when the server
     * returns a non-zero id, but dealGoButtonClick has already updated the counter and styling, so
     * a failed send leaves the screen marked until it is rebuilt from preferences.
     */
    private void sendGoInfoThread(int goType){
        new Thread(){
            public void run(){
                //判断网络是否连接
                if(!ConnectionDetector.isNetworkAvailable(DetailNearbyActivity.this)){
                    Constants.makeToast(DetailNearbyActivity.this,R.string.toast_network_is_closed);
                }else{
                    //提交想去/去过的结果
                    long id = JsonParseUtil.sendSellerGoInfo(sellerId,goType,UserInfo.getUserInfo().getUsername());
                    if(id != 0){
                        preference.setGoOrInterestClicked('h',String.valueOf(sellerId),UserInfo.getUserInfo().getUsername(),goType);
                    }
                }
            }
        }.start();
    }

    /**
     * Fills the seller section from nearbyDetail. Each image in imgList adds a new child to the
     * horizontal strip, so this expects the strip to be empty when it is called.
     */
    @Override
    protected void setDataOnView() {
        reloadLayout.setVisibility(View.GONE);
        nearbyDetailView.name.setText(nearbyDetail.getName());
        nearbyDetailView.logo.setDefaultImg(bitmap);
        nearbyDetailView.logo.setImageUrl(nearbyDetail.getLogoId());
        // With price 50 this shows "人均￥50", where "￥50" is orange and 1.3 times larger (see
        // getTextWithDifferentStr).
        nearbyDetailView.price.setText(getTextWithDifferentStr("人均", "￥" + nearbyDetail.getPrice()));
        nearbyDetailView.starLevel.setRating(nearbyDetail.getAllScore());
        // Builds one line of the three sub-scores, for example "口味:4  |  环境:3  |  服务:5".
        StringBuffer s = new StringBuffer();
        s.append("口味:");
        s.append(nearbyDetail.getTasteScore() + "  |  ");
        s.append("环境:");
        s.append(nearbyDetail.getConditionScore() + "  |  ");
        s.append("服务:");
        s.append(nearbyDetail.getServiceScore());
        nearbyDetailView.other.setText(s.toString());
        nearbyDetailView.other.setLineSpacing(2, 1.2f);
        nearbyDetailView.wantTogo.setText(String.format(getString(R.string.txt_want_to_go_num), nearbyDetail.getWantToGo()));
        nearbyDetailView.alreadyGo.setText(String.format(getString(R.string.txt_already_go_num), nearbyDetail.getAlreadyGo()));
        nearbyDetailView.location.setText(nearbyDetail.getAddress());
        nearbyDetailView.tel.setText(nearbyDetail.getTelNumber());
        // The coupon row is shown only when the count is positive. An empty coupon text is
        // replaced by a fixed label so the visible row is never blank.
        if (nearbyDetail.getCouponCount() > 0) {
        	if (StringUtil.isNull(nearbyDetail.getCouponDetail())) {
        		nearbyDetail.setCouponDetail("优惠券信息");
        	}
        	nearbyDetailView.group.setText(nearbyDetail.getCouponDetail());
        	nearbyDetailView.group.setVisibility(View.VISIBLE);
        } 

        nearbyDetailView.feedback.setText(nearbyDetail.getFeedbackDetail());
        nearbyDetailView.saleoff.setText(nearbyDetail.getSaleOffDetail());

        // Each picture inflates show_picture, uses bitmap2 as its placeholder, and gets
        // imgOnClickListener. Views are added in list order, with 10px side margins and a 5px
        // bottom margin, and centred vertically.
        if (nearbyDetail.imgList != null) {
            for (int i = 0; i < nearbyDetail.imgList.size(); i++) {
                View vi = LayoutInflater.from(this).inflate(R.layout.show_picture, null);
                ImageViewWithUrl img = (ImageViewWithUrl) vi.findViewById(R.id.img);
                TextView textView = (TextView) vi.findViewById(R.id.text);
                img.setDefaultImg(bitmap2);
                img.setImageUrl(nearbyDetail.imgList.get(i).imgId);
                img.setOnClickListener(imgOnClickListener);
                textView.setText(nearbyDetail.imgList.get(i).detail);

                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                linearParams.setMargins(10, 0, 10, 5);
                linearParams.gravity = Gravity.CENTER_VERTICAL;
                nearbyDetailView.linearLayout.addView(vi, linearParams);
            }
        }
        
    }

    /**
     * Runs for message 2. It shows the first comment the comment thread stored, or switches to the
     * empty state; that state matches message 3 and makes a tap on the comment row open
     * AddCommentActivity instead of the comment list.
     */
    private void addCommentOnView() {
        if (nearbyDetail.getComment() != null) {
        	// The nickname is shown when set; if it is empty, the comment's plain name is used.
        	nearbyDetailView.userName.setText(StringUtil.isNull(nearbyDetail.getComment().nickname) ? nearbyDetail.getComment().name : nearbyDetail.getComment().nickname);
            nearbyDetailView.commentTime.setText(nearbyDetail.getComment().time);
            nearbyDetailView.bprice.setText(getTextWithDifferentStr("人均","￥"+nearbyDetail.getComment().price));
            nearbyDetailView.ratingBar.setRating(nearbyDetail.getComment().score);
            nearbyDetailView.content.setText(nearbyDetail.getComment().content);
            nearbyDetailView.content.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_next_page), null);
            nearbyDetailView.content.setCompoundDrawablePadding(2);
            
            // The user-logo placeholder is decoded again on each call rather than cached like the
            // seller placeholders.
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.user_logo);
            nearbyDetailView.userLogo.setDefaultImg(bmp);
            nearbyDetailView.userLogo.setImageUrl(nearbyDetail.getComment().logoId);
            
            // The total comes from the comment response, not the detail response.
            nearbyDetailView.commentCount.setText(nearbyDetail.getCommentCount()+"");
        }else {
            nearbyDetailView.noComment.setVisibility(View.VISIBLE);
            nearbyDetailView.rlCommentContent.setVisibility(View.GONE);
            nearbyDetailView.userLogo.setVisibility(View.INVISIBLE);
            nearbyDetailView.rlComment.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent it = new Intent(DetailNearbyActivity.this, AddCommentActivity.class);
                    it.putExtra("comment_type", 'h');
                    it.putExtra("sellerid", nearbyDetail.getId());
                    it.putExtra("seller_name", nearbyDetail.getName());
                    startActivity(it);
                }
            });
        }
    }
    
    /**
     * Joins s1 and s2 and styles only the s2 part. For s1 "人均" (length 2) and s2 "￥50" (length 3),
     * the colour span covers 2 to 5 and the size span covers 2 to the end; the size span is
     * end-inclusive, so text appended later would also be enlarged.
     */
    private SpannableStringBuilder getTextWithDifferentStr(String s1,String s2) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(s1);
        ssb.append(s2);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_orange)), s1.length(), s1.length() + s2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new RelativeSizeSpan(1.3f), s1.length(), ssb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return ssb;
    }

    /**
     * Message codes: 0 means the detail loaded, so comments are fetched next; 1 means loading
     * failed, so the reload layout is shown; 2 shows the first comment; 3 means there are no
     * comments. Returning false lets the message go on to any other handling.
     */
    @Override
    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                new Thread(new getSellerCommentThread()).start();
                break;
            case 1:
                reloadLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                addCommentOnView();
                break;
            // Repeats the empty branch of addCommentOnView, so both no-comment paths leave the
            // screen in the same state; change them together.
            case 3:
                nearbyDetailView.noComment.setVisibility(View.VISIBLE);
                nearbyDetailView.rlCommentContent.setVisibility(View.GONE);
                nearbyDetailView.userLogo.setVisibility(View.INVISIBLE);
                nearbyDetailView.rlComment.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(DetailNearbyActivity.this, AddCommentActivity.class);
                        it.putExtra("comment_type", 'h');
                        it.putExtra("sellerid", nearbyDetail.getId());
                        it.putExtra("seller_name", nearbyDetail.getName());
                        startActivity(it);
                    }
                });
                break;

        }
        return false;
    }

    /**
     * Fetches comments for sellerId with the argument 1. It always stores the total count when a
     * result exists, and keeps only the first comment. It posts 2 when there is at least one
     * comment and 3 otherwise, and posts nothing when the network is down.
     */
    private class getSellerCommentThread implements Runnable {
        public void run() {
            if (!ConnectionDetector.isNetworkAvailable(DetailNearbyActivity.this)) {
                Constants.makeToast(DetailNearbyActivity.this, R.string.toast_network_is_closed);
            } else {
                
                ConnResult<List<SellerComment>> result = JsonParseUtil.getSellerComment(sellerId, 1);
                if (result != null) {
                	List<SellerComment> list = result.getResultObject();
                	nearbyDetail.setCommentCount(result.getTotalNum());
                	if (list != null && list.size() > 0) {
                        nearbyDetail.setComment(list.get(0));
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

    /**
     * Before normal dispatch, records in the inherited isPictureLocation whether the touch lies
     * strictly within the picture strip's vertical span. For a strip at screen y 400 with height
     * 200, any rawY between 400 and 600 (exclusive) sets it true. The event is always passed on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int location[] = new int[2];
        int height = nearbyDetailView.scrollView.getMeasuredHeight();
        nearbyDetailView.scrollView.getLocationOnScreen(location);
        if (ev.getRawY() > location[1] && ev.getRawY() < location[1] + height) {
            isPictureLocation = true;
        } else {
            isPictureLocation = false;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Handles the detail widgets registered in initDetailViews; the header buttons go to the
     * onClickListener field instead.
     */
    @Override
    public void onClick(View v) {
        Intent it;
        switch (v.getId()) {
            case R.id.rl_comment:
                it = new Intent(this, CommentActivity.class);
                it.putExtra("comment_type", 'h');
                it.putExtra("seller_id", nearbyDetail.getId());
                it.putExtra("channel_id", 0);
                startActivity(it);
                break;
            case R.id.rl_other:
                it = new Intent(this, DetailSellerInfoActivity.class);
                it.putExtra("worktime", nearbyDetail.getWorkTime());
                it.putExtra("nature", nearbyDetail.getNatureInfo());
                it.putExtra("feature", nearbyDetail.getFeatureInfo());
                startActivity(it);
                break;
            // Character 44 is ','. The first loop counts commas to size the array, and the second
            // cuts off one trimmed number per comma. For example, "123, 456" gives ["123", "456"].
            // Text with no comma gives one entry, and a trailing comma gives a final empty entry.
            case R.id.seller_tel:
                //按逗号拆分电话号码，弹出拨号选择框
            	String content = nearbyDetailView.tel.getText().toString();
            	int commaTime = 0;
            	for (char i : content.toCharArray()) {
					if(i == 44) {
						commaTime++;
					}
				}
            	final String[] callNumber = new String[commaTime + 1];
            	commaTime = 0;
            	while(content.contains(",")) {
            		callNumber[commaTime] = content.substring(0, content.indexOf(44)).trim();
            		content = content.substring(content.indexOf(44) + 1, content.length());
            		commaTime ++;
            	}
            	callNumber[commaTime] = content.trim(); 
            	showCallSellerDialog(v, callNumber);
            	
                break;
            case R.id.seller_group:
            	it = new Intent(this, CouponListActivity.class);
            	it.putExtra("from", "seller");
            	it.putExtra("seller_id", sellerId);
            	it.putExtra("seller_name", nearbyDetail.getName());
            	it.putExtra("coupon_num", nearbyDetail.getCouponCount());
            	startActivity(it);
                break;
            // Tapping the seller info row or the logo opens the picture screen with style 2;
            // gallery images use style 1 through imgOnClickListener.
            case R.id.rl_seller_info:
            case R.id.seller_logo:


                it = new Intent(this, SellerPictureActivity.class);
                it.putExtra("style", 2);
                it.putExtra("name", nearbyDetail.getName());
                it.putExtra("seller_id", nearbyDetail.getId());
                startActivity(it);
                break;
            // IsMultiClick filters rapid repeat taps. dealGoButtonClick then decides whether the
            // mark is allowed.
            case R.id.btn_want_to_go:
                if(!IsMultiClick()){
                    goType = GO_TYPE_WANT;
                    dealGoButtonClick(goType);
                }
                break;
            case R.id.btn_already_go:
                if(!IsMultiClick()){
                    goType = GO_TYPE_GONE;
                    dealGoButtonClick(goType);
                }
                break;

        }
    }

    /**
     * Shared by every gallery picture, so it opens the picture screen for the seller as a whole,
     * not at the tapped image.
     */
    private View.OnClickListener imgOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent(DetailNearbyActivity.this, SellerPictureActivity.class);
            intent.putExtra("name", nearbyDetail.getName());
            intent.putExtra("style", 1);
            intent.putExtra("seller_id", nearbyDetail.getId());
            startActivity(intent);
        }
    };

    /**
     * Serves the header and toolbar items. btn_share and btn_comment are not bound in this class,
     * so they are expected to be wired in initHeadViews.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_share:
                    initpopupwindow(v);
                    break;
                case R.id.btn_comment:
                    Intent it = new Intent(DetailNearbyActivity.this, CommentActivity.class);
                    it.putExtra("comment_type", 'h');
                    it.putExtra("seller_id", nearbyDetail.getId());
                    it.putExtra("channel_id", 0);
                    startActivity(it);
                    break;
                case R.id.rl_reload:
                    // A tap on the reload layout repeats the whole load, including a new progress
                    // dialog.
                    getData();
                    break;
                case R.id.btn_star:
                	if(!IsMultiClick()){
                		addToCollection('3', 'h', sellerId);
	                }
                    break;
                case R.id.txt_sign_in:
                	Constants.makeToast(DetailNearbyActivity.this, "点击签到按钮");
					break;
                case R.id.txt_add_comment:
                	Intent intent = new Intent(DetailNearbyActivity.this, AddCommentActivity.class);
                	intent.putExtra("comment_type", 'h');
                	intent.putExtra("sellerid", nearbyDetail.getId());
                	intent.putExtra("seller_name", nearbyDetail.getName());
                	startActivity(intent);
					break;
                case R.id.txt_upload_pic:
                	// With an image draft, the user goes straight to the upload screen. Otherwise
                	// the picker popup opens, and its result comes back through onActivityResult.
                	if (UserInfo.getUserInfo().getImageDraft() != null) {
                        Intent intent2 = new Intent(DetailNearbyActivity.this, ImageUploadActivity.class);
                        intent2.putExtra("seller_id", sellerId);
                        startActivity(intent2);
                    } else {//重新选图片
                    	pickPhotoUtil = new PickPhotoUtil(mContext, findViewById(R.id.content));
                    	pickPhotoUtil.popshow();
                    }
                	break;
                case R.id.txt_find_error:
                	Intent i = new Intent(DetailNearbyActivity.this, SellerInfoCorrectActivity.class);
                	i.putExtra("sellername", nearbyDetail.getName());
                	startActivity(i);
                	break;
            }

        }
    };
    
    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    /**
     * Only the weibo entry of the share popup is handled; the logo id is passed as a string image
     * path.
     */
    @Override
    protected void onShareClick(View view) {
        switch (view.getId()) {
            case R.id.share_by_weibo:
                Intent thirdshareIntent = new Intent(DetailNearbyActivity.this, ShareActivity.class);
                thirdshareIntent.putExtra("defalutimagepath", nearbyDetail.getLogoId()+"");
                thirdshareIntent.putExtra("name", nearbyDetail.getName());
                thirdshareIntent.putExtra("channel_id", 0);
                startActivity(thirdshareIntent);
                break;
        }
    }

    /**
     * Plain holder that keeps every widget for the seller and comment sections, filled once in
     * initDetailViews.
     */
    private class NearbyDetailView {
        TextView name, price, other, location, tel, group, feedback, saleoff;
        ImageViewWithUrl logo, userLogo;
        RatingBar starLevel, ratingBar;
        Button wantTogo, alreadyGo;
        RelativeLayout environment,rlComment, rlCommentContent,rlOther;
        HorizontalScrollView scrollView;
        LinearLayout linearLayout;
        TextView userName, commentTime, bprice, content, noComment, commentCount;
    }
    
    
    /**
     * Shows the parsed numbers in a bottom popup list. The background drawable together with
     * focusable lets a touch outside the popup dismiss it. Choosing a row starts ACTION_CALL with
     * a "tel:" URI for that number, which dials straight away and needs the call-phone permission.
     */
    private void showCallSellerDialog(View v, final String[] callNumber) {
        View view = LayoutInflater.from(this).inflate(R.layout.call_popup, null);
        callPopup = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        callPopup.setBackgroundDrawable(new BitmapDrawable());
        callPopup.setFocusable(true);
        callPopup.setAnimationStyle(R.anim.sharepopup);
        // Clearing callPopup on dismiss means each tap on the phone number builds a new popup.
        callPopup.setOnDismissListener(new OnDismissListener() {
            public void onDismiss() {
                if (callPopup != null) {
                	callPopup.dismiss();
                	callPopup = null;
                }
                
            }
        });
        callPopup.update();
        callPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);

        ListView callList = (ListView) view.findViewById(R.id.call_list);
        callList.setAdapter(new ArrayAdapter<String>(DetailNearbyActivity.this, R.layout.list_item_call, callNumber));
        callList.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+callNumber[position]));
                startActivity(intent);
			}
		});
    }
    
    /**
     * buttonId is the go type: 2 updates the "already gone" button, and any other value updates
     * "want to go". The counter is raised and the button restyled locally before the server
     * replies. Once isGoStateClicked is set, both buttons only show the double-click toast.
     */
    private void dealGoButtonClick(int buttonId){
        if(buttonId == 2){
            if(!isGoStateClicked && nearbyDetailView.alreadyGo.isClickable()){
            	sendGoInfoThread(buttonId);
            	// Example: with 12 recorded visits, the button text is re-formatted with 13
            	// straight away.
            	nearbyDetail.setAlreadyGo(nearbyDetail.getAlreadyGo() + 1);
            	nearbyDetailView.alreadyGo.setText(String.format(getString(R.string.txt_already_go_num), nearbyDetail.getAlreadyGo()));
                nearbyDetailView.alreadyGo.setTextColor(Color.WHITE);
                nearbyDetailView.alreadyGo.setBackgroundResource(R.drawable.go_btn_backgroud);

                isGoStateClicked = true;
            }else {
                Constants.makeToast(this,R.string.toast_double_click);
            }
        }else {
        	if(!isGoStateClicked && nearbyDetailView.wantTogo.isClickable()){
                sendGoInfoThread(buttonId);
                nearbyDetail.setWantToGo(nearbyDetail.getWantToGo() + 1);
                nearbyDetailView.wantTogo.setText(String.format(getString(R.string.txt_want_to_go_num), nearbyDetail.getWantToGo()));
                nearbyDetailView.wantTogo.setTextColor(Color.WHITE);
                nearbyDetailView.wantTogo.setBackgroundResource(R.drawable.go_btn_backgroud);

                isGoStateClicked = true;
            }else {
                Constants.makeToast(this,R.string.toast_double_click);
			}
        }
    }
    
    /**
     * 选择图片结束的回调函数
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Results other than RESULT_OK go straight to super. A successful pick is handed to
    	// PickPhotoUtil, and if it yields a path, ImageEdit opens with that path and the seller
    	// id.
    	if(resultCode == RESULT_OK)
    	{
    		// A screen made again while the picker was open has no pickPhotoUtil of its own yet.
    		if(pickPhotoUtil == null)
    			pickPhotoUtil = new PickPhotoUtil(this);
    		// doPhoto must run before getPicPath, which reads the path that doPhoto resolved from
    		// the request code and data.
    		pickPhotoUtil.doPhoto(requestCode, data);
    		String picPath = pickPhotoUtil.getPicPath();
    		if(StringUtil.isNull(picPath))
    		{
    			// This early return also skips the call to super.onActivityResult.
    			return;
    		}
    		DebugLog.e("选择的图片的路径", picPath);
    		Intent it = new Intent(mContext, ImageEdit.class);
    		it.putExtra("firstPicpath", picPath);
    		it.putExtra("seller_id", sellerId);
    		startActivity(it);
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }
}
