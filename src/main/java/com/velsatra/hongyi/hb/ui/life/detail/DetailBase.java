/*
 * Base screen for content detail pages. It wires the title bar, closes the page on back or a
 * rightward swipe and hands a result to the caller, and toggles the collection state through
 * worker threads that post result codes to handleMessage. It also shares content through the
 * social SDK and reports each completed share to the server. onCreate sets up the share
 * controller, and a subclass must call initHeadViews after its layout is set, because that call
 * creates the handler, gesture detector and preference that later collection, touch and binding
 * calls use.
 */
package com.velsatra.hongyi.hb.ui.life.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.application.HbPreference;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.network.HttpUtil;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.network.UrlUtil;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.StringUtil;
import com.velsatra.hongyi.hb.ui.life.interact.PictureBrowserActivity;
import com.velsatra.hongyi.hb.ui.main.BaseActivity;
import com.velsatra.hongyi.hb.ui.main.StartActivity;
import com.velsatra.hongyi.hb.ui.user.MyCollectionActivity;
import com.velsatra.hongyi.hb.ui.util.CommonProgressDialog;

import java.net.URLEncoder;

/**
 * Implements Handler.Callback so that worker threads can send result codes to handleMessage
 * through the handler built in initHeadViews.
 */
public class DetailBase extends BaseActivity implements Callback{
	//普通评论
	protected final int DEFAULT_COMMENT_TYPE=2;
	//图片操作类型：分享或下载
	protected final int IMAGE_ACTION_TYPE_SHARE=0;
	/**
	 * The image action type is passed to getImageTrueUrl and comes back unchanged in message.arg1
	 * of GET_IMAGE_URL_RESULT.
	 */
	protected final int IMAGE_ACTION_TYPE_DOWNLOAD=1;
	//获取信息返回结果对应的message.what值
	protected final int GET_DETAIL_INFO_SUCCESS=0x00;
	/**
	 * These what codes and GET_IMAGE_URL_RESULT share one Handler, so each must stay distinct for
	 * the switch in handleMessage to tell the results apart.
	 */
	protected final int GET_DETAIL_INFO_FAIL=0x01;
	protected final int GET_COMMENT_INFO_SUCCESS=0x02;
	protected final int GET_COMMENT_INFO_FAIL=0x03;
	
	//收藏信息
	protected final int SEND_COLLECTION_INFO_SUCCESS=0x04;
	protected final int SEND_COLLECTION_INFO_FAIL=0x05;
	protected final int CHECK_COLLECTION_INFO_SUCCESS=0x06;
	protected final int CHECK_COLLECTION_INFO_FAIL=0x07;
	protected final int DELETE_COLLECTION_INFO_SUCCESS=0x08;
	protected final int DELETE_COLLECTION_INFO_FAIL=0x09;
	protected final int NET_CONNECT_ERROR=0x0A;
	//返回image url 
	protected final int GET_IMAGE_URL_RESULT=0x32;
	
	protected final int LINE_SPACE=10;

	//标题栏
	protected RelativeLayout reloadLayout;
	protected RelativeLayout bottomLayout;
	protected ImageButton btnBack;
	protected TextView title;
	protected ImageButton btnShare;
	protected ImageButton btnCollection;
	protected ImageButton btnComment;
	protected TextView uploadImage;
	
	/**
	 * Stays null until initHeadViews runs, so a collection or image thread started before that
	 * call would fail when it posts its result.
	 */
	protected Handler handler;

	protected CommonProgressDialog dialogProgress;

//是否收藏
	protected boolean isCollected=false;
	protected Context mContext;



	/**
	 * When true, the next fling is used up without closing the page and the flag is cleared, so it
	 * blocks only one swipe.
	 */
	protected boolean isPictureLocation=false;
	/**
	 * Set only while the share popup is shown and cleared on dismiss, so the listeners can check
	 * it for null.
	 */
	private PopupWindow sharepopup;
	protected HbPreference preference;
	protected int fontSize=16;
	/**
	 * Holds nine color resources, and fingerUpRes and fingerDownRes each hold nine drawables, so
	 * the same index can be used in all three arrays.
	 */
	protected int[] colors={R.color.color_foodie,R.color.color_fashion_life,R.color.color_love_beauty,R.color.color_hot_news,
			R.color.color_find_city,R.color.color_chu_smart,R.color.color_read_information,R.color.color_hot_person,
			R.color.color_chu_beauty};
	
