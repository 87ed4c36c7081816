/*
 * Shows the details of one task passed in the launching intent: its title, a type label, the coin
 * reward if there is one, the experience reward and the description.
 */
package com.velsatra.hongyi.hb.ui.user.task;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.user.TaskInfo;
import com.velsatra.hongyi.hb.ui.util.CommonWidget;

public class TaskDetailActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_detail);
		CommonWidget.setTitle(this, getString(R.string.title_task_detail));
		CommonWidget.setBackButtonEnable(this, true);
		init();
	}
	
	private void init() {
		// The intent must carry a TaskInfo under FLAG_TASK_INFO, because the fields below are read
		// from it without a null check.
		TaskInfo taskInfo = (TaskInfo)getIntent().getSerializableExtra("FLAG_TASK_INFO");
		TextView task_title = (TextView)findViewById(R.id.task_title);
		TextView task_type = (TextView)findViewById(R.id.task_type);
		TextView task_cmoney = (TextView)findViewById(R.id.task_cmoney);
		TextView task_integral = (TextView)findViewById(R.id.task_integral);
		TextView task_detail = (TextView)findViewById(R.id.task_detail);
		
		task_title.setText(taskInfo.taskname);
		// The type code is turned into a display label through TaskInfo.TASK_TYPE_MAP.
		task_type.setText("任务性质："+TaskInfo.TASK_TYPE_MAP.get(taskInfo.type));
		// cmoney is compared as a string, so only the exact text "0" hides the coin line; a value
		// of "5" shows "+5" after the label.
		if(!taskInfo.cmoney.equals("0")){
			task_cmoney.setText("金币奖励：+" + taskInfo.cmoney);
		}else{
			task_cmoney.setVisibility(View.GONE);
		}
		task_integral.setText("经验奖励：+" + taskInfo.experience);
		task_detail.setText(taskInfo.taskcontent);
	}
}
