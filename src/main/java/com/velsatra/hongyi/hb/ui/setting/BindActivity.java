/*
 * Shows which phone number and email are bound to the current user and opens UserBindActivity for
 * either one. The views are found in onCreate and filled from UserInfo in onResume. Both rows
 * share one click listener, which passes the kind of binding in the extra "bind_type".
 */
package com.velsatra.hongyi.hb.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.tools.StringUtil;
import com.velsatra.hongyi.hb.ui.util.CommonWidget;

/**
 * 
 * ClassName:BindActivity
 * 文件描述: 账号绑定, 显示已绑定的手机和邮箱, 点击进入绑定或解除绑定
 */
public class BindActivity extends Activity 
{
	private TextView txtPhone;
	private TextView txtEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_bind);
		CommonWidget.setTitle(this, getString(R.string.txt_bind));
		CommonWidget.setBackButtonEnable(this, true);
		txtPhone = (TextView) findViewById(R.id.txt_phone);
		txtEmail = (TextView) findViewById(R.id.txt_email);
		findViewById(R.id.rl_phone).setOnClickListener(onClickListener);
		findViewById(R.id.rl_email).setOnClickListener(onClickListener);
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		// Shown again on every resume, so a bind made on UserBindActivity shows here.
		UserInfo userInfo = UserInfo.getUserInfo();
		// When StringUtil.isNull reports a value as empty, 未绑定 is shown in its place.
		txtPhone.setText(StringUtil.isNull(userInfo.getPhoneNumber()) ? "未绑定" : userInfo.getPhoneNumber());
		txtEmail.setText(StringUtil.isNull(userInfo.getEmail()) ? "未绑定" : userInfo.getEmail());
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			Intent intent = new Intent(BindActivity.this, UserBindActivity.class);
			// Only the phone row gives "phone"; a click on any other view that shares this
			// listener gives "email".
			intent.putExtra("bind_type", v.getId() == R.id.rl_phone ? "phone" : "email");
			startActivity(intent);
		}
	};
}