	protected int[] fingerUpRes={R.drawable.zan_color,R.drawable.zan_color,R.drawable.zan_color,R.drawable.zan_color,
			R.drawable.zan_color,R.drawable.zan_color,R.drawable.zan_color,R.drawable.zan_color,
			R.drawable.zan_color};

	protected int[] fingerDownRes={R.drawable.not_zan_color,R.drawable.not_zan_color,R.drawable.not_zan_color,R.drawable.not_zan_color,
			R.drawable.not_zan_color,R.drawable.not_zan_color,R.drawable.not_zan_color,R.drawable.not_zan_color,
			R.drawable.not_zan_color};
	
	/**
	 * Default liked-state drawable, the same value found in every fingerUpRes entry.
	 */
	protected int fingerResId=R.drawable.zan_color;

	/**
	 * Lets the subclass handle the chosen share target first, then closes the popup, so a tap does
	 * both in that order.
	 */
	private OnClickListener shareOnclickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			onShareClick(v);
			if(sharepopup!=null){
				sharepopup.dismiss();
			}
		}
	};

//返回按钮点击监听器
	protected OnClickListener backOnClickListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opened from the collection list: the result carries true when the item is no longer
			// collected, so the list can drop it. An article detail opened from elsewhere returns
			// RESULT_OK to the caller.
			if(getIntent().getExtras()!=null&&getIntent().getExtras().getBoolean("fromcollect", false)){
				Intent intent=new Intent(DetailBase.this,MyCollectionActivity.class);
				intent.putExtra("state_changged", !isCollected?true:false);
				setResult(RESULT_OK,intent);
			}else if(DetailBase.this instanceof DetailAticlelActivity){
				Intent intent=new Intent(DetailBase.this,StartActivity.class);
				setResult(RESULT_OK, intent);
			}
			finish();
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any share or onActivityResult call, because those methods use
		// mController without a null check.
		configSSO();
		// The text size is read once here, so a change in settings shows only when the page is
		// created again.
		fontSize=new HbPreference(this).getTextSize();
		mContext=this;
	}
//标题栏初始化
	protected void initHeadViews(){
		// Uses findViewById, so it only finds views after the subclass has set its content view. A
		// layout with no back button is handled by the null check below.
		btnBack=(ImageButton)findViewById(R.id.btn_back);		
		title=(TextView)findViewById(R.id.title);
		if(btnBack!=null){
			btnBack.setOnClickListener(backOnClickListener);
		}
		// Built on the thread that calls this method, so handleMessage runs there and can update
		// views.
		handler=new Handler(this);
		gestureDetector=new GestureDetector(this, onGestureListener);
		preference=new HbPreference(this);
	}
	protected void setTitle(String text){
		title.setText(text);
	}
	/**
	 * Shows the share chooser anchored to the bottom of the window that holds v. All six targets
	 * use one listener, and the subclass tells them apart in onShareClick.
	 */
	protected void initpopupwindow(View v){
		View sharePopup=LayoutInflater.from(this).inflate(R.layout.share_popup, null);
		// Uses -2, the wrap-content size, for both width and height.
		sharepopup=new PopupWindow(sharePopup, -2, -2);
		// A background drawable combined with setFocusable lets a touch outside the popup, or the
		// back key, close it.
		sharepopup.setBackgroundDrawable(new BitmapDrawable());
		sharepopup.setFocusable(true);
		sharepopup.setAnimationStyle(R.anim.sharepopup);
			
		// Clears the field after any dismissal, including outside touches, so later code sees that
		// no popup is open.
		sharepopup.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				if(sharepopup!=null){
					sharepopup.dismiss();
					sharepopup=null;
				}
			}
		});
		sharepopup.update();
		sharepopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		TextView sharebyweibo=(TextView)sharePopup.findViewById(R.id.share_by_weibo);
		TextView sharebyweixin=(TextView)sharePopup.findViewById(R.id.share_by_weixin);
		TextView sharebycircle=(TextView)sharePopup.findViewById(R.id.share_by_friends);
		TextView sharebyqq=(TextView)sharePopup.findViewById(R.id.share_by_qq);
		
		LinearLayout sharebymsg=(LinearLayout)sharePopup.findViewById(R.id.share_by_msg);
		LinearLayout sharebyemail=(LinearLayout)sharePopup.findViewById(R.id.share_by_email);
		
		sharebyweibo.setOnClickListener(shareOnclickListener);
		sharebyweixin.setOnClickListener(shareOnclickListener);
		sharebycircle.setOnClickListener(shareOnclickListener);
		sharebyqq.setOnClickListener(shareOnclickListener);
		sharebymsg.setOnClickListener(shareOnclickListener);
		sharebyemail.setOnClickListener(shareOnclickListener);
	}
