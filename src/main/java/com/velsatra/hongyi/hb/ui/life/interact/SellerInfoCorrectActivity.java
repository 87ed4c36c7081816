/*
 * Sends a free-text correction about a seller to the server. The submit button rejects empty text,
 * shows a progress dialog and starts uploadContentThread. The thread posts the account name and
 * the text, prefixed with the seller name in brackets, as JSON. The server's integer "result"
 * decides the reply: 0 toasts success and closes the screen, and any other value toasts the
 * server's "failInfo".
 */
package com.velsatra.hongyi.hb.ui.life.interact;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.network.HttpUtil;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.DebugLog;
import com.velsatra.hongyi.hb.tools.StringUtil;
import com.velsatra.hongyi.hb.ui.life.detail.DetailBase;
import com.velsatra.hongyi.hb.ui.util.CommonProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class SellerInfoCorrectActivity extends DetailBase {

	private EditText sellerOther;


	
	private String sellerName;

	// 发送更正是否成功
	private final int SEND_CORRECTION_SUCCESS = 10;
	/**
	 * Only these two codes are handled in handleMessage; codes 3 and 4 sent by the thread reach
	 * only the base handler.
	 */
	private final int SEND_CORRECTION_FAIL = 11;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.error_correction);
		initViews();

	}

	private void initViews() {
	
		initHeadViews();
		setTitle(getString(R.string.title_seller_info_error));
		
		sellerOther = (EditText) findViewById(R.id.edit_seller_other);
		Button btnSend = (Button) findViewById(R.id.btn_submit);

		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtil.isNull(sellerOther.getText().toString())) {
					Constants.makeToast(SellerInfoCorrectActivity.this, "亲，您没有填写内容");
				} else {
					// The dialog is created once and reused on later submits.
					if (dialogProgress == null) {
						dialogProgress = new CommonProgressDialog(
								SellerInfoCorrectActivity.this,
								R.style.Theme_dialog);
					}
					dialogProgress.show();

					new Thread(new uploadContentThread()).start();

				}
			}
		});
		
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			sellerName=bundle.getString("sellername");
			// With no extras at all the name stays null, and string concatenation then writes
			// "[null]" into the content.
			if(sellerName ==null) sellerName="";
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case SEND_CORRECTION_SUCCESS:
			Constants.makeToast(this, "发送成功！");
			finish();
			break;
		case SEND_CORRECTION_FAIL:
			// obj holds the server's failInfo value; toString gives the text shown.
			Constants.makeToast(this, msg.obj.toString());
			break;
		}
		return true;
	}

	class uploadContentThread implements Runnable {

		@Override
		public void run() {
			JSONObject params = new JSONObject();
			try {
				params.put("account", UserInfo.getUserInfo().getUsername());
				// Example: seller name "Noodle House" and the text "closed" give the content
				// "[Noodle House]closed".
				params.put("content", "[" +sellerName +"]" + sellerOther.getText().toString());

			} catch (JSONException e1) {
				e1.printStackTrace();
				// A failure while building the JSON sends 3 and skips the post; any other
				// exception is only logged, and the post still goes ahead.
				handler.sendEmptyMessage(3);
				return;
			} catch (Exception e) {
				DebugLog.e("error", e.getMessage());
			}
			try {
				String returnStr = HttpUtil
						.getStringFromHttpPost(
								"http://www.shop.example:8081/app/goodguy/mistake",
								"utf-8", params.toString());
				DebugLog.e("www", "http://www.shop.example:8081/app/goodguy/addAppraise");
				DebugLog.e("www", params.toString());
				if (StringUtil.isNotNull(returnStr)) {
					DebugLog.i("www", returnStr);
					JSONObject jsonObject;
					jsonObject = new JSONObject(returnStr);
					// getInt throws JSONException when "result" is missing or not numeric, which
					// lands in the branch below that sends 3.
					int result = jsonObject.getInt("result");
					if (result == 0) {
						handler.sendEmptyMessage(SEND_CORRECTION_SUCCESS);
					} else {
						Message message = new Message();
						message.what = SEND_CORRECTION_FAIL;
						message.obj = jsonObject.get("failInfo");
						handler.sendMessage(message);
					}
				} else {
					// When StringUtil.isNotNull rejects the reply, code 4 is sent.
					handler.sendEmptyMessage(4);
				}
			} catch (JSONException e) {
				DebugLog.e("error", e.getMessage());
				handler.sendEmptyMessage(3);
			} catch (Exception e) {
				// Any other exception is only logged, and no message is sent.
				DebugLog.e("error", e.getMessage());
			}
		}
	}
}
