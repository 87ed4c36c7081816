/*
 * Shows the about page with the app's version: the app_version2 label followed by the versionName
 * that the package manager reports for this app.
 */
package com.velsatra.hongyi.hb.ui.setting;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.ui.util.CommonWidget;

/**
 * 
 * ClassName:AboutActivity
 * 文件描述: 关于我们, 显示版本号
 */
public class AboutActivity extends Activity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		CommonWidget.setTitle(this, "关于我们");
		CommonWidget.setBackButtonEnable(this, true);
		String version = getString(R.string.app_version2);
		// If the lookup throws, the exception is dropped and the text shows the label alone.
		try 
		{
			version += getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
		}
		((TextView) findViewById(R.id.txt_version)).setText(version);
	}
}
