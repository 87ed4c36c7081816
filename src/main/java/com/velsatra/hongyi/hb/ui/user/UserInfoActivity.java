/*
 * Shows the user's profile: a header with icon, name, level, needed experience and a progress
 * ring, above three tabs (task, messages, album) kept in step with a ViewPager. onCreate builds
 * the views, then starts two background fetches. One refreshes the level and needed-experience
 * text from UserInfo, and the other sets the ring from the growth detail. Tapping the icon opens
 * account settings, and onResume reloads the icon each time the screen returns. A guide popup is
 * shown once per process for a first login, and onDestroy clears TaskInfoFragment's static list.
 */
package com.velsatra.hongyi.hb.ui.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.application.HbPreference;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.bean.user.UserGrowDetail;
import com.velsatra.hongyi.hb.network.HttpUtil;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.tools.Common;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.DebugLog;
import com.velsatra.hongyi.hb.ui.setting.SettingAccountActivity;
import com.velsatra.hongyi.hb.ui.user.userinfo.MessageInfoFragment;
import com.velsatra.hongyi.hb.ui.user.userinfo.PictureInfoFragment;
import com.velsatra.hongyi.hb.ui.user.userinfo.TaskInfoFragment;
import com.velsatra.hongyi.hb.ui.util.CircleProgressBar;
import com.velsatra.hongyi.hb.ui.util.CommonWidget;
import com.velsatra.hongyi.hb.ui.util.GuideFloat;
import com.velsatra.hongyi.hb.ui.util.ImageViewWithUrl;

public class UserInfoActivity extends FragmentActivity {
	
	private FragmentTabHost tabHost;
	
	private ImageViewWithUrl userLogo;
	
	private TextView levelView;
	private TextView needExpView;
	
	private CircleProgressBar progressBar;
	
	/**
	 * These two arrays and TO_FRAGMENT are indexed together, so they must keep the same length and
	 * order; tab i uses image i, label i and fragment class i.
	 */
	private static final int[] TAB_WIDGET_IMG = {R.drawable.user_info_tab_task, R.drawable.user_info_tab_message, R.drawable.user_info_tab_picture};
	private static final String[] TAB_WIDGET_TXT = {"任务", "动态", "相册"};
	
