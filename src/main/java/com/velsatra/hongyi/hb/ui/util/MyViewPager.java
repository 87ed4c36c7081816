package com.velsatra.hongyi.hb.ui.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager that leaves a swipe to the child that holds it (the banner) while interceptTouch is
 * set.
 */
public class MyViewPager extends ViewPager {

	public boolean interceptTouch = false;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (interceptTouch) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
