/*
 * Shows one newspaper article as a LinearLayout. initWithAricleContent inflates the layout, fills
 * in the title, time, body and image list, then starts a background comment load and a
 * collection-state query. Comment and collection threads report back by posting message codes to a
 * Handler bound to this view, and handleMessage updates the comment area and the star button on
 * the UI thread. The share popup's items go through onShareClick, which builds a share URL from
 * the article id and comment type and hands it to one per-platform method of the social service. A
 * successful share is then reported to the server by shareRunnable.
 */
package com.velsatra.hongyi.hb.ui.media.information;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.application.HbPreference;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.bean.detail.Comment;
import com.velsatra.hongyi.hb.bean.media.NewspaperArticle;
import com.velsatra.hongyi.hb.network.ConnectionDetector;
import com.velsatra.hongyi.hb.network.HttpUtil;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.network.UrlUtil;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.StringUtil;
import com.velsatra.hongyi.hb.ui.life.interact.CommentActivity;
import com.velsatra.hongyi.hb.ui.life.interact.ShareActivity;
import com.velsatra.hongyi.hb.ui.util.CommonProgressDialog;
import com.velsatra.hongyi.hb.ui.util.CommonWidget;
import com.velsatra.hongyi.hb.ui.util.ImageViewWithUrl;
import com.velsatra.hongyi.hb.ui.util.MyTextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 报刊文章详情视图，包含评论、收藏与分享
 *
 */
public class ArticleContentItemView extends LinearLayout implements Handler.Callback
{
	/**
	 * Comment-load results posted by getNewsCommentThread. They share one switch in handleMessage
	 * with the collection codes, so every code must stay distinct.
	 */
	private static final int GET_COMMENT_INFO_SUCCESS = 1;
	private static final int GET_COMMENT_INFO_FAIL = 2;
	/**
	 * 收藏
	 */
	protected final int SEND_COLLECTION_INFO_SUCCESS = 4;
	/**
	 * The send codes come from addToCollection, the check codes from checkCollectionState and the
	 * delete codes from cancelCollection.
	 */
	protected final int SEND_COLLECTION_INFO_FAIL = 5;
	protected final int CHECK_COLLECTION_INFO_SUCCESS = 6;
	protected final int CHECK_COLLECTION_INFO_FAIL = 7;
	protected final int DELETE_COLLECTION_INFO_SUCCESS = 8;
	protected final int DELETE_COLLECTION_INFO_FAIL = 9;

	protected TextView title;
	protected Handler handler;
	protected Context mContext;
	/**
	 * 收藏
	 */
	protected ImageButton btnBack,btnCollection;
	/**
	 * Mirrors the star icon: true shows star_red and false shows star. addToCollection sets it to
	 * true before its request finishes, and handleMessage corrects it from the reply.
	 */
	protected boolean isCollected = false;

	/**
	 * 组件集
	 */
	private LinearLayout otherLayout;

	/**
	 * Page size. pageIndex advances only when a reply holds at least this many comments.
	 */
	private final int NUM_OF_ONE_PAGE = 10;

	/**
	 * 获取报纸新闻的评论内容
	 */
	private int totalComment = -1;
	/**
	 * 1-based page requested next by getNewsCommentThread. It is reset to 1 on each
	 * initWithAricleContent.
	 */
	private int pageIndex;
	private List<Comment> newsCommentlist;// 报刊新闻的评论

	/**
	 * Set to 'c' in initWithAricleContent. It is sent as the comment type to the server, as the
	 * "comment_type" and "type" extras, and as the final character of the share URL.
	 */
	private char commentType;
	private NewspaperArticle newspaperArticle;

	/**
	 * The popup most recently opened by initpopupwindow. It is kept so that shareOnclickListener
	 * can close it after a choice.
	 */
	private PopupWindow sharepopup;
	private Context context;
	/**
	 * A single placeholder bitmap, decoded once and given to every image view in the image list.
	 */
	private Bitmap defaultBitmap;

