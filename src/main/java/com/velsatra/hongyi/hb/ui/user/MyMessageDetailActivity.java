/*
 * Shows a single message, passed in by the list screen under the extra "message", filling in its
 * title, time and detail.
 */
package com.velsatra.hongyi.hb.ui.user;

import android.os.Bundle;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.user.MyMessage;
import com.velsatra.hongyi.hb.ui.life.detail.DetailBase;

/**
 * 我的消息详情
 */
public class MyMessageDetailActivity extends DetailBase 
{


	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_detail);
		initView();
	}

	private void initView() 
	{
		initHeadViews();
		setTitle(getString(R.string.title_message_detail));
		TextView txtTitle = (TextView)findViewById(R.id.txt_msg_title);
		TextView txtTime = (TextView)findViewById(R.id.txt_msg_time);
		TextView txtContent = (TextView)findViewById(R.id.txt_msg_content);
		MyMessage message = null;
		Bundle bundle = getIntent().getExtras();
		// With no extras or no message, the three text views keep whatever the layout gives them.
		if(bundle != null){
            // Read back as a MyMessage, so the sender must put that type under this key.
            message = (MyMessage)bundle.getSerializable("message");
		}
		if (message != null) {
			txtTitle.setText(message.title);
			txtTime.setText(message.time);
			txtContent.setText(message.detail);
		}
	}
	
}
