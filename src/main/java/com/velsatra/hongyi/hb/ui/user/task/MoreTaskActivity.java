/*
 * Shows a screen with three tabs, each backed by a TaskInfoFragment, with the tab host and a
 * ViewPager set up to follow each other. onCreate sets the layout and title bar, then initView
 * builds the tab indicators from parallel arrays and attaches the pager adapter, which creates
 * each page's fragment with a task-type argument. Selecting a page selects the matching tab, and
 * selecting a tab moves the pager, using the tab's index string as its id. Destroying the activity
 * clears the static data list held by the fragment class.
 */
package com.velsatra.hongyi.hb.ui.user.task;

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
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.ui.user.userinfo.TaskInfoFragment;
import com.velsatra.hongyi.hb.ui.util.CommonWidget;

public class MoreTaskActivity extends FragmentActivity {
	
	private FragmentTabHost tabHost;
	
	/**
	 * Parallel arrays indexed by tab position: entry i gives the fragment class, label, icon and
	 * task-type argument of tab i, so all four must keep the same order and length.
	 */
	private Class<?>[] TO_FRAGMENT = {TaskInfoFragment.class,TaskInfoFragment.class,TaskInfoFragment.class};
	private static final String[] TAB_WIDGET_TXT = new String[]{"日常任务","成长任务","金币任务"};
	private static final int[] TAB_WIDGET_IMG = new int[]{R.drawable.more_task_tab_everyday,R.drawable.more_task_tab_grow,R.drawable.more_task_tab_coin};
	private int[] TAB_TASK_TYPE = new int[]{1,2,3};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.more_task);
		CommonWidget.setTitle(this, getString(R.string.more_task));
		CommonWidget.setBackButtonEnable(this,true);
		initView();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Clears the static list shared through the TaskInfoFragment class once this screen is
		// destroyed.
		TaskInfoFragment.dataList = null;
	}

	private void initView() {
		tabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager());
		for(int i=0;i<TAB_WIDGET_IMG.length;i++){
			// The tab id is the loop index as a string, which onTabChanged parses back into a
			// pager position; for example, tab "2" selects page 2.
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(String.valueOf(i));
			View v = LayoutInflater.from(this).inflate(R.layout.common_img_txt_vertical, null);
			ImageView img = ((ImageView)v.findViewById(R.id.img));
			img.setImageResource(TAB_WIDGET_IMG[i]);
			TextView txt = (TextView) v.findViewById(R.id.txt);
			txt.setText(TAB_WIDGET_TXT[i]);
			txt.setBackgroundResource(R.drawable.background_black_corner);
			txt.setPadding(8, 2, 8, 2);
			txt.setTextColor(0xFFFFFFFF);
			txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,15.0F);
			tabSpec.setIndicator(v);
			// Registers the tab with no arguments; the fragments that receive the task type are
			// the ones built by the pager adapter.
			tabHost.addTab(tabSpec, TO_FRAGMENT[i], null);
		}
		
		
		// Keep the pager and the tab host in sync in both directions
		final ViewPager content = (ViewPager)findViewById(R.id.realtabcontent);
		content.setAdapter(new MyFragmentPaperAdapter(getSupportFragmentManager()));
		content.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tabHost.setCurrentTab(position);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// parseInt relies on every tab id being a decimal index, as set when the tabs were
				// created.
				content.setCurrentItem(Integer.parseInt(tabId));
			}
		});
	}
	
	private class MyFragmentPaperAdapter extends FragmentPagerAdapter{
		
		public MyFragmentPaperAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return TO_FRAGMENT.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Creates a new fragment from its class name and passes FLAG_TASK_TYPE from
			// TAB_TASK_TYPE, so page 0 gets 1, page 1 gets 2 and page 2 gets 3.
			Fragment fragment = Fragment.instantiate(MoreTaskActivity.this,TO_FRAGMENT[position].getName());
			Bundle bundle = new Bundle();
			bundle.putInt("FLAG_TASK_TYPE", TAB_TASK_TYPE[position]);
			fragment.setArguments(bundle);
			return fragment;
		}
		
	}
}