	public ArticleContentItemView(Context context)
	{
		super(context);
		this.context = context;
	}

	public ArticleContentItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Recycles the placeholder that every article image view shares, so call it only once the view
	 * is no longer shown. Drawing a recycled bitmap throws.
	 */
	public void release()
	{
		if (null != defaultBitmap)
		{
			defaultBitmap.recycle();
		}
		System.gc();
	}

	/**
	 * 设置报刊资讯文章详情
	 */

	public void initWithAricleContent(NewspaperArticle article,
			String parentUrl, String localRootPath)
	{
		// Per-article state is reset here, so the comment paging starts again from the first page.
		newsCommentlist = new ArrayList<Comment>();// 新闻评论的内容
		pageIndex = 1;
		// The handler must exist before the comment thread and checkCollectionState start, because
		// both post their results to it.
		this.handler = new Handler(this);
		newspaperArticle = article;
		commentType = 'c';
		View view = LayoutInflater.from(context).inflate(
				R.layout.news_content_item, null);
		// The inflated layout must be attached first, because initHeadViews and the other_content
		// lookup search this view's children.
		this.addView(view);

		MyTextView TVContent = (MyTextView) view.findViewById(R.id.content);
		// Converts the stored text size from sp to pixels for the current display density.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				(new HbPreference(context)).getTextSize(), context
						.getResources().getDisplayMetrics());
		TVContent.setTextSize(size);
		TextView TVTitle = (TextView) view.findViewById(R.id.article_title);
		TextView TVTime = (TextView) view.findViewById(R.id.article_time);

		initHeadViews();
		otherLayout = (LinearLayout) findViewById(R.id.other_content);

		TVTitle.setText(article.getTitle());
		// Each dot in the time is replaced by two spaces, so "10.30" is shown as "10  30".
		TVTime.setText(article.getTime().replace(".", "  "));

