/*
 * Shows the user's growth page: a static entry method fetches the growth detail on a worker thread
 * while a progress dialog is up, and the success runnable it hands to HttpUtil.dealConnResult
 * starts this activity with that detail as a Serializable extra. onCreate sets the title and back
 * button, then initViews reads the extra back under the same "FLAG_DETAIL" key. It fills the
 * progress ring and five stat lines from the detail, and takes the name, grade and icon id from
 * the shared UserInfo singleton. Each stat line is styled by getTextWithDifferentStr.
 */
package com.velsatra.hongyi.hb.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.bean.user.UserGrowDetail;
import com.velsatra.hongyi.hb.network.HttpUtil;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.ui.util.CircleProgressBar;
import com.velsatra.hongyi.hb.ui.util.CommonProgressDialog;
import com.velsatra.hongyi.hb.ui.util.CommonWidget;
import com.velsatra.hongyi.hb.ui.util.ImageViewWithUrl;

public class UserGrowActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.user_experience);
		
		CommonWidget.setTitle(this, getString(R.string.title_user_experience));
		CommonWidget.setBackButtonEnable(this, true);
		
		initViews();
	}
	
	private void initViews(){
		// The key must match the one written in getUserGrowDetailAndGoIn, since every detail field
		// read below comes from this extra and the activity is meant to be opened through that
		// method.
		UserGrowDetail detail = (UserGrowDetail) getIntent().getSerializableExtra("FLAG_DETAIL");
		
		CircleProgressBar progressBar = (CircleProgressBar) findViewById(R.id.progress_bar);
		
		ImageViewWithUrl userIcon = (ImageViewWithUrl) findViewById(R.id.user_icon);
		
		Bitmap default_user_icon = BitmapFactory.decodeResource(getResources(), R.drawable.user_logo);
		
		userIcon.setDefaultImg(default_user_icon);
		
		userIcon.setImageUrl(UserInfo.getUserInfo().getImageId());
		
		TextView total_experience_progress = (TextView) findViewById(R.id.total_experience_progress);
		TextView total_experience_des = (TextView) findViewById(R.id.total_experience_des);
		TextView user_name = (TextView) findViewById(R.id.user_name);
		TextView level = (TextView) findViewById(R.id.level);
		TextView info_title_1 = (TextView) findViewById(R.id.info_title_1);
		TextView info_content_1 = (TextView) findViewById(R.id.info_content_1);
		TextView info_content_2 = (TextView) findViewById(R.id.info_content_2);
		TextView info_content_3 = (TextView) findViewById(R.id.info_content_3);
		TextView info_content_4 = (TextView) findViewById(R.id.info_content_4);
		TextView info_content_5 = (TextView) findViewById(R.id.info_content_5);
		
		// alreadyrate feeds both the percentage text and, at the end, the ring; for example 40
		// gives "40%" and progress 40.
		total_experience_progress.setText(new StringBuilder().append(detail.alreadyrate).append("%").toString());
		total_experience_des.setText("经验：" + detail.experience);
		
		user_name.setText(UserInfo.getUserInfo().getUserNickName());
		int grade = UserInfo.getUserInfo().getGrade();
		level.setText(new StringBuilder().append("LV ").append(grade).toString());
		
		// The next level is derived from the current grade, so grade 3 gives the heading for LV 4,
		// followed by the experience gap and the day gap.
		info_title_1.setText("你距离LV " + (grade + 1) + "还差");
		info_content_1.setText(getTextWithDifferentStr(String.valueOf(detail.gap), "经验"));
		info_content_2.setText(getTextWithDifferentStr(String.valueOf(detail.gapday), "天"));
		
		// The weekly experience and rank change pass an empty tail, so the whole text is the
		// orange head and the half-size span covers zero characters.
		info_content_3.setText(getTextWithDifferentStr(String.valueOf(detail.weekexperience), ""));
		// The percent gets its "%" before styling, so for example 35 becomes an orange "35%"
		// followed by the smaller suffix text.
		info_content_4.setText(getTextWithDifferentStr(String.valueOf(new StringBuilder().append(detail.percent).append("%").toString()), "的用户"));
		info_content_5.setText(getTextWithDifferentStr(String.valueOf(String.valueOf(detail.changerank)), ""));
		
		progressBar.setProgress(detail.alreadyrate);
	}
	
	/**
	 * Builds head + end with the head in orange and the end at half size. For example, head "120"
	 * and end "经验" give five characters: indices 0–3 get ScaleXSpan(1), a width factor of 1 that
	 * leaves them unchanged, plus the colour, and indices 3–5 get the 0.5 size.
	 * EXCLUSIVE_INCLUSIVE means text later inserted at a span's end joins that span.
	 */
	private SpannableStringBuilder getTextWithDifferentStr(String head, String end){
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(head);
		strBuilder.append(end);
		strBuilder.setSpan(new ScaleXSpan(1), 0, head.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		strBuilder.setSpan(new RelativeSizeSpan((float)0.5), head.length(), strBuilder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		strBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_orange)), 0, head.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return strBuilder;
	}
	
	/**
	 * Static so other screens, such as the profile screen's detail button, can open this page; it
	 * must be used instead of a plain startActivity, because initViews needs the fetched detail in
	 * the Intent.
	 */
	public static void getUserGrowDetailAndGoIn(final Context context){
		final CommonProgressDialog progressDialog = new CommonProgressDialog(context);
		progressDialog.show();
		
		// The fetch runs on a new thread, and the dialog shown above is cancelled only after
		// dealConnResult has returned and the toast has been requested.
		new Thread(){
			public void run() {
				StringBuilder message = new StringBuilder();
				final ConnResult<UserGrowDetail> result = JsonParseUtil.getUserGrowInfo(UserInfo.getUserInfo());
				
				Runnable successRunnable = new Runnable() {
					@Override
					public void run() {
						UserGrowDetail detail = result.getResultObject();
						Intent intent = new Intent(context, UserGrowActivity.class);
						intent.putExtra("FLAG_DETAIL", detail);
						
						context.startActivity(intent);
					}
				};
				
				// dealConnResult is given the runnable that opens the screen and the message
				// builder, whose text is toasted next; its boolean return selects the branch
				// below.
				boolean isSuccess = HttpUtil.dealConnResult(context, successRunnable, result, message);

				Constants.makeToast(context, message.toString());
				
				progressDialog.cancel();
				
				if(!isSuccess){
					Constants.getCommonHandler().post(new Runnable(){
						public void run() {
						}});
				}
			};
		}.start();
	}

}
