/*
 * Shows a paged list of comments either for a seller (comment type 'h') or for a news item (any
 * other type), with new and hot tabs, posting, replying and liking available for news items only.
 * Pages are fetched on worker threads when the list asks to load more. Each worker appends its
 * page to the shared list through handler.post and then sends a result code, which handleMessage
 * turns into view updates. Tapping a news comment first fetches its reply count, then opens a
 * floating menu window for like, reply, share and copy. While that window is shown, any touch or
 * key press only closes it.
 */
package com.velsatra.hongyi.hb.ui.life.interact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.bean.detail.Comment;
import com.velsatra.hongyi.hb.bean.detail.SellerComment;
import com.velsatra.hongyi.hb.network.ConnectionDetector;
import com.velsatra.hongyi.hb.network.HttpUtil;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.network.UrlUtil;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.DebugLog;
import com.velsatra.hongyi.hb.tools.StringUtil;
import com.velsatra.hongyi.hb.ui.life.base.CommentAdapter;
import com.velsatra.hongyi.hb.ui.life.detail.DetailBase;
import com.velsatra.hongyi.hb.ui.util.CommonProgressDialog;
import com.velsatra.hongyi.xlist.XListView;
import com.velsatra.hongyi.xlist.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("CutPasteId")
public class CommentActivity extends DetailBase implements OnClickListener,IXListViewListener{
	/**
	 * Tab selectors for news mode; the chosen value is also passed as the type argument of
	 * getInformationComment.
	 */
	private final int COMMENT_TYPE_NEW = 1;
	private final int COMMENT_TYPE_HOT = 2;
	
	/**
	 * Decides which worker startUploadComment starts. The float menu's reply item sets
	 * ACTION_TYPE_REPLY, and a successful reply resets it to ACTION_TYPE_ADD.
	 */
	private final int ACTION_TYPE_ADD = 1;
	private final int ACTION_TYPE_REPLY = 2;
	
	/**
	 * Message codes that worker threads send through handler and that handleMessage switches on.
	 */
	private final int GET_COMMENT_INFO_SUCCESS = 15;
	private final int GET_COMMENT_INFO_FAIL = 16;
	private final int ADD_COMMENT_SUCCESS = 17;
	private final int ADD_COMMENT_FAIL = 18;
	private final int REPLY_COMMENT_SUCCESS = 19;
	private final int REPLY_COMMENT_FAIL = 20;
	private final int SUPPORT_COMMENT_SUCCESS = 21;
	private final int SUPPORT_COMMENT_FAIL = 22;
	private final int GET_COMMENT_REPLY_COUNT = 23;
	
	private int type = COMMENT_TYPE_NEW;
	/**
	 * Set whenever the news list behind the adapter changes (tab switch or reload), so
	 * setDataOnView builds a new adapter over the current list; it is cleared once that is done.
	 */
	private boolean isTypeChangged = false;
	private WindowManager wm = null;  
	private WindowManager.LayoutParams wmParams = null; 
	
	private int colorId;
	private Button btnSend;
	/**
	 * Seller-mode counterparts of newsPageIndex and newsTotalComment.
	 */
	private int pageIndex = 1;
	/**
	 * Next page to request and the total reported by the server, with index 0 for the new tab and
	 * 1 for the hot tab. A total of -1 never equals a list size, so the first request always goes
	 * out.
	 */
	private int[] newsPageIndex = {1,1};
	private int totalComment = -1;
	private int[] newsTotalComment = {-1,-1};
	private List<SellerComment> sellerCommentlist;
	private List<Comment> newsCommentlist;
	private List<Comment> hotNewsCommentlist;
	/**
	 * Index, in the current tab's list, of the comment the float menu acts on; it equals the item
	 * position minus one.
	 */
	private int currentIndex = 0;
	private long newsId;
	private String newsTitle;
	private long sellerId;
	private int actionType = ACTION_TYPE_ADD;
	private int fromChannelId = 0;
	private int floatFingerResId;
	
