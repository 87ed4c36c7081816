/*
 * Static helpers for screens: set the title bar text, wire up or hide the back button, hide the
 * soft keyboard, show toasts and a reload panel, and append a short comment preview to a layout.
 * The view-lookup helpers expect the ids toptext, back, reload_parent and reload in the given
 * activity or parent; the title and back-button helpers do nothing when their view is absent. The
 * toast and reload helpers post their view work to the handler from Constants.getCommonHandler(),
 * so it runs later rather than inside the call.
 */
package com.velsatra.hongyi.hb.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.application.HbPreference;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.bean.detail.Comment;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.StringUtil;
import com.velsatra.hongyi.hb.tools.Tools;
import com.velsatra.hongyi.hb.ui.life.interact.CommentActivity;

import java.util.List;

public class CommonWidget {

	public static void setTitle(final Activity activity, String titleStr) {
		TextView top_textview = (TextView) activity.findViewById(R.id.toptext);
		if (top_textview != null) {
			top_textview.setText(titleStr);
		}
	}

	public static void setBackButtonEnable(final Activity activity,
			boolean enable) {
		// Enabling installs a listener that finishes the activity. Disabling removes the button
		// from the layout with GONE but keeps any earlier listener.
		ImageButton backButton = (ImageButton) activity.findViewById(R.id.back);
		if (backButton != null) {
			if (enable) {
				backButton.setVisibility(View.VISIBLE);
				backButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        //finish当前activity
						activity.finish();
					}
				});
			} else {
				backButton.setVisibility(View.GONE);
			}
		}
	}

    /**隐藏软键盘*/
	public static void hideKeyboard(Activity activity) {
		// The window token comes from the focused view, so when nothing has focus the call is
		// skipped.
		if (activity.getCurrentFocus() != null) {
			((InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(activity.getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

    /**显示toast短期提示*/
	public static void showToastShort(final Context context,
			final String message) {
		// An empty message is dropped without a toast. The message must not be null, since
		// length() is called on it.
		if (message.length() > 0) {
			Constants.getCommonHandler().post(new Runnable() {
				@Override
				public void run() {
					Toast toast = Toast.makeText(context, message,
							Toast.LENGTH_SHORT);
					toast.show();
				}
			});
		}
	}

    /**显示重新加载结果（网络错误等）*/
	public static void showReloadview(final View parent, final Runnable runnable) {
		Constants.getCommonHandler().post(new Runnable() {
			@Override
			public void run() {
				// Runs later on the handler, so by then parent must contain reload_parent and
				// reload. Each call replaces the retry button's listener with one that runs the
				// given runnable.
				View v = parent.findViewById(R.id.reload_parent);
				v.setVisibility(View.VISIBLE);
				Button button = (Button) parent.findViewById(R.id.reload);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						runnable.run();
					}
				});
			}
		});
	}

    /**关闭重新加载结果（网络）*/
	public static void disableReloadView(final View parent) {
		Constants.getCommonHandler().post(new Runnable() {
			@Override
			public void run() {
				View v = parent.findViewById(R.id.reload_parent);
				v.setVisibility(View.GONE);
			}
		});
	}


    public static void updateCommentContent(final Context context,final List<Comment> newsCommentlist,
                                            final char commentType, final long id,
                                            final String title, final int channel,final int totalComment,final LinearLayout otherLayout){

        // Delegates with a top margin of 45 for the header.
        updateCommentContent(context, newsCommentlist, commentType, id, title, channel, totalComment,otherLayout,45);

    }



	public static void updateCommentContent(final Context context,final List<Comment> newsCommentlist,
                                            final char commentType, final long id,
                                            final String title, final int channel,final int totalComment,final LinearLayout otherLayout,int topMargin){
		// Does nothing for a null or empty list. Otherwise each call appends a header, up to three
		// comment rows and their dividers to otherLayout, without clearing what is already there.
		if(newsCommentlist!=null&&newsCommentlist.size()>0){

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, Tools.getSPToDIP(context, 40));
            param.topMargin=topMargin;
            LinearLayout commentTipLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.comment_tip_layout, null);
            otherLayout.setVisibility(View.VISIBLE);
            otherLayout.addView(commentTipLayout, param);


			TextView commentTotal = (TextView) commentTipLayout.findViewById(R.id.txt_comment_num);
			// Shows the caller's totalComment rather than the list size, so this count can exceed
			// the three rows shown.
			commentTotal.setText((totalComment)+"");

			// Decoded once and shared by every row as the placeholder image.
			Bitmap defaultBm = BitmapFactory.decodeResource(context.getResources(), R.drawable.user_logo);

            HbPreference hbPreference=new HbPreference(context);

            for (int i = 0; i < newsCommentlist.size(); i++) {
                // Caps the preview at three rows; a list of five shows items 0, 1 and 2.
                if (i==3)
					break;
				View commentNewsView = LayoutInflater.from(context).inflate(R.layout.list_item_comment_news, null);
                TextView userName = (TextView) commentNewsView.findViewById(R.id.user_name);
				TextView zanNum = (TextView) commentNewsView.findViewById(R.id.zan_num);
				TextView commentContent = (TextView) commentNewsView.findViewById(R.id.comment_content );
				TextView commentTime = (TextView) commentNewsView.findViewById(R.id.comment_time);
				ImageViewWithUrl userIcon = (ImageViewWithUrl) commentNewsView.findViewById(R.id.user_logo);

                Comment comment=newsCommentlist.get(i);

                // Looks up the stored like state using the type '8', the comment id and the
                // current username. A stored true marks the comment object itself; a false leaves
                // its existing flag unchanged.
                boolean isZanClicked=hbPreference.getCommentZanState('8', comment.id, UserInfo.getUserInfo().getUsername());
                if(isZanClicked)
                comment.isZanClicked=true;
                userIcon.setDefaultImg(defaultBm);
                userIcon.setImageUrl(comment.userLogoId);
                userName.setText(comment.getAccount());
                // The nickname replaces the account name only when StringUtil.isNull does not
                // reject it.
                if(!StringUtil.isNull(comment.getAccountNick())){
                    userName.setText(comment.getAccountNick());
                }
                zanNum.setText(String.valueOf(comment.getGoodAmount()));
                if(comment.isZanClicked){
                    Drawable drawable= context.getResources().getDrawable(R.drawable.zan_color);
                    zanNum.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }
				commentTime.setText(comment.getTime());
				// A parent id of -1 marks a top-level comment. Any other value is a reply, shown
				// as the parent's nickname in a colored font before the content.
				if(comment.getParentId() ==-1) {
					commentContent.setText(comment.getContent());
				}else {
					commentContent.setText(Html.fromHtml("<font color=#00BFFF>回复 "+ comment.getParentAccountNick()  +"</font>"+"："+ comment.getContent()));
				}
				otherLayout.addView(commentNewsView);

				// Adds a one-pixel divider with 5-pixel margins after each row.
				View view = new View(context);
				view.setBackgroundColor(context.getResources().getColor(R.color.color_hui));
				 LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
				 layoutParam.setMargins(5, 5, 5 ,5);
				 otherLayout.addView(view, layoutParam);
			}
			// A click anywhere on the preview opens CommentActivity with the type, id, title and
			// channel as extras. Calling the method again replaces this listener.
			otherLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CommentActivity.class);
                    intent.putExtra("comment_type", commentType);
                    intent.putExtra("news_id", id);
                    intent.putExtra("news_title", title);
                    intent.putExtra("channel_id", channel);
                    context.startActivity(intent);
                }
            });
			
		}
	}
}
