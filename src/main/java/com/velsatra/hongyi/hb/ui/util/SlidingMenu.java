package com.velsatra.hongyi.hb.ui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The main screen's frame: a left menu and a right menu beneath a centre view. Showing a menu
 * moves the centre view aside to uncover it; showing the open menu again closes it.
 */
public class SlidingMenu extends RelativeLayout {

	private View mLeftView;
	private View mRightView;
	private View mCenterView;
	private boolean isLeftOpen;
	private boolean isRightOpen;

	public SlidingMenu(Context context) {
		super(context);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each menu takes four fifths of the screen width.
	 */
	private int menuWidth() {
		return getResources().getDisplayMetrics().widthPixels * 4 / 5;
	}

	public void setLeftView(View view) {
		LayoutParams params = new LayoutParams(menuWidth(), LayoutParams.MATCH_PARENT);
		params.addRule(ALIGN_PARENT_LEFT);
		addView(view, params);
		view.setVisibility(View.INVISIBLE);
		mLeftView = view;
	}

	public void setRightView(View view) {
		LayoutParams params = new LayoutParams(menuWidth(), LayoutParams.MATCH_PARENT);
		params.addRule(ALIGN_PARENT_RIGHT);
		addView(view, params);
		view.setVisibility(View.INVISIBLE);
		mRightView = view;
	}

	/**
	 * Added last, so it lies over both menus.
	 */
	public void setCenterView(View view) {
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mCenterView = view;
	}

	public void showLeftView() {
		if (isLeftOpen) {
			close();
		} else {
			close();
			mLeftView.setVisibility(View.VISIBLE);
			mCenterView.setTranslationX(getLeftMenuWidth());
			isLeftOpen = true;
		}
	}

	public void showRightView() {
		if (isRightOpen) {
			close();
		} else {
			close();
			mRightView.setVisibility(View.VISIBLE);
			mCenterView.setTranslationX(-getRightViewWidth());
			isRightOpen = true;
		}
	}

	private void close() {
		mCenterView.setTranslationX(0);
		mLeftView.setVisibility(View.INVISIBLE);
		mRightView.setVisibility(View.INVISIBLE);
		isLeftOpen = false;
		isRightOpen = false;
	}

	public boolean getIsLeftOpen() {
		return isLeftOpen;
	}

	public boolean getIsRightOpen() {
		return isRightOpen;
	}

	public int getLeftMenuWidth() {
		return mLeftView.getLayoutParams().width;
	}

	public int getRightViewWidth() {
		return mRightView.getLayoutParams().width;
	}
}
