/*
 * Wraps one content view in a vertical layout between a header and a footer; a negative top margin
 * hides the header. Touch interception decides on each move whether the gesture is a pull from the
 * top or from the bottom of the content. onTouchEvent then tracks the pull, and on release either
 * snaps back or enters a refreshing state and calls the matching listener. While refreshing,
 * touches pass straight to the content until the caller ends it with onHeaderRefreshComplete or
 * onFooterRefreshComplete.
 */
package com.velsatra.hongyi.hb.ui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds a list or grid between a refresh header and a load-more footer. Pulling the content down
 * from its top refreshes it, pulling it up from its bottom loads more; either starts once the pull
 * passes the header's height and the finger lifts.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private View mHeaderView;
	private View mFooterView;
	private TextView mHeaderText;
	private TextView mHeaderUpdated;
	private ProgressBar mHeaderProgress;
	private TextView mFooterText;
	private ProgressBar mFooterProgress;
	/**
	 * Measured once in init from the header's natural size. It is also the distance that half the
	 * drag must exceed for either a pull down or a pull up to count.
	 */
	private int mHeaderHeight;
	/**
	 * Raw Y of the last down event; it is not updated on moves, so every dy is the total drag
	 * since the finger went down.
	 */
	private float mLastY;
	private int mPull = PULL_NONE;
	private boolean mRefreshing;
	private boolean mPullUpEnable = true;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		mHeaderView = inflater.inflate(R.layout.refresh_header, this, false);
		mHeaderText = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderUpdated = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_updated_at);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		mFooterView = inflater.inflate(R.layout.refresh_footer, this, false);
		mFooterText = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		mHeaderView.measure(0, 0);
		mHeaderHeight = mHeaderView.getMeasuredHeight();
		addView(mHeaderView, 0);
		// A top margin of minus its own height places the header just above the visible area.
		setHeaderTopMargin(-mHeaderHeight);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The footer goes after the content that the layout put in.
		addView(mFooterView);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public void setPullUpToLoadMoreEnable(boolean enable) {
		mPullUpEnable = enable;
	}

	public void setHeaderViewState(int visibility) {
		mHeaderView.setVisibility(visibility);
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	private View getContent() {
		// Once onFinishInflate has added the footer, the children are header, content and footer
		// in that order. With fewer than three children there is no content, and null is returned.
		return getChildCount() > 2 ? getChildAt(1) : null;
	}

	private boolean contentAtTop() {
		View content = getContent();
		if (content instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) content;
			// An empty list counts as at the top; otherwise the first row must be showing and its
			// top must not be above the padding.
			return list.getChildCount() == 0
					|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
		}
		return content == null || content.getScrollY() == 0;
	}

	private boolean contentAtBottom() {
		View content = getContent();
		if (content instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) content;
			int count = list.getCount();
			return count == 0 || (list.getLastVisiblePosition() == count - 1
					&& list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight());
		}
		// Views that are not lists or grids are never at the bottom, so pulling up only works over
		// an AdapterView.
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (mRefreshing) {
			return false;
		}
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = e.getRawY();
			mPull = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = e.getRawY() - mLastY;
			if (dy > 0 && contentAtTop() && mHeaderView.getVisibility() == VISIBLE) {
				mPull = PULL_DOWN;
			} else if (dy < 0 && mPullUpEnable && contentAtBottom()) {
				mPull = PULL_UP;
			}
			// Returning true takes over the rest of the gesture, which then goes to onTouchEvent.
			// A pull down needs the header visible, so setHeaderViewState(GONE) turns
			// pull-to-refresh off.
			return mPull != PULL_NONE;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (mPull == PULL_NONE) {
			return false;
		}
		float dy = e.getRawY() - mLastY;
		switch (e.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (mPull == PULL_DOWN) {
				// The header follows half the drag. With a 60 px header, a 90 px drag gives a
				// margin of 45 − 60 = −15, and the release label shows once the drag passes 120
				// px.
				setHeaderTopMargin((int) (Math.max(0, dy) / 2) - mHeaderHeight);
				mHeaderText.setText(dy / 2 > mHeaderHeight ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label);
			} else {
				mFooterText.setText(-dy / 2 > mHeaderHeight ? R.string.pull_to_refresh_footer_release_label
						: R.string.pull_to_refresh_footer_pull_label);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Cancel is treated like a lift, so a cancelled pull past the threshold still starts a
			// refresh.
			boolean passed = Math.abs(dy) / 2 > mHeaderHeight;
			if (mPull == PULL_DOWN && passed) {
				headerRefreshing();
			} else if (mPull == PULL_UP && passed) {
				footerRefreshing();
			} else {
				// A pull too short to count puts the header back out of sight and resets the
				// footer text.
				setHeaderTopMargin(-mHeaderHeight);
				mFooterText.setText(R.string.pull_to_refresh_footer_pull_label);
			}
			mPull = PULL_NONE;
			return true;
		}
		return true;
	}

	/**
	 * Shows the header as refreshing and, once it shows, asks the listener to reload from the top;
	 * what the caller resets right after this call is in place before the reload starts.
	 */
	public void headerRefreshing() {
		mRefreshing = true;
		setHeaderTopMargin(0);
		mHeaderText.setText(R.string.pull_to_refresh_refreshing_label);
		mHeaderProgress.setVisibility(VISIBLE);
		post(new Runnable() {
			@Override
			public void run() {
				if (mOnHeaderRefreshListener != null) {
					mOnHeaderRefreshListener.onHeaderRefresh(PullToRefreshView.this);
				}
			}
		});
	}

	private void footerRefreshing() {
		mRefreshing = true;
		mFooterText.setText(R.string.pull_to_refresh_footer_refreshing_label);
		mFooterProgress.setVisibility(VISIBLE);
		// Unlike the header, the footer listener is called at once, inside the same touch event.
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/**
	 * Must be called after a header refresh, or the view keeps ignoring pulls. It hides the header
	 * again and stamps the update time as month-day hour:minute.
	 */
	public void onHeaderRefreshComplete() {
		mRefreshing = false;
		setHeaderTopMargin(-mHeaderHeight);
		mHeaderText.setText(R.string.pull_to_refresh_pull_label);
		mHeaderProgress.setVisibility(GONE);
		mHeaderUpdated.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
	}

	/**
	 * The counterpart for a footer refresh. It clears the flag and resets the footer's text and
	 * progress; the footer was never moved, so there is no layout to restore.
	 */
	public void onFooterRefreshComplete() {
		mRefreshing = false;
		mFooterText.setText(R.string.pull_to_refresh_footer_pull_label);
		mFooterProgress.setVisibility(GONE);
	}
}
