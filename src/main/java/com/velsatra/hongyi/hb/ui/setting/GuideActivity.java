/*
 * Shows six guide pages in a swipeable ViewPager and closes the screen when a page's cancel button
 * is tapped, or one second after the last page is selected. onCreate inflates the pages, wires
 * each page's cancel button and hands the list to GuideAdapter. PageChangeImpl watches page
 * selection to start the timed close.
 */
package com.velsatra.hongyi.hb.ui.setting;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.hy.novel.adapter.GuideAdapter;
import com.velsatra.hongyi.hb.R;

import java.util.ArrayList;

public class GuideActivity extends Activity {
	
	/**
	 * Zero-based index of the sixth and final page, so it must follow the number of pages added in
	 * onCreate.
	 */
	private static final int LAST_VIEW = 5;
	private static final int DELAY_TIME = 1000;
	private ViewPager guidePager;
	private ArrayList<View> pageViews;
	/**
	 * Entry i is looked up inside page i, so the order and count must match the six layouts added
	 * in onCreate.
	 */
	private final int[] cancelid = {R.id.cancel_one,R.id.cancel_two,R.id.cancel_three,R.id.cancel_four,
			R.id.cancel_five,R.id.cancel_six}; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageViews = new ArrayList<View>() ;
		pageViews.add(getLayoutInflater().inflate(R.layout.guide_one,null));
		pageViews.add(getLayoutInflater().inflate(R.layout.guide_two,null));
		pageViews.add(getLayoutInflater().inflate(R.layout.guide_three,null));
		pageViews.add(getLayoutInflater().inflate(R.layout.guide_four,null));
		pageViews.add(getLayoutInflater().inflate(R.layout.guide_five,null));
		pageViews.add(getLayoutInflater().inflate(R.layout.guide_six,null));
		
		// Every page gets its own listener, so the user can leave the guide from any page.
		for (int i = 0; i < pageViews.size(); i++) {
			ImageButton cancel = (ImageButton) pageViews.get(i).findViewById(cancelid[i]);
			cancel.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {					
					finish();
				}
			});
		}
		
		main = (ViewGroup) getLayoutInflater().inflate(R.layout.guide_activity, null);
		guidePager = (ViewPager) main.findViewById(R.id.guidePage);
		setContentView(main);
		guidePager.setAdapter(new GuideAdapter(pageViews));
		guidePager.setOnPageChangeListener(new PageChangeImpl());
	}
	private ViewGroup main;

	private class PageChangeImpl implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Posts finish DELAY_TIME milliseconds later so the last page stays visible briefly;
			// the Handler is created here on the main thread and runs there.
			if (position == LAST_VIEW) {
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						finish();
					}
				}, DELAY_TIME);
				
			}
		}
		
	}
}
