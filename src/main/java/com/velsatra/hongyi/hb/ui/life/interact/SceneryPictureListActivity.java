/*
 * Loads the picture list of one scenery spot or school on a background thread and shows it as a
 * picture wall, with an upload button whose successful result reloads the list. onCreate reads the
 * id and picture type from the intent, then getPictureInfoList fetches the list. It stores the
 * list with a type code and collect type in HbApplication, then sends message 0 to the base
 * handler on success or 1 on any failure. setDataOnView rebuilds the wall from scratch, and
 * onActivityResult clears the held list and runs the same load again.
 */
package com.velsatra.hongyi.hb.ui.life.interact;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.application.HbApplication;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.bean.detail.SceneryPicture;
import com.velsatra.hongyi.hb.network.ConnectionDetector;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.ui.life.detail.DetailBase;
import com.velsatra.hongyi.hb.ui.util.CommonProgressDialog;
import com.velsatra.hongyi.hb.ui.util.CommonWidget;
import com.velsatra.hongyi.hb.ui.util.PictureWall;

import java.util.ArrayList;
import java.util.List;

public class SceneryPictureListActivity extends DetailBase {

	/**
	 * Read from the "scenery_id" extra; used both to load the list and as the "sceneryId" extra of
	 * an upload.
	 */
	private long sceneryId;

	private ArrayList<SceneryPicture> pictureList;


	/**
	 * Set together with type on the loader thread: 'g' and 5 for school pictures, 'f' and 4
	 * otherwise; both are handed to HbApplication along with the list.
	 */
	private char collectType;

	private int type;

	/**
	 * 1 selects school pictures and any other value selects scenery pictures; a missing extra, or
	 * no extras at all, leaves it 0, so scenery.
	 */
	private int pictureType;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenery_picture_list);

		initViews();

		getPictureInfoList();

	}

	/**
	 * view控件初始化
	 */
	private void initViews() {

		initHeadViews();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			sceneryId = bundle.getLong("scenery_id");
			pictureType = bundle.getInt("FLAG_PICTURE_TYPE");
		}

		findViewById(R.id.upload).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!UserInfo.getUserInfo().checkIfLogin(
						SceneryPictureListActivity.this)) {
					CommonWidget.showToastShort(
							SceneryPictureListActivity.this,
							"您还没有登录哦！");
				} else {
					String uploadType = null;
					// Uses the same 1-versus-rest split as the loader; request code 1 marks a
					// school upload and 2 a scenery upload, though onActivityResult reloads for
					// either.
					switch (pictureType) {
					case 1:
						uploadType = "school";
						break;
					default:
						uploadType = "scenery";
						break;
					}
					Intent intent = new Intent(SceneryPictureListActivity.this,
							ActivityUploadActivity.class);
					intent.putExtra("uploadType", uploadType);
					intent.putExtra("sceneryId", sceneryId);
					if ("school".equals(uploadType)) {
						startActivityForResult(intent, 1);
					} else {
						startActivityForResult(intent, 2);
					}
				}
			}
		});

	}

	public void getPictureInfoList() {
		// A new dialog is created on every call, including reloads started from onActivityResult.
		dialogProgress = new CommonProgressDialog(this, R.style.Theme_dialog);
		dialogProgress.show();

		new Thread() {
			@Override
			public void run() {
				if (!ConnectionDetector.isNetworkAvailable(SceneryPictureListActivity.this)) {
					Constants.makeToast(SceneryPictureListActivity.this, R.string.toast_network_is_closed);
					// Message 1 is the failure signal, also sent below for a null result or a null
					// list.
					handler.sendEmptyMessage(1);
				} else {
					ConnResult<List<SceneryPicture>> result = null;
					switch (pictureType) {
					case 1:
						collectType = 'g';
						type = 5;
						result = JsonParseUtil
								.getSchoolPictureList(sceneryId);
						break;
					default:
						collectType = 'f';
						type = 4;
						result = JsonParseUtil
								.getSceneryPictureList(sceneryId);
						break;
					}

					if (result != null) {
						pictureList =(ArrayList<SceneryPicture>) result.getResultObject();
						if (pictureList != null) {
							((HbApplication) getApplication())
									.setPictureList(pictureList);
							((HbApplication) getApplication())
									.setPictureType(type);
							((HbApplication) getApplication())
									.setCollectType(collectType);
							// 0 is sent only after HbApplication holds the new list, type and
							// collectType.
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(1);
						}
					} else {
						handler.sendEmptyMessage(1);
					}
				}
			}
		}.start();
	}

	@Override
	protected void setDataOnView() {
		
        LinearLayout parent = (LinearLayout)findViewById(R.id.ll_picture_wall);
        // Clearing the container first keeps a reload from stacking a second wall under the first.
        parent.removeAllViews();
        
    	ViewStub viewStubTemp = new ViewStub(this);
    	viewStubTemp.setLayoutResource(R.layout.picture_wall);
    	LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        viewStubTemp.setLayoutParams(ll);
        parent.addView(viewStubTemp);
        
        // inflate replaces the stub in parent with the picture_wall layout, which takes the
        // fill-width, wrap-height params set on the stub; no data is passed to the wall here.
        PictureWall view = (PictureWall) viewStubTemp.inflate();
        view.requestLayout();
		
	}

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		// Returning false after the base handling reports the message as not consumed; this class
		// adds no message cases of its own.
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code counts; only RESULT_OK triggers the clear and reload.
		if (resultCode == RESULT_OK) {
			if (pictureList != null)
				pictureList.clear();
			getPictureInfoList();
		}
	}
}
