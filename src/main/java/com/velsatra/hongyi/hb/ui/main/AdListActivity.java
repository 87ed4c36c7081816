/*
 * Shows the app recommendation screen: it sets the layout that holds the ad wall, titles the page
 * with the app_recommend string and turns on the back button.
 */
package com.velsatra.hongyi.hb.ui.main;

import android.app.Activity;
import android.os.Bundle;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.ui.util.CommonWidget;

/**
 * 
 * ClassName:AdListActivity
 * 文件描述: 应用推荐, 推荐的应用由广告墙提供
 */
public class AdListActivity extends Activity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adwall);
		CommonWidget.setTitle(this, getString(R.string.app_recommend));
		CommonWidget.setBackButtonEnable(this, true);
	}
}