	private Class<?>[] TO_FRAGMENT = {TaskInfoFragment.class, MessageInfoFragment.class, PictureInfoFragment.class};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.user_info);
		
		CommonWidget.setTitle(this, getString(R.string.user_info));
		CommonWidget.setBackButtonEnable(this, true);
		
		initView();
		getExperience();
		getUserGrowDetail(this);
		
		HbPreference pre = new HbPreference(this);
		
		DebugLog.i("firstLogin", pre.getIsFirstLogin() + "--->" + Common.GUIDE_ACCOUNT);
		
		// Common.GUIDE_ACCOUNT is a static counter: the first qualifying onCreate sees 0, shows
		// the guide and raises it to 1. Later openings in the same process skip the guide even
		// while the first-login preference is still true.
		if(pre.getIsFirstLogin() && Common.GUIDE_ACCOUNT == 0){
			GuideFloat guideFloat = new GuideFloat(UserInfoActivity.this,levelView.getRootView(), 0);
			guideFloat.popupshow(0);
			Common.GUIDE_ACCOUNT++;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// With id 0 the call is skipped and the image already shown stays. Otherwise the icon is
		// reloaded on every return to the front, for example after the account screen opened from
		// the icon click.
		if(UserInfo.getUserInfo().getImageId() != 0){
			userLogo.setImageUrl(UserInfo.getUserInfo().getImageId());
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// dataList is static on TaskInfoFragment, so it outlives this activity unless it is reset
		// here when the activity is destroyed.
		TaskInfoFragment.dataList = null;
	}
	
	private void initView(){
		userLogo = (ImageViewWithUrl) findViewById(R.id.user_icon);
		Bitmap defaultImg = BitmapFactory.decodeResource(getResources(), R.drawable.user_logo);
		userLogo.setDefaultImg(defaultImg);
		
		userLogo.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent(UserInfoActivity.this, SettingAccountActivity.class);
				startActivity(intent);
			}
		});
		
		TextView nameView = (TextView) findViewById(R.id.user_name);
		levelView = (TextView) findViewById(R.id.level);
		needExpView = (TextView) findViewById(R.id.experience_need);
		
		nameView.setText(UserInfo.getUserInfo().getUserNickName());
		levelView.setText("LV" + UserInfo.getUserInfo().getGrade());
		// This first text uses getExperience. getExperience() later replaces it with the
		// need-experience value once its fetch reports success.
		needExpView.setText("还需经验" + UserInfo.getUserInfo().getExperience());
		
		progressBar = (CircleProgressBar) findViewById(R.id.progress_bar);
		// A value of 1 is shown until getUserGrowDetail's success runnable sets alreadyrate.
		progressBar.setProgress(1);
		
		Button gotoExperienceDetailBt = (Button) findViewById(R.id.show_experience_detail);
		gotoExperienceDetailBt.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				UserGrowActivity.getUserGrowDetailAndGoIn(UserInfoActivity.this);
			}});
		
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager());
		
		for(int i = 0; i < TAB_WIDGET_IMG.length; i++){
			// The tab id is the index as a string, so onTabChanged can parseInt it straight back
			// into a pager position, for example "2" to page 2.
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(String.valueOf(i));
			View view = LayoutInflater.from(this).inflate(R.layout.common_img_txt_vertical, null);
			ImageView imgView = (ImageView) view.findViewById(R.id.img);
			imgView.setImageResource(TAB_WIDGET_IMG[i]);
			
			TextView txtView = (TextView) view.findViewById(R.id.txt);
			txtView.setText(TAB_WIDGET_TXT[i]);
			txtView.setPadding(8, 2, 8, 2);
			txtView.setTextColor(Color.WHITE);
			txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tabSpec.setIndicator(view);
			
			// The loop length comes from TAB_WIDGET_IMG while the adapter count comes from
			// TO_FRAGMENT, which is one more reason the arrays must match.
			tabHost.addTab(tabSpec, TO_FRAGMENT[i], null);
		}
		
		final ViewPager content = (ViewPager) findViewById(R.id.realtabcontent);
		content.setAdapter(new MyFragmentPaperAdapter(getSupportFragmentManager()));
		
		// This listener and the tab listener below mirror each other: swiping selects the matching
		// tab, and tapping a tab moves the pager.
		content.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
					public void onPageSelected(int position) {
						tabHost.setCurrentTab(position);
					}
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}
					@Override
					public void onPageScrollStateChanged(int arg0) {
					}});
		
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){
			public void onTabChanged(String tabId) {
				content.setCurrentItem(Integer.parseInt(tabId));
			}});
	}
	
	/**
	 * 获取用户经验值内容
	 */
	private void getExperience(){
		new Thread(){
			public void run() {
				// The boolean result only gates the update; the posted runnable reads the grade
				// and needed experience back from the shared UserInfo singleton. The views are set
				// through the common handler rather than on this worker thread.
				boolean informationResult = JsonParseUtil.getUserExperienceInfo(UserInfo.getUserInfo());
				if(informationResult){
					Constants.getCommonHandler().post(new Runnable(){
						public void run() {
							levelView.setText("LV" + UserInfo.getUserInfo().getGrade());
							needExpView.setText("升级还需经验" + UserInfo.getUserInfo().getNeedExperience());
						}});
				}
			};
		}.start();
	}
	
	/**
	 * 获取用户成长详细数据，更新进度条
	 * @param context
	 */
	private void getUserGrowDetail(final Context context){
		new Thread(){
			public void run() {
				StringBuilder message = new StringBuilder();
				// The same fetch as UserGrowActivity's entry method, but its success runnable only
				// moves this screen's ring instead of opening a new page. It shows no progress
				// dialog.
				final ConnResult<UserGrowDetail> result = JsonParseUtil.getUserGrowInfo(UserInfo.getUserInfo());
				
				Runnable successRunnable = new Runnable() {
					@Override
					public void run() {
						UserGrowDetail detail = result.getResultObject();
						progressBar.setProgress(detail.alreadyrate);
					}
				};
				
				boolean isSuccess = HttpUtil.dealConnResult(context, successRunnable, result, message);

				Constants.makeToast(context, message.toString());
				
				if(!isSuccess){
					Constants.getCommonHandler().post(new Runnable(){
						public void run() {
						}});
				}
			};
		}.start();
	}
	
	private class MyFragmentPaperAdapter extends FragmentPagerAdapter {
		
		public MyFragmentPaperAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when it has no fragment for a position yet,
			// so a new instance is created by class name for each missing page.
			Fragment fragment = Fragment.instantiate(UserInfoActivity.this, TO_FRAGMENT[position].getName());
			Bundle bundle = new Bundle();
			
			// Only the task fragment gets an argument, FLAG_TASK_TYPE = -2; the other two receive
			// an empty bundle.
			if(TO_FRAGMENT[position] == TaskInfoFragment.class){
				bundle.putInt("FLAG_TASK_TYPE", -2);
			}
			
			fragment.setArguments(bundle);
			return fragment;
		}
		@Override
		public int getCount() {
			return TO_FRAGMENT.length;
		}
	}
}