	private CommonProgressDialog dialogProgress;
	private CommentAdapter adapter;
	private LinearLayout ll_comment;
	private LinearLayout ll_send;
	private XListView listComment;
	private TextView txtNewComment;
	private TextView txtHotComment;
	private TextView txtSupport;
	private TextView txtReply;
	private EditText editComment;
	private TextView txtCommentTheme;
	private TextView txtNoData;
	private TextView btnAddComment;
	/**
	 * 'h' selects seller mode. Any other value selects news mode, is sent to the server as the
	 * type, and keys the stored like state.
	 */
	private char commentType;
	/**
	 * The comment that the float menu and a reply act on; set by an item click and refreshed after
	 * a like succeeds.
	 */
	private Comment comment;
	/**
	 * Edit box backgrounds indexed by channel id, so fromChannelId must lie in 0..8.
	 */
	private int[] backgroundRes = new int[]{R.drawable.edit_bg_foodie,R.drawable.edit_bg_foodie,R.drawable.edit_bg_foodie,
			R.drawable.edit_bg_foodie,R.drawable.edit_bg_foodie,R.drawable.edit_bg_foodie,R.drawable.edit_bg_foodie,
			R.drawable.edit_bg_foodie,R.drawable.edit_bg_foodie};
	
	/**
	 * getNewsComment shows the progress dialog only on its first call.
	 */
	private boolean isFirstUpdate = true;
	private LinearLayout llSupport;
	private LinearLayout llReply;
	private LinearLayout llShare;
	private LinearLayout llCopy;
	/**
	 * The floating menu window, non-null while the menu is shown; dispatchTouchEvent and onKeyDown
	 * check it.
	 */
	private View floatView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.user_comment);
		initViews();
	}
	
	/**
	 * Reads the mode and ids from the intent extras, binds the views, then wires either the
	 * news-only or the seller-only controls. Without extras, commentType stays '\0', so news mode
	 * is used with newsId 0.
	 */
	private void initViews(){
		initHeadViews();
		setTitle(getString(R.string.title_comment));
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			this.commentType = bundle.getChar("comment_type");
			this.fromChannelId = bundle.getInt("channel_id");
			if('h' == this.commentType){
				this.sellerId = bundle.getLong("seller_id");
			}
			else{
				this.newsId = bundle.getLong("news_id");
				this.newsTitle = bundle.getString("news_title");
			}
		}
		this.btnAddComment = (TextView) findViewById(R.id.txt_right);
		this.btnSend = (Button) findViewById(R.id.btn_send);
		this.txtCommentTheme = (TextView) findViewById(R.id.comment_theme);
        this.listComment = (XListView) findViewById(R.id.comment_list);
        this.ll_comment = (LinearLayout) findViewById(R.id.ll_comment_title);
		this.txtNewComment = (TextView) findViewById(R.id.new_comment);
		this.txtHotComment = (TextView) findViewById(R.id.hot_comment);
		this.editComment = (EditText) findViewById(R.id.edit_comment);
		this.ll_send = (LinearLayout) findViewById(R.id.ll_send);
		this.txtNoData = (TextView) findViewById(R.id.txt_no_data);
		setTipViewColor();	
		if('h' != this.commentType){
			this.txtCommentTheme.setText(newsTitle);
			this.btnSend.setOnClickListener(this);
			this.txtHotComment.setOnClickListener(this);
			this.txtNewComment.setOnClickListener(this);
			this.btnAddComment.setVisibility(View.INVISIBLE);

		}
		else{
			this.ll_comment.setVisibility(View.GONE);
			this.txtCommentTheme.setVisibility(View.GONE);
			this.ll_send.setVisibility(View.GONE);
			this.btnAddComment.setOnClickListener(this);
		}
		this.listComment.setOnItemClickListener(this.onItemClickListener);
		// Pull-to-refresh stays off and onRefresh does nothing, so loading goes only through
		// load-more, where onLoadMore calls getData.
		this.listComment.setPullLoadEnable(true);
		this.listComment.setPullRefreshEnable(false);
		this.listComment.setXListViewListener(this);
		this.listComment.startLoadMore();
	}
	
	/**
	 * Applies the orange theme and the like icon. fingerResId is inherited and handed to each news
	 * adapter; floatFingerResId is used by the float menu.
	 */
	private void setTipViewColor(){
		btnSend.setBackgroundColor(getResources().getColor(R.color.color_orange));
		editComment.setBackgroundResource(backgroundRes[this.fromChannelId]);
		colorId = R.color.color_orange;
		txtNewComment.setTextColor(getResources().getColor(colorId));
		fingerResId = R.drawable.zan_color;
		floatFingerResId = R.drawable.zan_color;
	}

	/**
	 * Binds the list for the current mode and tab. It rebuilds the adapter only when none exists
	 * or isTypeChangged is set, because each adapter is built over one specific list. An empty
	 * list hides the list view and shows txtNoData. Runs on GET_COMMENT_INFO_SUCCESS, after the
	 * posted append has already run.
	 */
	@Override
	protected void setDataOnView(){		
		if('h' != commentType){
			if(type == COMMENT_TYPE_NEW){
				if(listComment.getAdapter() == null || isTypeChangged){
					adapter = new CommentAdapter(CommentActivity.this,newsCommentlist,fingerResId);
					listComment.setAdapter(adapter);
					isTypeChangged = false;
				}		
				if(newsCommentlist.size() == 0)
				{
					txtNoData.setVisibility(View.VISIBLE);
					listComment.setVisibility(View.INVISIBLE);
				}else{
					txtNoData.setVisibility(View.GONE);
					listComment.setVisibility(View.VISIBLE);
				}
			}else{
				if(listComment.getAdapter() == null || isTypeChangged){
					adapter = new CommentAdapter(CommentActivity.this,hotNewsCommentlist,fingerResId);
					listComment.setAdapter(adapter);
					isTypeChangged = false;
				}
				if(hotNewsCommentlist.size() == 0)
				{
					txtNoData.setVisibility(View.VISIBLE);
					listComment.setVisibility(View.INVISIBLE);
				}else{
					txtNoData.setVisibility(View.GONE);
					listComment.setVisibility(View.VISIBLE);
				}
			}						
		}else{
			// Seller mode has no tabs, so its adapter is built once.
			if(listComment.getAdapter() == null){
				adapter = new CommentAdapter(CommentActivity.this,sellerCommentlist);
				listComment.setAdapter(adapter);
			}
			if(sellerCommentlist.size() == 0)
			{
				txtNoData.setVisibility(View.VISIBLE);
				listComment.setVisibility(View.INVISIBLE);
			}else{
				txtNoData.setVisibility(View.GONE);
				listComment.setVisibility(View.VISIBLE);
			}
		}
		// Refreshes the rows for appended pages when the adapter is reused.
		adapter.notifyDataSetChanged();		
	}
	
	/**
	 * Creates the lists on first use, then starts the worker for the current mode; news loads
	 * fetch the currently selected tab.
	 */
	private void getData(){
		if('h' != commentType){
			if(newsCommentlist == null){
				newsCommentlist = new ArrayList<Comment>();
			}
			if(hotNewsCommentlist == null){
				hotNewsCommentlist = new ArrayList<Comment>();
			}
			getNewsComment(type);		
		}else{
			if(sellerCommentlist == null){
				sellerCommentlist = new ArrayList<SellerComment>();
			}
			new Thread(new getSellerCommentThread()).start();
		}
	}
	
	/**
	 * Shows the progress dialog on the first call only, then starts a page fetch for the given
	 * tab.
	 */
	private void getNewsComment(int type){
		if(isFirstUpdate){
			if(dialogProgress == null){
				dialogProgress = new CommonProgressDialog(CommentActivity.this,R.style.Theme_dialog);
			}
			dialogProgress.show();
			isFirstUpdate = false;
		}		
		new Thread(new getNewsCommentThread(type)).start();
	}
	
	/**
	 * Fetches the next page for the tab captured at construction, so a tab switch during the
	 * request still appends to the list it was asked for.
	 */
	private class getNewsCommentThread implements Runnable{
		private int type;
		public getNewsCommentThread(int type){
			this.type = type;
		}
		@Override
		public void run() {	
			if(!ConnectionDetector.isNetworkAvailable(CommentActivity.this)){
				handler.sendEmptyMessage(GET_COMMENT_INFO_FAIL);
				Constants.makeToast(CommentActivity.this, R.string.toast_network_is_closed);
				return;
			}
			int index = 0;
			if(type == COMMENT_TYPE_NEW){
				index = newsPageIndex[0];
				// When every comment is loaded (size equals total), no request is made. SUCCESS is
				// still sent, so the view refreshes and handleMessage ends load-more. For example,
				// total 20 with 20 loaded returns here.
				if(newsCommentlist.size() == newsTotalComment[0])
				{
					handler.sendEmptyMessage(GET_COMMENT_INFO_SUCCESS);
					return;
				}
			}else{
				index = newsPageIndex[1];
				if(hotNewsCommentlist.size() == newsTotalComment[1])
				{
					handler.sendEmptyMessage(GET_COMMENT_INFO_SUCCESS);
					return;
				}
			}
			ConnResult<List<Comment>> result = 
					JsonParseUtil.getInformationComment(newsId, type,index,String.valueOf(commentType));
			if(result != null){
				if(type == COMMENT_TYPE_NEW){
					// The total is refreshed from every response.
					newsTotalComment[0] = result.getTotalNum();
				}else{
					newsTotalComment[1] = result.getTotalNum();
				}
				List<Comment> templist = result.getResultObject();
				if(templist != null){
					// Marks the comments this account liked before, from the stored preference,
					// before they reach the list.
					final List<Comment> page = updateZanClickedState(templist);
					// The lists behind the adapter change on the main thread, ahead of the message.
					handler.post(new Runnable() {
						public void run() {
							if(type == COMMENT_TYPE_NEW)
								newsCommentlist.addAll(page);
							else
								hotNewsCommentlist.addAll(page);
						}
					});
					// The page counter advances only after a page was received, so a failed
					// request retries the same page next time.
					if(type == COMMENT_TYPE_NEW){
						newsPageIndex[0]++;
					}
					else{
						newsPageIndex[1]++;
					}
					handler.sendEmptyMessage(GET_COMMENT_INFO_SUCCESS);
				}
				else
					handler.sendEmptyMessage(GET_COMMENT_INFO_FAIL);
			}
			else{
				handler.sendEmptyMessage(GET_COMMENT_INFO_FAIL);
			}			
		}
	}
	
	/**
	 * Seller-mode counterpart of getNewsCommentThread, using pageIndex and totalComment and no
	 * like state.
	 */
	private class getSellerCommentThread implements Runnable{
		@Override
		public void run() {
			if(!ConnectionDetector.isNetworkAvailable(CommentActivity.this)){
				handler.sendEmptyMessage(GET_COMMENT_INFO_FAIL);
				Constants.makeToast(CommentActivity.this, R.string.toast_network_is_closed);
			}
			else{
				// Same stop condition as the news worker; totalComment starts at -1, so the first
				// page is always fetched.
				if(sellerCommentlist.size() == totalComment)
				{
					handler.sendEmptyMessage(GET_COMMENT_INFO_SUCCESS);
					return;
				}
				ConnResult<List<SellerComment>> result = JsonParseUtil.getSellerComment(sellerId, pageIndex);
				if(result != null){
					totalComment = result.getTotalNum();
					final List<SellerComment> templist = result.getResultObject();
					if(templist != null){
						handler.post(new Runnable() {
							public void run() {
								sellerCommentlist.addAll(templist);
							}
						});
						pageIndex++;
						handler.sendEmptyMessage(GET_COMMENT_INFO_SUCCESS);
					}
				}
				else{
					handler.sendEmptyMessage(GET_COMMENT_INFO_FAIL);
				}
			}
		}
	}

	/**
	 * Opens the float menu as a separate window, replacing any open one. With Gravity.CENTER, x
	 * and y are offsets from the screen center. FLAG_NOT_FOCUSABLE leaves key input with the
	 * activity, whose onKeyDown then closes the menu.
	 */
	private void createFloatView(int x, int y) {
		if(floatView != null){
			removeFloatView();
		}
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE); 
		wmParams = new WindowManager.LayoutParams();  
        wmParams.type = LayoutParams.TYPE_PHONE;  
        
        wmParams.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;  
        
        wmParams.gravity = Gravity.CENTER;  
       
        wmParams.x =  x;  
        wmParams.y = y;  
        
        wmParams.width = LayoutParams.WRAP_CONTENT; 
        wmParams.height = LayoutParams.WRAP_CONTENT;  
        wmParams.format = 1;  
        floatView = LayoutInflater.from(CommentActivity.this).inflate(R.layout.float_menu, null);
        wm.addView(floatView, wmParams); 
        // Must follow inflation, since initFloatViews reads from floatView and from comment.
        initFloatViews();
        
	}
	
	/**
	 * Appends the like and reply counts to the menu labels and colors the text from index 2 to the
	 * end, which assumes two-character labels. For example, a two-character label followed by 15
	 * colors just "15". A comment already liked gets the colored finger icon above its label.
	 */
	private void initFloatViews(){
		llSupport = (LinearLayout) floatView.findViewById(R.id.ll_support);
		llReply = (LinearLayout) floatView.findViewById(R.id.ll_reply);
		llShare = (LinearLayout) floatView.findViewById(R.id.ll_share);
		llCopy = (LinearLayout) floatView.findViewById(R.id.ll_copy);
		
		txtSupport = (TextView) floatView.findViewById(R.id.support);
		txtReply = (TextView) floatView.findViewById(R.id.reply);
		SpannableStringBuilder spannableString = new SpannableStringBuilder(txtSupport.getText() 
				+ String.valueOf(comment.getGoodAmount())); 
		spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(colorId))  
		, 2, spannableString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		txtSupport.setText(spannableString); 
		
		if(comment.isZanClicked){
			Drawable drawable = getResources().getDrawable(floatFingerResId);
			txtSupport.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
		}
		
		spannableString = new SpannableStringBuilder(txtReply.getText() 
				+ String.valueOf(comment.replyAmount)); 
		spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(colorId))  
		, 2, spannableString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		txtReply.setText(spannableString); 
		
		llSupport.setOnClickListener(onClickListener);
		llReply.setOnClickListener(onClickListener);
		llShare.setOnClickListener(onClickListener);
		llCopy.setOnClickListener(onClickListener);
	}
	
	/**
	 * Position 0 is skipped and position-1 is used as the list index, so the list's first row is
	 * treated as a header. Seller comments open no menu, and the menu opens only after the reply
	 * count comes back.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
			if(position != 0 && 'h' != commentType){
				currentIndex = position-1;
				if(type == COMMENT_TYPE_NEW){
					comment = newsCommentlist.get(currentIndex);
				}
				else{
					comment = hotNewsCommentlist.get(currentIndex);
				}
				getCommentReplyCount(comment.id);	
			}
		}		
	};
	
	private void removeFloatView(){
		if(floatView != null){
			wm.removeView(floatView);
	        floatView = null;
		}
	}
	
	/**
	 * Closes the float menu so its window does not outlive the visible activity.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		removeFloatView();
	}
	
	/**
	 * Handles the activity's own buttons and ignores a click when IsMultiClick reports a repeat.
	 * Each tab case restyles both labels, sets the tab, marks isTypeChangged and requests that
	 * tab's next page. Switching back to a loaded tab keeps its list and resumes paging from where
	 * it stopped.
	 */
	@Override
	public void onClick(View view) {
		if(!IsMultiClick()){
			switch(view.getId()){
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_send:
				startUploadComment();
				break;
			case R.id.new_comment:
				txtNewComment.setTextColor(getResources().getColor(colorId));
				txtHotComment.setTextColor(getResources().getColor(R.color.color_gray));
				Drawable drawable = getResources().getDrawable(R.drawable.jj);
				txtNewComment.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable); 
				drawable = getResources().getDrawable(R.drawable.jjt);
				txtHotComment.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable); 
				type = COMMENT_TYPE_NEW;
				isTypeChangged = true;
				getNewsComment(type);
				break;
			case R.id.hot_comment:
				txtHotComment.setTextColor(getResources().getColor(colorId));
				txtNewComment.setTextColor(getResources().getColor(R.color.color_gray));
				drawable = getResources().getDrawable(R.drawable.jj);
				txtHotComment.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);  
				drawable = getResources().getDrawable(R.drawable.jjt);
				txtNewComment.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);  
				type = COMMENT_TYPE_HOT;
				isTypeChangged = true;
				getNewsComment(type);
				break;
			case R.id.txt_right:
				Intent intent = new Intent(CommentActivity.this,AddCommentActivity.class);
				startActivity(intent);
				break;
			}
		}
	}

	/**
	 * Float menu actions; every branch ends by closing the menu.
	 */
	private OnClickListener onClickListener = new OnClickListener(){
		@SuppressLint("NewApi")
		@Override
		public void onClick(View view) {
			switch(view.getId()){
			case R.id.ll_support:
				
				// A like already recorded for this account only shows a toast, so the same account
				// cannot send it twice from here.
				if(!comment.isZanClicked){
					sendSupportComment(comment.getId(),currentIndex);
				}else{
					Constants.makeToast(CommentActivity.this, R.string.toast_double_zan);
				}
				break;
			case R.id.ll_reply:
				ll_send.setVisibility(View.VISIBLE);
				editComment.requestFocus();
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
				// Reply mode makes the next btn_send reply to comment instead of adding a new
				// comment.
				actionType = ACTION_TYPE_REPLY;
				break;
			case R.id.ll_share:
				Intent intent = new Intent(CommentActivity.this,ShareActivity.class);
				intent.putExtra("channel_id", fromChannelId);
				startActivity(intent);
				break;
			case R.id.ll_copy:
				ClipboardManager cmb = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE); 
	            cmb.setText(comment.getContent()); 
	            Constants.makeToast(CommentActivity.this, R.string.txt_cppy_to_clipboard);
				break;
			}
			removeFloatView();
		}
	};
		
	/**
	 * Sends a like for commentId on a worker thread and reports SUPPORT_COMMENT_SUCCESS, or
	 * SUPPORT_COMMENT_FAIL with the server's failInfo. position is stored in currentIndex so
	 * handleMessage updates the right row. It shows dialogProgress without creating it, so a news
	 * load must have created it first.
	 */
	public void sendSupportComment(final long commentId, int position){	
		dialogProgress.show();
		currentIndex = position;
		new Thread(){
			public void run(){
				String result_str = HttpUtil.getStringFromHttp(UrlUtil.createRequestUrl("/common/goodAppraise?appraiseid=%s&account=%s",
						String.valueOf(commentId),UserInfo.getUserInfo().getUsername()), "utf-8");
				if(result_str != null){
					DebugLog.i("www", result_str);
					JSONObject result;
					try {
						result = new JSONObject(result_str);
						// A result of 0 means success; any other value carries failInfo for the
						// toast.
						if(result.getInt("result") == 0){
							handler.sendEmptyMessage(SUPPORT_COMMENT_SUCCESS);
						}
						else{
							Message message = new Message();
							message.what = SUPPORT_COMMENT_FAIL;
							message.obj = result.get("failInfo");
							handler.sendMessage(message);							
						}
					} catch (JSONException e) {
						DebugLog.w("www", e.getMessage(),e);
						handler.sendEmptyMessage(SUPPORT_COMMENT_FAIL);
					}
				}
				else{
					handler.sendEmptyMessage(SUPPORT_COMMENT_FAIL);
				}
			}
		}.start();
	}
	
	/**
	 * Requires a login and non-empty text, then shows the dialog and starts the add or reply
	 * worker according to actionType.
	 */
	private void startUploadComment(){
		if(!UserInfo.getUserInfo().checkIfLogin(this)){
			Constants.makeToast(this, getString(R.string.toast_not_login));
		}
		else{
			if(editComment.getText().length() == 0){
				Constants.makeToast(this, getString(R.string.review_content_cannot_be_null));
			}
			else{
				if(dialogProgress == null){
					dialogProgress = new CommonProgressDialog(this,R.style.Theme_dialog);
				}
				dialogProgress.show();
				if(actionType == ACTION_TYPE_ADD)
					new Thread(new uploadCommentThread()).start();
				else
					new Thread(new replyCommentThread()).start();
			}
		}
	}
	
	/**
	 * Posts the new comment as JSON and answers ADD_COMMENT_SUCCESS, or ADD_COMMENT_FAIL with
	 * failInfo when the server returns a nonzero result.
	 */
	class uploadCommentThread implements Runnable{
		@Override
		public void run() {
			JSONObject json = new JSONObject();  
	        try {  
	            json.put("imid", newsId);  
	            json.put("content", editComment.getText().toString());  	            
	            json.put("account", UserInfo.getUserInfo().getUsername());  
	            json.put("accountname", UserInfo.getUserInfo().getUserNickName());
	            json.put("type", String.valueOf(commentType));  
	        } catch (JSONException e) {  
	        	DebugLog.e("error", e.getMessage());
	        	handler.sendEmptyMessage(3);
	            return;  
	        } 
	        catch(Exception e){
				DebugLog.e("error", e.getMessage());
			}
	        try {
				String result = HttpUtil.getStringFromHttpPost("http://www.comment-server.example:8081/app/common/addAppraise", "utf-8", json.toString());
				DebugLog.e("www", "http://www.comment-server.example:8081/app/goodguy/addAppraise");
				DebugLog.e("www", json.toString());
				// A null or empty response counts as failure and carries no message.
				if(StringUtil.isNotNull(result)){
					DebugLog.i("www", result);
					JSONObject jsonObject = new JSONObject(result);
					int flag = jsonObject.getInt("result");
					if(flag == 0)  //成功
					{
						handler.sendEmptyMessage(ADD_COMMENT_SUCCESS);
					}
					else{
						Message message = new Message();
						message.what = ADD_COMMENT_FAIL;
						message.obj = jsonObject.get("failInfo");
						handler.sendMessage(message);
					}
				}
				else{
					handler.sendEmptyMessage(ADD_COMMENT_FAIL);
				}				
			} catch (JSONException e) {
				DebugLog.e("error", e.getMessage());
				handler.sendEmptyMessage(ADD_COMMENT_FAIL);
			}
			catch(Exception e){
				DebugLog.e("error", e.getMessage());
			}
			return;
		}
		 
	}
	
	/**
	 * Same flow as uploadCommentThread, adding the replied-to comment's author, nickname and text,
	 * with its id as parentid.
	 */
	class replyCommentThread implements Runnable{
		@Override
		public void run() {
			JSONObject json = new JSONObject();  
	        try {  
	            json.put("imid", newsId);  
	            json.put("content", editComment.getText().toString());  
	            json.put("beaccount", comment.getAccount());  
	            json.put("beaccountname", comment.getAccountNick());  
	            json.put("becontent", comment.getContent());  
	            json.put("parentid", String.valueOf(comment.getId()));  
	            json.put("account", UserInfo.getUserInfo().getUsername());  
	            json.put("accountname", UserInfo.getUserInfo().getUserNickName());
	            json.put("type", String.valueOf(commentType)); 
	        } catch (JSONException e) {  
	        	DebugLog.e("error", e.getMessage());
	            handler.sendEmptyMessage(3);
	            return;  
	        }
	        catch(Exception e){
				DebugLog.e("error", e.getMessage());
			}
	        try {
				String result = HttpUtil.getStringFromHttpPost("http://www.comment-server.example:8081/app/common/replyAppraise", "utf-8", json.toString());
				DebugLog.e("www", "http://www.comment-server.example:8081/app/common/replyAppraise");
				DebugLog.e("www", json.toString());
				if(StringUtil.isNotNull(result)){
					DebugLog.i("www", result);
					JSONObject jsonObject = new JSONObject(result);
					int flag = jsonObject.getInt("result");
					if(flag == 0)  //成功
					{
						handler.sendEmptyMessage(REPLY_COMMENT_SUCCESS);
					}
					else{
						Message message = new Message();
						message.what = REPLY_COMMENT_FAIL;
						message.obj = jsonObject.get("failInfo");
						handler.sendMessage(message);
					}
				}
				else{
					handler.sendEmptyMessage(REPLY_COMMENT_FAIL);
				}				
			} catch (JSONException e) {
				DebugLog.e("error", e.getMessage());
				handler.sendEmptyMessage(REPLY_COMMENT_FAIL);
			}
			catch(Exception e){
				DebugLog.e("error", e.getMessage());
			}
			return;
		}
		
	}

	/**
	 * Every message first closes the progress dialog and ends load-more, whatever its code.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if(dialogProgress != null)
			dialogProgress.cancel();
		if(listComment != null)
			listComment.stopLoadMore();
		switch(msg.what){
		case GET_COMMENT_INFO_SUCCESS:
			setDataOnView();
			break;
		case GET_COMMENT_INFO_FAIL:
			txtNoData.setVisibility(View.VISIBLE);
			break;
		case ADD_COMMENT_SUCCESS:
			// After adding, switches to the new tab and reloads it from page 1 with an empty list,
			// then restyles the tabs as the new_comment click does.
			type = COMMENT_TYPE_NEW;
			newsTotalComment[0]++;
			newsPageIndex[0] = 1;
			isTypeChangged = true;	
			newsCommentlist.clear();
			getNewsComment(type);			
			updateUnreadInfo();
			//更新列表
			editComment.setText("");
			Constants.makeToast(this, getString(R.string.toast_submit_comment_success));	
			txtNewComment.setTextColor(getResources().getColor(colorId));
			txtHotComment.setTextColor(getResources().getColor(R.color.color_gray));
			Drawable drawable = getResources().getDrawable(R.drawable.jj);
			txtNewComment.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable); 
			drawable = getResources().getDrawable(R.drawable.jjt);
			txtHotComment.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable); 
			break;
		case ADD_COMMENT_FAIL:
			if(msg.obj != null)
				Constants.makeToast(CommentActivity.this, msg.obj.toString());
			break;
		case REPLY_COMMENT_SUCCESS:
			// Reloads the current tab from page 1 and returns to add mode; a failed reply keeps
			// reply mode for the next send.
			updateCommentList();			
			updateUnreadInfo();
			//更新列表
			editComment.setText("");
			actionType = ACTION_TYPE_ADD;
			Constants.makeToast(this, getString(R.string.toast_reply_comment_success));
			break;
		case REPLY_COMMENT_FAIL:
			if(msg.obj != null)
				Constants.makeToast(CommentActivity.this, msg.obj.toString());
			break;
		case SUPPORT_COMMENT_SUCCESS:
			// Updates the liked comment in place and stores the like under mode, comment id and
			// account, so updateZanClickedState marks it again when pages are reloaded.
			if(type == COMMENT_TYPE_NEW){
				newsCommentlist.get(currentIndex).goodAmount++;
				newsCommentlist.get(currentIndex).isZanClicked = true;
				comment = newsCommentlist.get(currentIndex);
			}
			else{
				hotNewsCommentlist.get(currentIndex).goodAmount++;
				hotNewsCommentlist.get(currentIndex).isZanClicked = true;
				comment = hotNewsCommentlist.get(currentIndex);
			}
			preference.setCommentZanState(commentType, comment.id, 
					UserInfo.getUserInfo().getUsername(), true);
			adapter.notifyDataSetChanged();
			Constants.makeToast(CommentActivity.this, "  +1");
			break;
		case SUPPORT_COMMENT_FAIL:
			if(msg.obj != null)
				Constants.makeToast(CommentActivity.this, msg.obj.toString());
			break;
		case GET_COMMENT_REPLY_COUNT:
			// Stores the fetched count for initFloatViews, then opens the menu at the touch
			// height. getTouchY minus the list's top minus half the screen height gives the offset
			// from the center. For example, touch 900, top 200 and screen 1920 give y = 900 - 200
			// - 960 = -260.
			comment.replyAmount = msg.arg1;
			createFloatView(0,getTouchY() - listComment.getTop() - Constants.ScreenH/2);
			break;
		}
		return super.handleMessage(msg);
	}
	
	/**
	 * Clears the current tab's list, resets its page to 1 and reloads it; isTypeChangged makes
	 * setDataOnView bind a fresh adapter over the cleared list.
	 */
	private void updateCommentList(){
		if(type == COMMENT_TYPE_NEW){
			newsTotalComment[0]++;
			newsPageIndex[0] = 1;
			newsCommentlist.clear();
			type = COMMENT_TYPE_NEW;
		}
		else{
			newsTotalComment[1]++;
			newsPageIndex[1] = 1;
			hotNewsCommentlist.clear();
			type = COMMENT_TYPE_HOT;
		}
		isTypeChangged = true;
		getNewsComment(type);	
	}

	@Override
	public void onRefresh() {
	}

	/**
	 * Each load-more request fetches the next page for the current mode.
	 */
	@Override
	public void onLoadMore() {
		getData();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) { 
		if(floatView != null){
			removeFloatView();
			return true;
		}else{
			return super.dispatchTouchEvent(ev);
		}
	}   
	
	/** 浮动菜单显示时，按键只用于关闭浮动菜单 */   
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {    
		if (floatView != null) {     
			removeFloatView();     
			return true;    
		} else {     
			return super.onKeyDown(keyCode, event);    
		}   
	}
	
	/**
	 * 获取评论回复数
	 * @param commentId
	 */
	private void getCommentReplyCount(final long commentId){
		new Thread(new Runnable(){
			@Override
			public void run() {				
				// The count is handed to the main thread in arg1 of GET_COMMENT_REPLY_COUNT.
				int count = JsonParseUtil.getCommentReplyCount(commentId);
				Message message = new Message();
				message.arg1 = count;
				message.what = GET_COMMENT_REPLY_COUNT;
				handler.sendMessage(message);
			}}).start();
	}
	
	/**
	 * Sets isZanClicked on each comment the stored preference marks as liked by the current
	 * account, and returns the same list, or null for null input. Flags are only ever set here,
	 * never cleared.
	 */
	private List<Comment> updateZanClickedState(List<Comment> list){
		List<Comment> tempList = null;
		if(list != null){
			String account = UserInfo.getUserInfo().getUsername();
			for(Comment comment:list){
				if(preference.getCommentZanState(commentType, comment.id, account)){
					comment.isZanClicked = true;
				}
			}
			tempList = list;
		}
		return tempList;
	}
	
}
