/*
 * Lets one outside listener follow the scroll position of a ScrollView. Setting a new listener
 * replaces the old one, and null stops the reports.
 */
package com.velsatra.hongyi.hb.ui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view that reports every scroll to its listener.
 */
public class ScrollViewWithScrollListener extends ScrollView {

	public interface OnScrollChangedListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	private OnScrollChangedListener onScrollChangedListener;

	public ScrollViewWithScrollListener(Context context) {
		super(context);
	}

	public ScrollViewWithScrollListener(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		onScrollChangedListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The superclass runs first. The listener then gets the same new and old offsets, with t
		// as the new vertical scroll.
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollChangedListener != null) {
			onScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
