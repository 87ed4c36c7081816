package com.velsatra.hongyi.hb.ui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view. It holds no listener; it declares OnScrollToBottomListener, the load-more
 * callback (doRefresh) that BaseFragment implements.
 */
public class MyScrollView extends ScrollView {

	public interface OnScrollToBottomListener {
		void doRefresh();
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