		LinearLayout LLImgList = (LinearLayout) view.findViewById(R.id.imglist);
		// Clears any image views that are already in the list, so a repeated init does not stack
		// them.
		if (LLImgList.getChildCount() > 0)
		{
			LLImgList.removeAllViews();
		}
		if (article.getImgUrlList().size() > 0)
		{
			// Decoded only when the article has images, which keeps release's null check
			// meaningful.
			defaultBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.default_big_image);
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			for (String imgName : article.getImgUrlList())
			{
				ImageViewWithUrl iv = new ImageViewWithUrl(context);
				iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				iv.setPadding(4, 4, 4, 4);
				iv.setLayoutParams(ll);
				LLImgList.addView(iv);
				iv.setDefaultImg(defaultBitmap);
				iv.setScaleToDefaultImgHeight(true);
				iv.setScaleToDefaultImgWidth(false);
				// The remote URL and the local cache path are both built from the same name. For
				// example, parent "p" and name "a.jpg" give "p/a.jpg".
				iv.setImageUrl(parentUrl + '/' + imgName, localRootPath + '/'
						+ imgName);
			}
		}
		TVContent.setMargin(10);
		TVContent.setText(article.getContent());

		// Loads the first page of comments off the UI thread, and the handler redraws the comment
		// area when it is done.
		new Thread(new getNewsCommentThread()). // 加载评论内容
				start();

		// Type '1' here matches what the star button passes to addToCollection, so the check and
		// the add refer to the same record.
		checkCollectionState('1', commentType,
				newspaperArticle.getPid());
		
		// The share methods use mController and mContext, so sharing works only after this init
		// has run.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		mContext = getContext();
	}

	/**
	 * Shows a progress dialog while it requests one comment (page 1, size 1) in the background.
	 * The success action is empty, so the request serves only to produce the status message and,
	 * on failure, the reload view.
	 */
	public void getArticleComments(final View rootView, final long articleId)
	{
		final CommonProgressDialog progressDialog = new CommonProgressDialog(
				context);
		progressDialog.show();
		new Thread()
		{
			public void run()
			{
				StringBuilder message = new StringBuilder();
				ConnResult<List<Comment>> resultInformationArticle = JsonParseUtil
						.getInformationComment(articleId,
								1, 1, String.valueOf(commentType));
				Runnable successRunnable = new Runnable()
				{

					@Override
					public void run()
					{
					}
				};
				// dealConnResult fills message, and its result decides whether the reload view
				// replaces rootView's content.
				boolean isSuccess = HttpUtil.dealConnResult(context,
						successRunnable, resultInformationArticle, message);

				CommonWidget.showToastShort(context, message.toString());
				if (!isSuccess)
				{
					dealLoadFailed(rootView, articleId);
				}
				progressDialog.cancel();
			}
		}.start();
	}

	/**
	 * Shows the shared reload view on rootView. Its retry action is an empty runnable, so pressing
	 * reload runs nothing from here.
	 */
	private void dealLoadFailed(final View rootView, final long articleId)
	{
		Runnable errorRunnable = new Runnable()
		{

			@Override
			public void run()
			{
			}
		};
		CommonWidget.showReloadview(rootView, errorRunnable);
	}

	/**
	 * The buttons are looked up on this view, so the layout must already be added. btnCollection
	 * is kept in a field because handleMessage changes its icon and clickable state.
	 */
	private void initHeadViews()
	{
		ImageButton btnComment, btnShare;
		btnComment = (ImageButton) findViewById(R.id.btn_comment);

		btnShare = (ImageButton) findViewById(R.id.btn_share);
		btnCollection = (ImageButton) findViewById(R.id.btn_star);

		btnShare.setOnClickListener(onClickListener);
		btnComment.setOnClickListener(onClickListener);
		btnCollection.setOnClickListener(onClickListener);
	}

	private OnClickListener onClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{

			// Opens the comment screen, passing the same comment type, article id and title that
			// the comment list uses.
			case R.id.btn_comment:
				Intent intent = new Intent(context, CommentActivity.class);
				intent.putExtra("comment_type", commentType);
				intent.putExtra("news_id", newspaperArticle.getPid());
				intent.putExtra("news_title", newspaperArticle.getTitle());
				intent.putExtra("channel_id", 6);
				context.startActivity(intent);
				break;

			case R.id.btn_share:
				initpopupwindow(v);
				break;

			// One tap either adds or removes the collection entry, depending on isCollected and
			// the server's answer (see addToCollection).
			case R.id.btn_star:
				addToCollection('1', commentType,
						newspaperArticle.getPid());
				break;
			default:
				break;

			}

		}
	};

	/**
	 * Runs on the thread that created the handler, the UI thread during init, so it is the place
	 * for view updates. Each collection branch makes the star clickable again, except
	 * DELETE_COLLECTION_INFO_SUCCESS and DELETE_COLLECTION_INFO_FAIL, which leave the icon as it
	 * was on failure.
	 */
	@Override
	public boolean handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case GET_COMMENT_INFO_SUCCESS:
			updateCommentContent();
			break;
		case GET_COMMENT_INFO_FAIL:
			break;
		/**
		 * 收藏
		 */
		case SEND_COLLECTION_INFO_SUCCESS:
			// Add confirmed: the star turns red and the button is enabled again.
			Constants.makeToast(getContext(), R.string.toast_collect_success);
			isCollected = true;
			btnCollection.setClickable(true);
			btnCollection.setImageResource(R.drawable.star_red);
			Constants.makeToast(getContext(), R.string.txt_collect_success);
			break;

		case SEND_COLLECTION_INFO_FAIL:
			Constants.makeToast(getContext(), R.string.toast_collect_fail);
			isCollected = false;
			btnCollection.setClickable(true);
			btnCollection.setImageResource(R.drawable.star);
			Constants.makeToast(getContext(), R.string.txt_cancel_collect);
			break;

		// In check mode a reply of 0 means the item is not yet collected, so the plain star is
		// shown.
		case CHECK_COLLECTION_INFO_SUCCESS:
			isCollected = false;
			btnCollection.setClickable(true);
			btnCollection.setImageResource(R.drawable.star);
			break;

		// In check mode a reply of 1 means the item is already collected, so the red star is
		// shown.
		case CHECK_COLLECTION_INFO_FAIL:
			isCollected = true;
			btnCollection.setClickable(true);
			btnCollection.setImageResource(R.drawable.star_red);
			break;

		case DELETE_COLLECTION_INFO_SUCCESS:
			Constants.makeToast(getContext(),
					R.string.txt_cancel_collection_success);
			isCollected = false;
			btnCollection.setImageResource(R.drawable.star);
			btnCollection.setClickable(true);
			break;

		case DELETE_COLLECTION_INFO_FAIL:
			btnCollection.setClickable(true);
			Constants.makeToast(getContext(),
					R.string.txt_cancel_collection_fail);
			break;

		}
		// Returning false lets the Handler also run its own handleMessage, which does nothing for
		// a plain Handler.
		return false;
	}

	/**
	 * Opens the share menu at the bottom of the window that holds v, and routes each of its six
	 * entries to shareOnclickListener.
	 */
	protected void initpopupwindow(View v)
	{
		View popupwindow = LayoutInflater.from(context).inflate(
				R.layout.share_popup, null);
		final PopupWindow sharepopup = new PopupWindow(popupwindow,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Stored in the field so that a share choice can close it. The local final copy is what
		// the dismiss listener captures.
		this.sharepopup = sharepopup;
		// A non-null background together with focusable lets outside touches and the back key
		// close the popup.
		sharepopup.setBackgroundDrawable(new BitmapDrawable());
		sharepopup.setFocusable(true);
		sharepopup.setAnimationStyle(R.anim.sharepopup);
		sharepopup.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				if (sharepopup != null)
				{
					sharepopup.dismiss();
				}
			}
		});

		sharepopup.update();
		sharepopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);

		TextView weibo = (TextView) popupwindow
				.findViewById(R.id.share_by_weibo);
		TextView weixin = (TextView) popupwindow
				.findViewById(R.id.share_by_weixin);
		TextView circle = (TextView) popupwindow
				.findViewById(R.id.share_by_friends);
		TextView qq = (TextView) popupwindow.findViewById(R.id.share_by_qq);
		LinearLayout sms = (LinearLayout) popupwindow
				.findViewById(R.id.share_by_msg);
		LinearLayout email = (LinearLayout) popupwindow
				.findViewById(R.id.share_by_email);

		weibo.setOnClickListener(shareOnclickListener);
		weixin.setOnClickListener(shareOnclickListener);
		circle.setOnClickListener(shareOnclickListener);
		qq.setOnClickListener(shareOnclickListener);
		sms.setOnClickListener(shareOnclickListener);
		email.setOnClickListener(shareOnclickListener);
	}

	/**
	 * 更新评论控件
	 */
	private void updateCommentContent()
	{
		CommonWidget.updateCommentContent(context, newsCommentlist,
				commentType, newspaperArticle.getPid(),
				newspaperArticle.getTitle(),
				5, totalComment,
				otherLayout);
	}

	/**
	 * Fetches the next comment page and merges it into newsCommentlist. When no network is
	 * available it posts nothing, and the comment area keeps its current state.
	 */
	private class getNewsCommentThread implements Runnable
	{

		@Override
		public void run()
		{
			if (ConnectionDetector.isNetworkAvailable(context))
			{
				// totalComment starts at -1, so the first run always fetches. Once the list holds
				// every comment, it only redraws and tells the user that there is no more data.
				if (newsCommentlist != null
						&& newsCommentlist.size() == totalComment)
				{
					Constants.makeToast(context, R.string.toast_no_more_data);
					handler.sendEmptyMessage(GET_COMMENT_INFO_SUCCESS);

				}
				else
				{
					// The reply also carries the server's total, which is stored for the equality
					// check above.
					ConnResult<List<Comment>> result = JsonParseUtil
							.getInformationComment(
									newspaperArticle.getPid(),
									2,
									pageIndex, String.valueOf(commentType));

					if (result != null)
					{
						totalComment = result.getTotalNum();
						List<Comment> list = result.getResultObject();
						if (list != null)
						{
							// Moves to the next page only after a full page. A short page is
							// requested again on the next call.
							if (list.size() >= NUM_OF_ONE_PAGE)
							{
								pageIndex++;
							}
							// Below one page of comments the list is rebuilt from this reply
							// alone. For example, 3 held comments plus a reply of 5 leaves 5
							// comments.
							if (newsCommentlist.size() < NUM_OF_ONE_PAGE)
							{
								newsCommentlist.clear();
							}
							else
							{
								if (list.size() > 0)
								{
									int size = list.size();
									// Otherwise only a slice of the reply is kept. For example,
									// with 15 held comments and a reply of 10, the slice is
									// subList(10 - 5 - 1, 9), which is the elements at positions 4
									// to 8.
									list = list.subList(size
											- newsCommentlist.size()
											% NUM_OF_ONE_PAGE - 1, size - 1);
								}
							}
							newsCommentlist.addAll(list);

							handler.sendEmptyMessage(GET_COMMENT_INFO_SUCCESS);
						}
					}
					else
					{

						handler.sendEmptyMessage(GET_COMMENT_INFO_FAIL);

					}
				}
			}
		}
	}

	/**
	 * 收藏
	 */
	protected void addToCollection(final char type, final char style,
			final long infoId)
	{
		// A user who is not logged in only gets a prompt, and no request is made.
		if (!UserInfo.getUserInfo().checkIfLogin(getContext()))
		{
			Constants.makeToast(getContext(), R.string.toast_login_collect);
		}
		else if (isCollected && btnCollection.isClickable())
		{
			cancelCollection(type, style, infoId);
		}
		else
		{
			// The star is marked collected and disabled before the request. This stops repeated
			// taps from starting parallel requests until handleMessage enables it again.
			isCollected = true;
			btnCollection.setClickable(false);
			new Thread()
			{
				@Override
				public void run()
				{
					// Mode '1' queries the current state. 0 means not collected, which leads to
					// adding with mode '2'. 1 means already collected, which leads to removing
					// with mode '3'.
					int res = JsonParseUtil.sendCollectionInfo(UserInfo
							.getUserInfo().getUsername(), type, style, infoId,
							'1');

					if (res == 0)
					{
						res = JsonParseUtil
								.sendCollectionInfo(
										UserInfo.getUserInfo().getUsername(),
										type, style, infoId,
										'2');
						if (res == 0)
						{
							handler.sendEmptyMessage(SEND_COLLECTION_INFO_SUCCESS);
						}
						else
						{
							handler.sendEmptyMessage(SEND_COLLECTION_INFO_FAIL);
						}
					}
					else if (res == 1)
					{
						// The server already holds the item, so this tap removes it instead.
						cancelCollection(type, style, infoId);
					}
					else
					{
						handler.sendEmptyMessage(SEND_COLLECTION_INFO_FAIL);
					}
				}
			}.start();
		}
	}

	/**
	 * Posts CHECK_COLLECTION_INFO_SUCCESS for 0 and CHECK_COLLECTION_INFO_FAIL for 1, with the
	 * article id in obj. Any other reply, or a user who is not logged in, leaves the star in its
	 * layout default.
	 */
	protected void checkCollectionState(final char type, final char style,
			final long infoId)
	{
		if (UserInfo.getUserInfo().checkIfLogin(getContext()))
		{
			new Thread()
			{
				@Override
				public void run()
				{
					int res = JsonParseUtil.sendCollectionInfo(UserInfo
							.getUserInfo().getUsername(), type, style, infoId,
							'1');
					if (res == 0)
					{
						Message message = new Message();
						message.obj = infoId;
						message.what = CHECK_COLLECTION_INFO_SUCCESS;
						handler.sendMessage(message);
					}
					else if (res == 1)
					{
						Message message = new Message();
						message.obj = infoId;
						message.what = CHECK_COLLECTION_INFO_FAIL;
						handler.sendMessage(message);
					}
				}
			}.start();
		}
	}

	/**
	 * 取消收藏
	 * 
	 */
	protected void cancelCollection(final char type, final char style,
			final long infoId)
	{
		// Mode '3' removes the entry. Only replies of 0 and 1 are posted to the handler, and any
		// other value posts nothing.
		new Thread()
		{
			@Override
			public void run()
			{
				int res = JsonParseUtil.sendCollectionInfo(UserInfo
						.getUserInfo().getUsername(), type, style, infoId,
						'3');
				if (res == 0)
				{

					Message message = new Message();
					message.obj = infoId;
					message.what = DELETE_COLLECTION_INFO_SUCCESS;
					handler.sendMessage(message);
				}
				else if (res == 1)
				{
					Message message = new Message();
					message.obj = infoId;
					message.what = DELETE_COLLECTION_INFO_FAIL;
					handler.sendMessage(message);
				}
			}
		}.start();
	}

	/******************************************************************************************/
	/******************************************************************************************/
	/******************************************************************************************/
	// 分享实现
	/******************************************************************************************/
	/******************************************************************************************/
	/******************************************************************************************/
	protected Runnable shareRunnable = new Runnable()
	{

		@Override
		public void run()
		{
			// Runs after a successful share and reports the share type, the URL-encoded username
			// and the content id that the last share method parsed. The response is ignored.
			String url = UrlUtil.createRequestUrl(
					"/common/share?style=%s&account=%s&imid=%s",
					String.valueOf(shareType),
					URLEncoder.encode(UserInfo.getUserInfo().getUsername()),
					shareId);
			HttpUtil.getStringFromHttp(url, "utf-8");
		}
	};

	// 设置分享内容
	protected String appID = "YOUR_WECHAT_APP_ID";
	/**
	 * The URL used by every share method when it is given an empty shareurl.
	 */
	protected String Url = "http://www.umeng.com/social";
	protected UMSocialService mController;
	/**
	 * Overwritten by each share method from its shareurl, and read later by shareRunnable. They
	 * keep these defaults if the URL lacks a '/' or a '-'.
	 */
	protected char shareType = '0'; // 分享内容类型
	protected String shareId = ""; // 内容ID

	/**
	 * Shared by every platform. A code of 200 counts as success, and -101 gets the "not
	 * authorized" message.
	 */
	private SocializeListeners.SnsPostListener snsPostListener = new SocializeListeners.SnsPostListener()
	{

		@Override
		public void onStart()
		{
			Toast.makeText(mContext, "分享开始", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode,
				SocializeEntity entity)
		{
			if (eCode == 200)
			{
				Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
				new Thread(shareRunnable).start();
			}
			else
			{
				// Failed QQ shares show no toast.
				if (!platform.equals(SHARE_MEDIA.QQ))
				{
					String eMsg = "分享失败";
					if (eCode == -101)
						eMsg = "没有授权";
					Toast.makeText(mContext, eMsg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Fetches the same social service instance that init stores.
	 */
	protected void configSSO()
	{
		mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	}

	/**
	 * 微信分享
	 */
	protected void shareToWexin(String shareurl, String title, String logoUrl)
	{
		// Parses the URL's type and id for shareRunnable, then posts the title and an image to the
		// WeChat session.
		if (StringUtil.isNull(shareurl))
		{
			shareurl = Url;
		}
		// The share URL built in onShareClick ends in "/<pid>-<type>". For example, "/42-c" gives
		// shareId "42" and shareType 'c'. The id comes from the text between the last '/' and the
		// first '-'.
		if ((shareurl.lastIndexOf('/') != -1)
				&& (shareurl.indexOf('-') != -1))
		{
			shareType = shareurl.charAt(shareurl.length() - 1);
			shareId = shareurl.substring(shareurl.lastIndexOf('/') + 1,
					shareurl.indexOf('-'));
		}
		// Registers the platform with appID and the click-through URL before content is set.
		UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(
				mContext, appID, shareurl);
		UMImage image = null;
		// Without a logo URL, the app icon resource is used as the thumbnail.
		if (logoUrl != null && !"".equals(logoUrl))
		{
			image = new UMImage(mContext, logoUrl);
		}
		else
		{
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon);
			image = new UMImage(mContext, bmp);
		}
		// An empty title falls back to show_share_tip, for the WeChat title too.
		if (title == null || "".equals(title))
			title = getContext().getString(R.string.show_share_tip);
		wxHandler.setWXTitle(title);
		mController.setShareContent(title);
		// 设置wx 缩略图分享
		mController.setShareMedia(image);
		mController.postShare(mContext, SHARE_MEDIA.WEIXIN, snsPostListener);
	}

	/**
	 * 微信圈分享
	 */
	protected void shareToCircle(String shareurl, String title, String logoUrl)
	{
		// Same steps as shareToWexin, but posts to the WeChat moments feed through setShareImage.
		if (StringUtil.isNull(shareurl))
		{
			shareurl = Url;
		}
		if ((shareurl.lastIndexOf('/') != -1)
				&& (shareurl.indexOf('-') != -1))
		{
			shareType = shareurl.charAt(shareurl.length() - 1);
			shareId = shareurl.substring(shareurl.lastIndexOf('/') + 1,
					shareurl.indexOf('-'));
		}
		UMWXHandler circleHandler = mController.getConfig()
				.supportWXCirclePlatform(getContext(), appID, shareurl);
		UMImage image = null;
		if (logoUrl != null && !"".equals(logoUrl))
		{
			image = new UMImage(getContext(), logoUrl);
		}
		else
		{
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon);
			image = new UMImage(getContext(), bmp);
		}
		if (title == null || "".equals(title))
			title = getContext().getString(R.string.show_share_tip);
		circleHandler.setCircleTitle(title);
		mController.setShareContent(title);

		// 设置shareimage 图片分享
		mController.setShareImage(image);
		mController.postShare(mContext, SHARE_MEDIA.WEIXIN_CIRCLE,
				snsPostListener);
	}

	protected void shareToQQ(String shareurl, String title, String logoUrl)
	{
		if (StringUtil.isNull(shareurl))
		{
			shareurl = Url;
		}
		if ((shareurl.lastIndexOf('/') != -1)
				&& (shareurl.indexOf('-') != -1))
		{
			shareType = shareurl.charAt(shareurl.length() - 1);
			shareId = shareurl.substring(shareurl.lastIndexOf('/') + 1,
					shareurl.indexOf('-'));
		}
		// The cast requires this view's context to be an Activity; otherwise it throws
		// ClassCastException.
		mController.getConfig().supportQQPlatform((Activity) getContext(),
				shareurl);
		UMImage image = null;
		if (logoUrl != null && !"".equals(logoUrl))
		{
			image = new UMImage(getContext(), logoUrl);
		}
		else
		{
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon);
			image = new UMImage(getContext(), bmp);
		}
		if (title == null || "".equals(title))
			title = getContext().getString(R.string.show_share_tip);
		mController.setShareContent(title);
		// 设置shareimage 图片分享
		mController.setShareImage(image);
		mController.postShare(mContext, SHARE_MEDIA.QQ, snsPostListener);
	}

	protected void shareToSMS(String shareurl, String title, String logoUrl)
	{
		if (StringUtil.isNull(shareurl))
		{
			shareurl = Url;
		}
		if ((shareurl.lastIndexOf('/') != -1)
				&& (shareurl.indexOf('-') != -1))
		{
			shareType = shareurl.charAt(shareurl.length() - 1);
			shareId = shareurl.substring(shareurl.lastIndexOf('/') + 1,
					shareurl.indexOf('-'));
		}
		SmsShareContent sms = new SmsShareContent();

		UMImage image = null;
		if (logoUrl != null && !"".equals(logoUrl))
		{
			image = new UMImage(getContext(), logoUrl);
		}
		else
		{
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon);
			image = new UMImage(getContext(), bmp);
		}
		if (title == null || "".equals(title))
			title = getContext().getString(R.string.show_share_tip);
		// The message body is the title, then a newline, then the link. For example, "T" and the
		// URL u give "T\nu".
		sms.setShareContent(title + "\n" + shareurl);
		sms.setShareImage(image);

		mController.setShareMedia(sms);
		mController.directShare(mContext, SHARE_MEDIA.SMS, snsPostListener);
	}

	protected void shareToEmail(String shareurl, String title, String logourl)
	{
		if (StringUtil.isNull(shareurl))
		{
			shareurl = Url;
		}
		if (title == null || "".equals(title))
			title = getContext().getString(R.string.show_share_tip);
		if ((shareurl.lastIndexOf('/') != -1)
				&& (shareurl.indexOf('-') != -1))
		{
			shareType = shareurl.charAt(shareurl.length() - 1);
			shareId = shareurl.substring(shareurl.lastIndexOf('/') + 1,
					shareurl.indexOf('-'));
		}
		// 设置email邮件分享内容
		MailShareContent mail = new MailShareContent();
		// The title becomes the mail subject and the link is the whole body. No image is attached.
		mail.setTitle(title);
		mail.setShareContent(shareurl);
		mController.setShareMedia(mail);
		mController
				.directShare(mContext, SHARE_MEDIA.EMAIL, snsPostListener);
	}

	protected void onShareClick(View view)
	{
		// Builds the share URL ending in "/<pid>-<commentType>" that the share methods parse. logo
		// stays null, so each method falls back to the app icon.
		StringBuilder stringBuilder = new StringBuilder("http://www.newspaper.example/share");
		stringBuilder.append('/');
		stringBuilder.append(String.valueOf(newspaperArticle.getPid()));
		stringBuilder.append('-');
		stringBuilder.append(commentType);
		String shareurl = stringBuilder.toString();
		String content = newspaperArticle.getTitle();
		String logo = null;
		switch (view.getId())
		{
		// Weibo sharing opens ShareActivity with the article's details instead of using the social
		// service.
		case R.id.share_by_weibo:
			Intent intent = new Intent(getContext(), ShareActivity.class);
			intent.putExtra("type", commentType);
			intent.putExtra("title",
					newspaperArticle.getTitle());
			intent.putExtra("news_id", newspaperArticle.getPid());
			intent.putExtra("channel_id",
					6);
			getContext().startActivity(intent);
			break;
		case R.id.share_by_weixin:
			shareToWexin(shareurl, content, logo);
			break;
		case R.id.share_by_friends:
			shareToCircle(shareurl, content, logo);
			break;
		case R.id.share_by_qq:
			shareToQQ(shareurl, content, logo);
			break;
		case R.id.share_by_msg:
			shareToSMS(shareurl, content, logo);
			break;
		case R.id.share_by_email:
			shareToEmail(shareurl, content, logo);
			break;
		}
	}

	/**
	 * Handles every entry in the share popup.
	 */
	private OnClickListener shareOnclickListener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// The share is started first and the popup is closed after it.
			onShareClick(v);
			if (sharepopup != null)
				sharepopup.dismiss();
		}
	};

}
