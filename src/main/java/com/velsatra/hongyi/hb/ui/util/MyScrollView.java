package com.velsatra.hongyi.hb.ui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view whose listener is told to load more once it reaches the bottom.
 */
public class MyScrollView extends ScrollView {

	public interface OnScrollToBottomListener {
		void doRefresh();
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
