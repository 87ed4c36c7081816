/*
 * Shows the detail page of one joke or cool-picture post and lets the user like or dislike it,
 * comment on it, share it and add it to a collection. The char commentType picks the kind: '3'
 * selects jokes, and anything else selects cool pictures. onCreate reads the post id, then a
 * worker thread fetches the post and sends handler message codes that handleMessage switches on.
 * Code 0 draws the post and starts a comment fetch, code 2 draws up to three comments, and code 1
 * shows the reload layout. Worker threads write articleDetail, newsCommentlist and totalComment,
 * which the UI methods later read.
 */
package com.velsatra.hongyi.hb.ui.life.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.bean.detail.Comment;
import com.velsatra.hongyi.hb.bean.life.FunnyThing;
import com.velsatra.hongyi.hb.network.ConnectionDetector;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.StringUtil;
import com.velsatra.hongyi.hb.tools.Tools;
import com.velsatra.hongyi.hb.ui.life.interact.CommentActivity;
import com.velsatra.hongyi.hb.ui.life.interact.ShareActivity;
import com.velsatra.hongyi.hb.ui.util.CommonProgressDialog;
import com.velsatra.hongyi.hb.ui.util.ImageViewWithUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail activity built on DetailBase, which supplies handler, preference, dialogProgress, the
 * shared buttons and the sharing helpers used here.
 */
public class DetailFunActivity extends DetailBase {
    /** 文章ID **/
    private int articleId;

    /** 评论类型：段子 和 酷图**/
    private char commentType;

    /**
     * Starts as an empty FunnyThing from initViews and is replaced by the object parsed in
     * getArticleThread; the vote counts on it are also changed in place.
     */
    private FunnyThing articleDetail;

    /**
     * Accumulates every page of comments fetched; only the first three entries are drawn.
     */
    private List<Comment> newsCommentlist;

    /**
     * Filled by updateArticleContent; dealGoButtonClick reads it, so vote clicks rely on code 0
     * having been handled first.
     */
    private FunnyView viewHolder;

    private RelativeLayout bottomLayout; // 包括了 评论、分享、赞和踩

    /** 酷图默认图片 **/
    private Bitmap defaultImg;

    /** 其他布局 **/
    private LinearLayout otherLayout;

    /** 发送赞成功 **/
    private final int SEND_SUPPORT_SUCCESS = 30;

    /** 发送赞失败 **/
    private final int SEND_SUPPORT_FAIL = 31;

    /** 发送踩成功 **/
    private final int SEND_STAMP_SUCCESS = 32;

    /** 发送踩失败 **/
    private final int SEND_STAMP_FAIL = 33;

    /**
     * Vote kind sent to the server and used as the preference key; UNINTEREST marks a dislike.
     */
    private final int INTEREST = 1;
    private final int UNINTEREST = 0;

    /** 赞和踩的类型 **/
    private int goType = INTEREST;

    /**
     * Comment page number passed to getInformationComment.
     */
    private int pageIndex = 1;

    /**
     * Total comment count reported by the server; it stays -1 until the first reply, so the "no
     * more data" check in getNewsCommentThread can't match before a fetch.
     */
    private int totalComment = -1;

    /**
     * One flag guards both buttons: once a like or a dislike is restored or cast, either button
     * only shows the repeat-click toast.
     */
    private boolean isGoStateClicked = false;

    /**
     * The layout must be set before initViews looks up views, and initViews must read the intent
     * extras before startGetArticle uses articleId and commentType.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.funny_detail);
        initViews();
        startGetArticle();
    }

    /**
     * defaultImg is the placeholder handed to the post image view, so its bitmap is recycled only
     * when the activity is destroyed, and only if not already recycled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (defaultImg != null && !defaultImg.isRecycled()) {
            defaultImg.recycle();
        }
    }

    /**
     * Looks up the shared views, wires one click listener to reload, comment, share and
     * collection, and reads the post id and type from the intent.
     */
    private void initViews() {
        initHeadViews();

        otherLayout = (LinearLayout) findViewById(R.id.other_content);

        btnComment = (ImageButton) findViewById(R.id.btn_comment);
        btnShare = (ImageButton) findViewById(R.id.btn_share);
        btnCollection = (ImageButton) findViewById(R.id.btn_star);
        btnCollection.setClickable(false);// 读取完收藏状态之后 才响应点击

        reloadLayout = (RelativeLayout) findViewById(R.id.rl_reload);
        bottomLayout = (RelativeLayout) findViewById(R.id.head);

        reloadLayout.setOnClickListener(onClickListener);
        btnShare.setOnClickListener(onClickListener);
        btnComment.setOnClickListener(onClickListener);
        btnCollection.setOnClickListener(onClickListener);

        articleDetail = new FunnyThing();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras, articleId stays 0 and commentType stays the null char, so the title
            // is left unset and the fetch takes the cool-picture branch.
            articleId = bundle.getInt("fun_id");
            commentType = bundle.getChar("comment_type");

            // '3' marks a joke post; any other value is treated as a cool picture here and in
            // every other branch on commentType.
            setTitle(commentType == '3' ? "段子" : "酷图");
        }

