package com.velsatra.hongyi.hb.ui.main;

import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;

/**
 * 
 * ClassName:BaseActivity
 * 文件描述: 界面基类, 过滤连续的重复点击
 */
public class BaseActivity extends FragmentActivity 
{
	/**
	 * Two taps closer together than this count as one.
	 */
	private static final long MULTI_CLICK_INTERVAL = 800;
	private long lastClickTime;

	/**
	 * Time of the last back press, for the press-twice-to-exit check.
	 */
	protected long localTime;

	/**
	 * True for a tap that follows the previous one too quickly; the caller then ignores it.
	 */
	public boolean IsMultiClick() 
	{
		long now = SystemClock.elapsedRealtime();
		boolean multi = now - lastClickTime < MULTI_CLICK_INTERVAL;
		if (!multi) 
		{
			lastClickTime = now;
		}
		return multi;
	}
}