//点击分享按钮监听器
	protected void onShareClick(View view){};

//手机返回键监听器
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stays false when this method handles the back key, so the key is reported as not
		// consumed.
		boolean isd=false;
		// The picture browser keeps the default key handling. Other pages copy the back button's
		// result logic and act only on the key-down event.
		if(!(this instanceof PictureBrowserActivity)){
			if (keyCode==KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN){
				if(getIntent().getExtras()!=null&&getIntent().getExtras().getBoolean("fromcollect", false)){
					Intent intent=new Intent(this,MyCollectionActivity.class);
					intent.putExtra("state_changged", !isCollected);
					setResult(RESULT_OK,intent);
				}else if(DetailBase.this instanceof DetailAticlelActivity){
					Intent intent=new Intent(DetailBase.this,StartActivity.class);
					setResult(RESULT_OK, intent);
				}
				finish();
			}else{
				isd=super.onKeyDown(keyCode, event);
			}
		}else{
			isd=super.onKeyDown(keyCode, event);
		}
		return isd;
	}
	
//handler处理
	@Override
	public boolean handleMessage(Message msg) {
		// Any result closes the progress dialog, even a code with no case below, such as
		// GET_IMAGE_URL_RESULT. A subclass that overrides this method sees those codes.
		if (dialogProgress != null) {
			dialogProgress.cancel();
		}
		switch(msg.what){
		case GET_DETAIL_INFO_SUCCESS:
			setDataOnView();
			break;
			//以下收藏结果
		case SEND_COLLECTION_INFO_SUCCESS:
			Constants.makeToast(DetailBase.this,R.string.toast_collect_success);
			isCollected=true;
			btnCollection.setClickable(true);
			btnCollection.setImageResource(R.drawable.star_red);
			updateUnreadInfo();
			break;
		case SEND_COLLECTION_INFO_FAIL:
			Constants.makeToast(DetailBase.this,R.string.toast_collect_fail);
			isCollected=false;
			btnCollection.setClickable(true);
			btnCollection.setImageResource(R.drawable.star);
			break;
		// "Success" here means the '1' query returned 0, which means the item is not collected, so
		// the star shows empty. CHECK_COLLECTION_INFO_FAIL, for return value 1, means it is
		// collected.
		case CHECK_COLLECTION_INFO_SUCCESS:
			isCollected=false;
			btnCollection.setImageResource(R.drawable.star);
			btnCollection.setClickable(true);
			break;
		case CHECK_COLLECTION_INFO_FAIL:
			isCollected=true;
			btnCollection.setImageResource(R.drawable.star_red);
			btnCollection.setClickable(true);
			break;
		case DELETE_COLLECTION_INFO_SUCCESS:
			Constants.makeToast(DetailBase.this,R.string.txt_cancel_collection_success);
			isCollected=false;
			btnCollection.setImageResource(R.drawable.star);
			btnCollection.setClickable(true);
			updateUnreadInfo();
			break;
		case DELETE_COLLECTION_INFO_FAIL:
			btnCollection.setClickable(true);
			Constants.makeToast(DetailBase.this,R.string.txt_cancel_collection_fail);
			break;
		// A disabled button means an add request was in progress, so the optimistic
		// isCollected=true is undone. If the button is still enabled, the state is left as it is.
		case NET_CONNECT_ERROR:
			if(btnCollection!=null&&!btnCollection.isClickable()){
				isCollected=false;
				btnCollection.setClickable(true);
				btnCollection.setImageResource(R.drawable.star);
			}
			
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}
	/**
	 * Refreshes the user's unread counts on a worker thread after the collection changes. The
	 * result is not used here.
	 */
	protected void updateUnreadInfo(){
		new Thread(){
			public void run(){
		JsonParseUtil.getUserUnreadInfo(UserInfo.getUserInfo());
			}
		}.start();
	}
	
	/**
	 * Hook for subclasses, called on GET_DETAIL_INFO_SUCCESS to fill the views with the loaded
	 * detail.
	 */
	protected void setDataOnView(){};

//滑动处理
	public GestureDetector gestureDetector;
	//右滑时纵向偏移小于该距离才关闭页面
	private static final int MIN_FLING_DISTANCE_OF_Y=80;
	/**
	 * Raw screen coordinates of the last touch-down, saved in onDown for subclasses to read.
	 */
	private int touchX;
	private int touchY;
	private OnGestureListener onGestureListener=new OnGestureListener() {
		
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
			return false;
		}
		
		@Override
		public void onLongPress(MotionEvent e) {
			
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// A fling that isPictureLocation marks is consumed once and closes nothing.
			if(isPictureLocation){
				isPictureLocation=false;
				return true;
			}
			// Only a mostly horizontal fling counts, and any such fling is reported as handled,
			// even a leftward one.
			if(Math.abs(velocityY)<Math.abs(velocityX)){
				if(velocityX>0){
					// Closes the page only on a rightward fling that stays nearly level. For
					// example, a start at rawY 300 and an end at 350 gives 50, under 80, so the
					// page closes. An end at 400 gives 100, and the page stays open.
					if(Math.abs(e1.getRawY()-e2.getRawY())<MIN_FLING_DISTANCE_OF_Y){
						finish();
					}
				}
				return true;
			}
			return false;
		}
		
		@Override
		public boolean onDown(MotionEvent e) {
			// Returns false so that a touch-down still reaches child views.
			setTouchX((int)e.getRawX());
			setTouchY((int)e.getRawY());
			return false;
		}
	};
	protected void setTouchX(int x){
		touchX=x;
	}
	protected void setTouchY(int y){
		touchY=y;
	}
	protected int getTouchX(){
		return touchX;
	}
	protected int getTouchY(){
		return touchY;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child consumed go to the detector, or to the default handling before
		// initHeadViews has created it.
		if(gestureDetector!=null){
			return gestureDetector.onTouchEvent(event);
		}else{
			return super.onTouchEvent(event);
		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each event goes to the detector before the views get it, so swipes are noticed over
		// child views too. Its result is ignored so the normal dispatch still happens.
		if(gestureDetector!=null){
			gestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

/**
	 * @Function: addToCollection 
	 * @Description:添加收藏
	 *
	 * @param type  文章类别或图片类别
	 * @param style  文章类别源或者图片来源
	 * @param infoId 文章Id或者图片id
	 */
	protected void addToCollection(final char type,final char style,final long infoId){
		// A user who is not logged in gets a toast and nothing is sent.
		if(!UserInfo.getUserInfo().checkIfLogin(this)){
			Constants.makeToast(this,R.string.toast_login_collect);
			return;
		}
		//如果是图片浏览状态，就直接忽略isCollection状态
		if(!(this instanceof PictureBrowserActivity)){
			//如果已经收藏，并且按钮处于可点击状态（保证此种情况每次只能对服务端发送删除一次收藏信息的请求）-->取消收藏
			if(isCollected&&btnCollection.isClickable()){
				// A second tap on an already collected item removes it. Only an enabled button
				// gets here, so one tap sends only one delete.
				cancelCollection(type, style, infoId);
				return;
			}
			// The state is set before the server answers, and the button is disabled until
			// handleMessage enables it again for any result code.
			isCollected=true;
			btnCollection.setClickable(false);
		}
		//上传收藏通知给服务器
		Thread collectionThread=new Thread(){
			public void run(){
				//'1' 查询收藏状态
				int ret=JsonParseUtil.sendCollectionInfo(UserInfo.getUserInfo().getUsername(),type,style,infoId, '1'); 
				//如果未收藏
				if(ret==0){	
					// The query returned 0, which means not collected, so mode '2' adds the item.
					// The add result maps 0, 1 and other values to success, failure and network
					// error.
					ret=JsonParseUtil.sendCollectionInfo(UserInfo.getUserInfo().getUsername(),type,style, infoId, '2'); 
					Message message=new Message();
					message.obj=infoId;
					if(ret==0){
						message.what=SEND_COLLECTION_INFO_SUCCESS;
					}else if(ret==1){
						message.what=SEND_COLLECTION_INFO_FAIL;
					}else{
						message.what=NET_CONNECT_ERROR;
					}
					handler.sendMessage(message);
				//如果已收藏
				}else if(ret==1){
					// The item is already collected on the server, so this worker thread starts a
					// delete, and the result arrives as a DELETE code instead of a SEND code.
					cancelCollection(type, style, infoId);
				}else{
					Message message=new Message();
					message.obj=infoId;
					message.what=NET_CONNECT_ERROR;
					handler.sendMessage(message);
				}
			}
		};
		collectionThread.start();
	}
	
/**
	 * @Function: checkCollectionState 
	 * @Description: 检验收藏状态
*
	 * @param type 
	 * @param style
	 * @param infoId
	 */
	protected void checkCollectionState(final char type,final char style,final long infoId){
		// When checkIfLogin returns false, nothing is queried and the button keeps its current
		// state.
		if(UserInfo.getUserInfo().checkIfLogin(this))
		{
			//向服务器查询收藏状态
			Thread collectionThread=new Thread(){
				public void run(){
					//'1' 查询收藏状态
					int ret=JsonParseUtil.sendCollectionInfo(UserInfo.getUserInfo().getUsername(),type,style,infoId, '1'); 
					Message message=new Message();
					message.obj=infoId;
					if(ret==0){
						// A return of 0 means the item is not collected, and 1 means it is. Any
						// other value is handled as a network error.
						message.what=DetailBase.this.CHECK_COLLECTION_INFO_SUCCESS;
					}else if(ret==1){
						message.what=DetailBase.this.CHECK_COLLECTION_INFO_FAIL;
					}else{
						message.what=NET_CONNECT_ERROR;
					}
					handler.sendMessage(message);
				}
			};
			collectionThread.start();
		}
	}
	
/**
	 * @Function: cancelCollection 
	 * @Description: 取消收藏
	 *
	 * @param type
	 * @param style
	 * @param infoId
	 */
	protected void cancelCollection(final char type,final char style,final long infoId)
	{
		//实现 取消收藏接口
		Thread cancelThread=new Thread()
		{
			@Override
			public void run()
			{
				//取消收藏 
				int ret=JsonParseUtil.sendCollectionInfo(UserInfo.getUserInfo().getUsername(),type,style, infoId, '3');
				// The infoId goes into message.obj, but this class's handleMessage does not read
				// it.
				Message message = new Message();
				message.obj=infoId;
				if (ret == 0)
				{
					message.what = DELETE_COLLECTION_INFO_SUCCESS;
				} else if (ret == 1)
				{
					message.what = DELETE_COLLECTION_INFO_FAIL;
				} else
				{
					message.what = NET_CONNECT_ERROR;
				}
				handler.sendMessage(message);
			}
		};
		cancelThread.start();
	}


  //以下share to weixin使用的类似函数

	protected UMSocialService mController;
	protected String appID="YOUR_WEIXIN_APP_ID";
	
	protected String Url="http://www.umeng.com/social";
	/**
	 * shareType and shareId are filled from the last parsed share URL, and shareRunnable reads
	 * them after a share succeeds.
	 */
	protected char shareType='0';
	protected String shareId="";
	
	protected void configSSO(){
		// Registers the QZone SSO handler that onActivityResult later looks up by request code.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share",RequestType.SOCIAL);
		mController.getConfig().setSsoHandler(new QZoneSsoHandler(this));
	}
	protected void shareToWexin(String url, String title, String logoUrl){
		// StringUtil.isNull decides when the default Url is used.
		if(StringUtil.isNull(url))
			url=Url;

		// Takes the id between the last '/' and the first '-' after it and the type from the last
		// character. For example, ".../123-5" gives shareId "123" and shareType '5'. If the url
		// lacks '/' or a '-' after it, the previous values stay and shareRunnable reports them.
		if(url.lastIndexOf('/')!=-1&&url.indexOf('-',url.lastIndexOf('/'))!=-1){
			shareType=url.charAt(url.length()-1);
			shareId=url.substring(url.lastIndexOf('/')+1,url.indexOf('-',url.lastIndexOf('/')));
		}
		// Registers WeChat with the final url, so the shared item links to that address.
		UMWXHandler wxHandler=mController.getConfig().supportWXPlatform(mContext, appID, url);
		UMImage urlImage=null;
		// Uses a remote image when logoUrl is not empty, and the bundled app icon otherwise.
		if(logoUrl!=null&&!"".equals(logoUrl))
			urlImage=new UMImage(mContext,logoUrl);
		else
			urlImage=new UMImage(mContext,BitmapFactory.decodeResource(getResources(), R.drawable.icon));
		if(title==null||"".equals(title))
			title=getString(R.string.show_share_tip);
		wxHandler.setWXTitle(title);
		
		mController.setShareContent(title);
		mController.setShareMedia(urlImage);
		// The result arrives in snsPostListener, which reports a successful share to the server.
		mController.postShare(mContext, SHARE_MEDIA.WEIXIN, snsPostListener);
	}
	protected void shareToCircle(String url, String title, String logoUrl){
		if(StringUtil.isNull(url))
			url=Url;

		// Same URL parsing as in shareToWexin. A URL that does not match keeps the shareType and
		// shareId of the previous share.
		if(url.lastIndexOf('/')!=-1&&url.indexOf('-',url.lastIndexOf('/'))!=-1){
			shareType=url.charAt(url.length()-1);
			shareId=url.substring(url.lastIndexOf('/')+1,url.indexOf('-',url.lastIndexOf('/')));
		}
		//微信朋友圈
		UMWXHandler circleHandler=mController.getConfig().supportWXCirclePlatform(DetailBase.this,appID,url);
		UMImage urlImage=null;
		if(logoUrl!=null&&!"".equals(logoUrl))
			urlImage=new UMImage(DetailBase.this,logoUrl);
		else
			urlImage=new UMImage(DetailBase.this,BitmapFactory.decodeResource(getResources(), R.drawable.icon));
		if(title==null||"".equals(title))
			title=getString(R.string.show_share_tip);
		circleHandler.setCircleTitle(title);
		
		mController.setShareContent(title);
		mController.setShareImage(urlImage);
		mController.postShare(mContext, SHARE_MEDIA.WEIXIN_CIRCLE, snsPostListener);
	}
	protected void shareToQQ(String url, String title, String logoUrl){
		if(StringUtil.isNull(url))
			url=Url;

		if(url.lastIndexOf('/')!=-1&&url.indexOf('-',url.lastIndexOf('/'))!=-1){
			shareType=url.charAt(url.length()-1);
			shareId=url.substring(url.lastIndexOf('/')+1,url.indexOf('-',url.lastIndexOf('/')));
		}
		// QQ is registered with the link url, and the title is used as the share text.
		mController.getConfig().supportQQPlatform(DetailBase.this, url);
		UMImage urlImage=null;
		if(logoUrl!=null&&!"".equals(logoUrl))
			urlImage=new UMImage(DetailBase.this,logoUrl);
		else
			urlImage=new UMImage(DetailBase.this,BitmapFactory.decodeResource(getResources(), R.drawable.icon));
		if(title==null||"".equals(title))
			title=getString(R.string.show_share_tip);
		
		mController.setShareContent(title);
		mController.setShareImage(urlImage);
		mController.postShare(mContext, SHARE_MEDIA.QQ, snsPostListener);
	}

	protected void shareToSMS(String url, String title, String logoUrl){
		if(StringUtil.isNull(url))
			url=Url;

		if(url.lastIndexOf('/')!=-1&&url.indexOf('-',url.lastIndexOf('/'))!=-1){
			shareType=url.charAt(url.length()-1);
			shareId=url.substring(url.lastIndexOf('/')+1,url.indexOf('-',url.lastIndexOf('/')));
		}
		SmsShareContent smsShareContent= new SmsShareContent();
		UMImage urlImage=null;
		if(logoUrl!=null&&!"".equals(logoUrl))
			urlImage=new UMImage(this,logoUrl);
		else
			urlImage=new UMImage(this,BitmapFactory.decodeResource(getResources(), R.drawable.icon));
		if(title==null||"".equals(title))
			title=getString(R.string.show_share_tip);
		
		// The text message has the title and url on separate lines. directShare sends it straight
		// to the SMS target.
		smsShareContent.setShareContent(title+"\n"+url);
		smsShareContent.setShareImage(urlImage);
		mController.setShareMedia(smsShareContent);
		mController.directShare(mContext, SHARE_MEDIA.SMS,snsPostListener);
	}

	protected void shareToEmail(String url, String title, String logoUrl){
		if(StringUtil.isNull(url))
			url=Url;

		if(title==null||"".equals(title))
			title=getString(R.string.show_share_tip);

		if(url.lastIndexOf('/')!=-1&&url.indexOf('-',url.lastIndexOf('/'))!=-1){
			shareType=url.charAt(url.length()-1);
			shareId=url.substring(url.lastIndexOf('/')+1,url.indexOf('-',url.lastIndexOf('/')));
		}
		MailShareContent mailShareContent = new MailShareContent();
		// The email gets the title as its subject and the url as its body, and no image is
		// attached.
		mailShareContent.setTitle(title);
		mailShareContent.setShareContent(url);
		mController.setShareMedia(mailShareContent);
		mController.directShare(mContext, SHARE_MEDIA.EMAIL, snsPostListener);
	}

	private SnsPostListener snsPostListener = new SnsPostListener() {
		
		@Override
		public void onStart() {
			Toast.makeText(mContext, "分享开始", Toast.LENGTH_SHORT).show();
		}

		
		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode,
				SocializeEntity entity) {
			String showText = "分享失败";
			// Only code 200 counts as success. Only then is the share reported on a worker thread
			// through shareRunnable.
			if (eCode == 200) {
				showText = "分享成功";
				Toast.makeText(mContext, showText, Toast.LENGTH_SHORT).show();
				new Thread(shareRunnable).start();
			} else {
				// For a failed QQ share no toast is shown. For other targets, -101 shows the
				// not-authorized text and any other code shows the generic failure text.
				if (!platform.equals(SHARE_MEDIA.QQ)) {					
					if (eCode == -101) {
						showText = "没有授权";
					}
					Toast.makeText(mContext, showText, Toast.LENGTH_SHORT)
							.show();
				}
			}

		}
		};
	protected Runnable shareRunnable=new Runnable() {
		
		@Override
		public void run() {
			String url="";
			// The format fills style, account and image id in that order, with the username
			// URL-encoded. The server response is ignored.
			String urlName="/common/share?style=%s&account=%s&imid=%s";
			url=UrlUtil.createRequestUrl(urlName,String.valueOf(shareType),
					URLEncoder.encode(UserInfo.getUserInfo().getUsername()),shareId);
			HttpUtil.getStringFromHttp(url, "utf-8");
		}
	};
	
	protected void getImageTrueUrl(final long imgId,final int actionType){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url="";
				String urlName="/common/downimage?imageid=%s";
				url=UrlUtil.createRequestUrl(urlName, String.valueOf(imgId));
				String addrUrl=HttpUtil.getStringFromHttp(url, "utf-8");
				// A null or empty response both become "", so whoever handles GET_IMAGE_URL_RESULT
				// can test a single empty value.
				if(addrUrl==null||addrUrl.length()==0)
					addrUrl="";
				Message message=new Message();
				// The caller's action type goes back in arg1, so one message code can serve both
				// share and download.
				message.arg1=actionType;
				message.obj=addrUrl;
				message.what=GET_IMAGE_URL_RESULT;
				handler.sendMessage(message);
			}
		}).start();
	}
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/*使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
		// Only a request code that matches a registered SSO handler is forwarded. Other results go
		// only to the superclass.
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a dialog that is still showing when the activity is destroyed.
		if(dialogProgress!=null&&dialogProgress.isShowing())
			dialogProgress.dismiss();
	}
	protected void sendUserBindOtherPlatformtInfo(){
		// Needs preference from initHeadViews. The request is sent only while the stored flag for
		// this user is unset.
		if(!preference.getBindPlatformInfo(UserInfo.getUserInfo().getUsername())){
			new Thread(){
				public void run() {
					int ret=JsonParseUtil.sendUserBindOtherPlatform(UserInfo.getUserInfo().getUsername());
					// The flag is saved only when the server returns 0, so a failed request is
					// tried again on a later call.
					if(ret==0){
						preference.setBindPlatformInfo(UserInfo.getUserInfo().getUsername());
					}
				}
			}.start();
		}
	}




}