        newsCommentlist = new ArrayList<Comment>();

        // Decoded once and reused as the placeholder of the post image; it is released in
        // onDestroy.
        defaultImg = BitmapFactory.decodeResource(getResources(), R.drawable.default_big_image);
    }

    /**
     * Runs on code 0, after articleDetail holds the server data. Hides the reload layout, shows
     * the bottom bar, fills the post views and restores the vote state.
     */
    private void updateArticleContent() {
        reloadLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);

        viewHolder = new FunnyView();
        viewHolder.logo = (ImageViewWithUrl) findViewById(R.id.fun_logo);
        viewHolder.title = (TextView) findViewById(R.id.fun_title);
        viewHolder.zan = (TextView) findViewById(R.id.zan_num);
        viewHolder.cai = (TextView) findViewById(R.id.cai_num);

        // The comment and share sections of this layout and two related views are hidden on this
        // page.
        findViewById(R.id.ll_comment).setVisibility(View.GONE);
        findViewById(R.id.ll_share).setVisibility(View.GONE);
        findViewById(R.id.view2).setVisibility(View.GONE);
        findViewById(R.id.view4).setVisibility(View.GONE);

        viewHolder.srcLogo = (ImageViewWithUrl) findViewById(R.id.src_logo);
        viewHolder.srcName = (TextView) findViewById(R.id.src_name);
        viewHolder.srcTime = (TextView) findViewById(R.id.src_time);

        // A non-zero logo id marks a picture post: the image loads over the default bitmap, scaled
        // to its width, with the title as caption. With logo 0 the image is hidden and the text
        // body is shown instead.
        if (articleDetail.logo != 0) {
            viewHolder.logo.setDefaultImg(defaultImg);
            viewHolder.logo.setScaleToDefaultImgWidth(true);
            viewHolder.logo.setScaleToDefaultImgHeight(false);
            viewHolder.logo.setImageUrl(articleDetail.logo);
            viewHolder.title.setText(articleDetail.title);
        } else {
            viewHolder.logo.setVisibility(View.GONE);
            viewHolder.title.setText(articleDetail.content);
        }

        // The user_logo image is the placeholder while the source logo loads, and it is set
        // directly when the post has no source logo.
        viewHolder.srcLogo.setDefaultImg(BitmapFactory.decodeResource(getResources(), R.drawable.user_logo));
        if (articleDetail.srcLogo != 0) {
            viewHolder.srcLogo.setImageUrl(articleDetail.srcLogo);
        } else {
            viewHolder.srcLogo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.user_logo));
        }
        viewHolder.srcName.setText(articleDetail.source + "");
        viewHolder.srcTime.setText(articleDetail.time + "");

        viewHolder.zan.setText(articleDetail.zanNum + "");
        viewHolder.cai.setText(articleDetail.caiNum + "");

        Drawable drawable;

        // Restores a vote stored earlier for this type, post and user, coloring the like icon;
        // either stored vote sets isGoStateClicked, so neither button can vote again.
        boolean isClick = preference.getGoOrInterestClicked(commentType, String.valueOf(articleId),
                UserInfo.getUserInfo().getUsername(), INTEREST);
        if (isClick) {
            drawable = getResources().getDrawable(R.drawable.zan_color);
            viewHolder.zan.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            isGoStateClicked = true;
        } else {
            drawable = getResources().getDrawable(R.drawable.zan);
            viewHolder.zan.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }

        isClick = preference.getGoOrInterestClicked(commentType, String.valueOf(articleId),
                UserInfo.getUserInfo().getUsername(), UNINTEREST);
        if (isClick) {
            drawable = getResources().getDrawable(R.drawable.not_zan_color);
            viewHolder.cai.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            isGoStateClicked = true;
        } else {
            drawable = getResources().getDrawable(R.drawable.not_zan);
            viewHolder.cai.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }

        // Both listeners store the kind in goType before handling the click.
        viewHolder.zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goType = INTEREST;
                dealGoButtonClick(goType);
            }
        });

        viewHolder.cai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goType = UNINTEREST;
                dealGoButtonClick(goType);
            }
        });
    }

    /**
     * Runs on code 2 and does nothing while the list is empty. Appends a header showing
     * totalComment, then one row and a one-pixel divider per comment, stopping after three. With
     * five comments fetched, it adds the header, three rows and three dividers.
     */
    private void updateCommentContent() {
        if (newsCommentlist == null || newsCommentlist.size() <= 0) {
            return;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                Tools.getSPToDIP(this, 40));
        // The top margin is in raw pixels; the header height comes from Tools.getSPToDIP with 40.
        params.topMargin = 45;
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.comment_tip_layout, null);
        ((TextView) layout.findViewById(R.id.txt_comment_num)).setText(totalComment + "");
        otherLayout.addView(layout, params);
        Bitmap defaultLogo = BitmapFactory.decodeResource(getResources(), R.drawable.user_logo);
        for (int i = 0; i < newsCommentlist.size(); i++) {
            if (i == 3) break; // 只显示3条数据
            View convertView = LayoutInflater.from(this).inflate(R.layout.list_item_comment_news, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.user_name);
            viewHolder.num = (TextView) convertView.findViewById(R.id.zan_num);
            viewHolder.content = (TextView) convertView.findViewById(R.id.comment_content);
            viewHolder.time = (TextView) convertView.findViewById(R.id.comment_time);
            viewHolder.userlogo = (ImageViewWithUrl) convertView.findViewById(R.id.user_logo);

            Comment comment = newsCommentlist.get(i);
            // 读取本地数据库，设置已经点赞的记录的赞的颜色为橙色
            if (preference.getCommentZanState(commentType, comment.id, UserInfo.getUserInfo().getUsername())) {
                // A comment this user liked earlier, according to preference, shows the like icon
                // from fingerResId.
                comment.isZanClicked = true;
            }
            viewHolder.userlogo.setDefaultImg(defaultLogo);
            viewHolder.userlogo.setImageUrl(comment.userLogoId);
            viewHolder.name.setText(comment.getAccount());
            if (!StringUtil.isNull(comment.getAccountNick())) {
                viewHolder.name.setText(comment.getAccountNick());
            }
            viewHolder.num.setText(comment.getGoodAmount() + "");
            if (comment.isZanClicked) {
                Drawable drawable = getResources().getDrawable(fingerResId);
                viewHolder.num.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
            viewHolder.time.setText(comment.getTime());
            // parentId -1 marks a top-level comment. Otherwise the text gets a blue "回复" prefix
            // with the parent's nickname, rendered through Html.fromHtml.
            if (comment.getParentId() == -1) {
                viewHolder.content.setText(comment.getContent());
            } else {
                viewHolder.content.setText(Html.fromHtml("<font color=#00BFFF>" + "回复 " + comment.getParentAccountNick()
                        + "</font>：" + comment.getContent()));
            }
            otherLayout.addView(convertView);

            View view = new View(this);
            view.setBackgroundColor(getResources().getColor(R.color.color_hui));
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params2.setMargins(5, 5, 5, 5);
            otherLayout.addView(view, params2);
        }

        // 点击查看更多评论
        otherLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping anywhere in the comment area opens the full comment list for this post.
                Intent intent = new Intent(DetailFunActivity.this, CommentActivity.class);
                intent.putExtra("comment_type", commentType);
                intent.putExtra("news_id", articleId);
                intent.putExtra("news_title", articleDetail.title);
                intent.putExtra("channel_id", 3);
                startActivity(intent);
            }
        });
    }

    /**
     * A new progress dialog is created on each load, including reloads, and the fetch runs off the
     * main thread; handleMessage dismisses the dialog.
     */
    private void startGetArticle() {
        dialogProgress = new CommonProgressDialog(this, R.style.Theme_dialog);
        dialogProgress.show();
        new Thread(new getArticleThread()).start();
    }

    /**
     * Called only after the article loads, so comments never appear without the post.
     */
    private void getNewsComment() {
        new Thread(new getNewsCommentThread()).start();
    }

    /**
     * Every message cancels the progress dialog first, whether it comes from the article load, the
     * comments or a vote.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (dialogProgress != null) {
            dialogProgress.cancel();
        }

        switch (msg.what) {
        // The collection state is checked before the post is drawn, then the comment fetch starts,
        // so comments are requested only after a successful article load.
        case 0:
            checkCollectionState('1', commentType, articleId);
            updateArticleContent(); // 文章数据
            getNewsComment(); // 获取评论
            break;
        // The article load failed or returned nothing: the reload layout is shown and the bottom
        // bar hidden until the user taps reload.
        case 1:
            reloadLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            break;
        case 2:
            updateCommentContent(); // 评论数据
            break;
        case SEND_SUPPORT_SUCCESS:
            Constants.makeToast(this, "赞 +1");
            break;
        case SEND_STAMP_SUCCESS:
            Constants.makeToast(this, "踩 +1");
            break;
        // The comment failure code (3) and the vote failure codes fall here and show nothing.
        default:
            break;
        }

        // DetailBase still receives each message after this handling.
        return super.handleMessage(msg);
    }

    /**
     * Builds the share link from the post id and type; for joke id 42, the path ends in "/42-3".
     * The title serves as the summary, and no image url is passed.
     */
    @Override
    protected void onShareClick(View view) {
        StringBuilder b = new StringBuilder("http://www.funshare.example/share");
        b.append('/').append(String.valueOf(articleId)).append('-').append(commentType);
        String contentUrl = b.toString();
        String content = articleDetail.title; // 内容摘要
        String logoUrl = null;

        switch (view.getId()) {
        case R.id.share_by_weixin: // 分享到微信
            shareToWexin(contentUrl, content, logoUrl);
            break;
        case R.id.share_by_friends: // 分享到朋友圈
            shareToCircle(contentUrl, content, logoUrl);
            break;
        case R.id.share_by_qq:
            shareToQQ(contentUrl, content, logoUrl);
            break;
        case R.id.share_by_weibo: // 分享到我的微博
            // Weibo sharing opens ShareActivity with the post's logo id, title and type instead of
            // using the link.
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("channel_id", 3);
            intent.putExtra("logo_id", articleDetail.logo);
            intent.putExtra("title", articleDetail.title);
            intent.putExtra("type", commentType);
            intent.putExtra("news_id", (long) articleId);
            startActivity(intent);
            break;
        case R.id.share_by_msg: // 分享到短信
            shareToSMS(contentUrl, content, logoUrl);
            break;
        case R.id.share_by_email: // 分享到邮箱
            shareToEmail(contentUrl, content, logoUrl);
            break;
        default:
            break;
        }
    }

    /**
     * Holds the post views, filled in updateArticleContent.
     */
    class FunnyView {
        ImageViewWithUrl logo;// 图片
        TextView title; // 标题
        TextView zan;// 赞；喜欢
        TextView cai;// 踩；无聊
        TextView comment;// 评论
        TextView share;// 分享

        ImageViewWithUrl srcLogo;// 来源logo
        TextView srcName;// 来源名称
        TextView srcTime;// 来源时间
    }

    /**
     * Fetches the post on a worker thread. A null result or a null object sends code 1; a parsed
     * object replaces articleDetail and sends code 0.
     */
    private class getArticleThread implements Runnable {
        @Override
        public void run() {
            ConnResult<FunnyThing> informationResult = null;
            if (commentType == '3') {
                informationResult = JsonParseUtil.getFunnyDetail(articleId);
            } else {
                informationResult = JsonParseUtil.getCoolDetail(articleId);
            }
            if (informationResult != null) {
                articleDetail = informationResult.getResultObject();
                if (articleDetail != null) {
                    handler.sendEmptyMessage(0);
                } else {
                    handler.sendEmptyMessage(1);
                }
            } else {
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * 获取新闻评论详细信息
     */
    private class getNewsCommentThread implements Runnable {
        @Override
        public void run() {
            // Without a network it toasts and returns without sending a message, so no comment
            // area is drawn.
            if (!ConnectionDetector.isNetworkAvailable(DetailFunActivity.this)) {
                Constants.makeToast(DetailFunActivity.this, R.string.toast_network_is_closed);
                return;
            }

            // When every comment the server reported is already held, no request is made, and code
            // 2 draws what is held.
            if (newsCommentlist.size() == totalComment) {
                Constants.makeToast(DetailFunActivity.this, R.string.toast_no_more_data);
                handler.sendEmptyMessage(2);
                return;
            }

            // Fetches page pageIndex and stores the total before the list, so a later call can
            // tell when all comments are loaded. A null result or a null list sends code 3.
            ConnResult<List<Comment>> informationResult = JsonParseUtil.getInformationComment(articleId,
                    2, pageIndex, String.valueOf(commentType));
            if (informationResult != null) {
                totalComment = informationResult.getTotalNum();
                List<Comment> commentList = informationResult.getResultObject();
                if (commentList != null) {
                    newsCommentlist.addAll(commentList);
                    handler.sendEmptyMessage(2);
                } else {
                    handler.sendEmptyMessage(3);
                }
            } else {
                handler.sendEmptyMessage(3);
            }
        }
    }

    /**
     * Shared by the reload, comment, share and collection buttons set up in initViews.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            // Hides the reload layout and repeats the whole load, which again ends in
            // handleMessage with code 0 or 1.
            case R.id.rl_reload:
                reloadLayout.setVisibility(View.GONE);
                startGetArticle();
                break;
            case R.id.btn_comment:
                Intent intent = new Intent(DetailFunActivity.this, CommentActivity.class);
                intent.putExtra("comment_type", commentType);
                intent.putExtra("news_id", (long) articleId);
                intent.putExtra("news_title", articleDetail.title);
                intent.putExtra("channel_id", 3);
                startActivity(intent);
                break;
            case R.id.btn_share:
                initpopupwindow(v);
                break;
            case R.id.btn_star:
                // IsMultiClick drops rapid repeat taps before the collection request.
                if (!IsMultiClick()) addToCollection('1', commentType, articleId);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Applies a vote locally before the server answers: it bumps the matching count, shows it in
     * orange with the colored icon, disables that view and starts the request. For a like on a
     * post with zanNum 7, the label shows 8 at once.
     */
    private void dealGoButtonClick(int goType) {
        if (goType == INTEREST) {
            if (!isGoStateClicked) {
                articleDetail.zanNum++;
                viewHolder.zan.setText("" + articleDetail.zanNum);
                viewHolder.zan.setTextColor(getResources().getColor(R.color.color_orange));
                viewHolder.zan.setClickable(false);
                Drawable drawable = getResources().getDrawable(R.drawable.zan_color);
                viewHolder.zan.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

                sendFunnySupportInfo(goType);

                // Set right after the send starts, so a second tap on either button toasts instead
                // of voting again.
                isGoStateClicked = true;
            } else {
                Constants.makeToast(this, R.string.toast_double_click);
            }
        } else {
            if (!isGoStateClicked) {
                articleDetail.caiNum++;
                viewHolder.cai.setText("" + articleDetail.caiNum);
                viewHolder.cai.setTextColor(getResources().getColor(R.color.color_orange));
                viewHolder.cai.setClickable(false);
                Drawable drawable = getResources().getDrawable(R.drawable.not_zan_color);
                viewHolder.cai.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

                sendFunnySupportInfo(goType);

                isGoStateClicked = true;
            } else {
                Constants.makeToast(this, R.string.toast_double_click);
            }
        }
    }

    /**
     * 发送赞或踩信息
     */
    private void sendFunnySupportInfo(final int goType) {
        // Reuses the existing dialog, and creates a non-cancelable one only when none exists.
        if (dialogProgress == null) {
            dialogProgress = new CommonProgressDialog(this, R.style.Theme_dialog);
            dialogProgress.setCancelable(false);
        }
        dialogProgress.show();
        new Thread() {
            @Override
            public void run() {
                int result_str;
                // Jokes and cool pictures use separate vote calls; -1 means failure, and any other
                // value is the new count from the server.
                if (commentType == '3') {
                    result_str = JsonParseUtil.sendJokeInterestInfo(articleId, goType, UserInfo.getUserInfo()
                            .getUsername());
                } else {
                    result_str = JsonParseUtil.sendCoolInterestInfo(articleId, goType, UserInfo.getUserInfo()
                            .getUsername());
                }
                if (result_str != -1) {
                    // The server count replaces the local one in articleDetail, while the labels
                    // keep the value set in dealGoButtonClick.
                    if (goType == INTEREST) {
                        // result_str 为点赞数 赞+1后的结果
                        articleDetail.zanNum = result_str;
                        handler.sendEmptyMessage(SEND_SUPPORT_SUCCESS);
                    } else {
                        // result_str 为点踩数 踩+1后的结果
                        articleDetail.caiNum = result_str;
                        handler.sendEmptyMessage(SEND_STAMP_SUCCESS);
                    }

                    // The vote is saved in preference only after the server accepts it, so a
                    // failed vote isn't restored as cast on the next visit.
                    preference.setGoOrInterestClicked(commentType, String.valueOf(articleId), UserInfo.getUserInfo()
                            .getUsername(), goType);
                } else {
                    // A failed like and a failed dislike both send SEND_SUPPORT_FAIL.
                    handler.sendEmptyMessage(SEND_SUPPORT_FAIL);
                }
            }
        }.start();
    }

    /**
     * Row views of one drawn comment; each row gets its own holder.
     */
    private class ViewHolder {
        TextView name;
        TextView content;
        TextView time;
        TextView num;
        ImageViewWithUrl userlogo;
    }

}
