/*
 * Collects account, nickname, password and confirmation from four text fields and checks them on
 * the UI thread. It then sends a registration request on a background thread, which reports the
 * outcome through a Handler. The slip button works as an agreement switch: OnChanged records its
 * state in ischecked and restyles the register button, and validation refuses to go on while it is
 * off. getRegisterInfo must run before validation and before the worker thread reads the string
 * fields. The worker posts codes 1 to 4 to handler, which dismisses the progress dialog created in
 * userRegister. On success the account and password are handed back to the caller as the activity
 * result.
 */
package com.velsatra.hongyi.hb.ui.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.network.ConnectionDetector;
import com.velsatra.hongyi.hb.network.HttpUtil;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.network.UrlUtil;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.DebugLog;
import com.velsatra.hongyi.hb.tools.StringUtil;
import com.velsatra.hongyi.hb.ui.main.BaseActivity;
import com.velsatra.hongyi.hb.ui.util.CommonProgressDialog;
import com.velsatra.hongyi.hb.ui.util.SlipButton;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegisterActivity extends BaseActivity implements SlipButton.OnChangedListener {

	private SlipButton slipButton = null;
	/**
	 * Order matches editId: index 0 is the account, 1 the nickname, 2 the password, 3 the
	 * confirmation; getRegisterInfo reads by these indexes.
	 */
	private EditText[] editList = new EditText[4];
	private final int[] editId = {
			R.id.edit_user_name,
			R.id.edit_user_nickname,
			R.id.edit_user_psd,
			R.id.edit_user_psd_again };
	private String strUserName, strUserNickName, strPassword, strPasswordAgain;
	private ImageButton back = null;
	private Button registBt = null;
	/**
	 * Mirrors the slip button and starts false, so registration is refused until the user switches
	 * it on.
	 */
	private boolean ischecked = false;
	/**
	 * Created only when a request actually starts; every handler message dismisses it.
	 */
	private CommonProgressDialog dialogProgress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_register);
		initview();

	}

	private void initview() {
		slipButton = (SlipButton) findViewById(R.id.slipbutton);
		// The listener name passed here is never checked by OnChanged.
		slipButton.SetOnChangedListener("the one", this);
		slipButton.setEnabled(true);

		for (int i = 0; i < editList.length; i++) {
			editList[i] = (EditText) this.findViewById(editId[i]);
		}

		back = (ImageButton) findViewById(R.id.btn_register_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		registBt = (Button) findViewById(R.id.btn_register);
		// Starting style matches the off state that OnChanged applies when the switch is false.
		registBt.setBackgroundResource(R.drawable.go_bg);
		registBt.setTextColor(Color.BLACK);
		registBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				userRegister();
			}
		});
		findViewById(R.id.txt_protocol).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(UserRegisterActivity.this,
								ProtocolActivity.class);
						startActivity(intent);
					}
				});

	}

	/**
	 * Checks run in a fixed order and stop at the first failure, so only one toast is shown.
	 * Lengths are measured on trimmed text: account "abc" (3 chars) fails the 4 to 18 range, while
	 * password "abcdef" (6 chars) passes the 6 to 16 range.
	 */
	private boolean isRegistetInfoValid() {
		boolean valid = false;
		if (StringUtil.isNull(strUserName) || StringUtil.isNull(strPassword)
				|| StringUtil.isNull(strPasswordAgain)) {
			Constants.makeToast(this,
					getString(R.string.toast_register_info_is_incomplete));
			return valid;
		} else if (strUserName.length() < 4 || strUserName.length() > 18) {
			Constants.makeToast(this,
					getString(R.string.toast_username_is_invalid));
			return valid;
		} else if (strPassword.length() > 16 || strPassword.length() < 6) {
			Constants.makeToast(this,
					getString(R.string.toast_password_is_invalid));
			return valid;
		} else if (!strPasswordAgain.equals(strPassword)) {
			Constants.makeToast(this,
					getString(R.string.toast_password_is_unmatched));
			return valid;
		} else if (strUserNickName != null && !"".equals(strUserNickName)
				&& (strUserNickName.length() > 16|| strUserNickName.length() <2)) {
			Constants.makeToast(this,
					getString(R.string.toast_nickname_is_invalid));
			return valid;
		} else if (!ischecked) {
			Constants.makeToast(this, getString(R.string.toast_slip_off));
			return valid;
		} else {
			valid = true;
			return valid;
		}
	}

	/**
	 * Fields are read first so validation sees the current input; the network check comes before
	 * validation, so an offline user only gets the network toast.
	 */
	private void userRegister() {
		getRegisterInfo();
		if (!ConnectionDetector.isNetworkAvailable(this)) {
			Constants.makeToast(this,
					getString(R.string.toast_network_is_closed));
		} else {
			if (isRegistetInfoValid()) {
				dialogProgress = new CommonProgressDialog(this,
						R.style.Theme_dialog);
				dialogProgress.show();
				// The worker reads the str fields filled in by getRegisterInfo above.
				new Thread(new registerThead()).start();
			}
		}
	}

	private void getRegisterInfo() {
		// Trimming means an all-space entry becomes empty and fails the completeness check.
		strUserName = editList[0].getText().toString().trim();
		strUserNickName = editList[1].getText().toString().trim();
		strPassword = editList[2].getText().toString().trim();
		strPasswordAgain = editList[3].getText().toString().trim();
	}

	private class registerThead implements Runnable {

		@Override
		public void run() {
			String url = null;
			try {
				// Each value is URL-encoded as UTF-8 before being placed in the query pattern; the
				// nickname may be an empty string.
				url = UrlUtil.createRequestUrl(
						"/member/add?account=%s&password=%s&nickname=%s", URLEncoder.encode(strUserName, "utf-8"),
						URLEncoder.encode(strPassword, "utf-8"),URLEncoder.encode(strUserNickName, "utf-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			String response = HttpUtil.getStringFromHttp(url, "utf-8");
			try {
				// A null or empty response is reported as a failed request, code 4.
				if (!StringUtil.isNull(response)) {
					DebugLog.i("result", response);
					JSONObject jsonObject = new JSONObject(response);
					// The result field is parsed as an integer; 0 means success, and any other
					// value sends the server's failInfo text with code 2.
					if (Integer.parseInt(jsonObject.getString("result")) == 0) {
						JsonParseUtil.sendMsgToHandler(handler, 1);
					} else {
						JsonParseUtil.sendMsgToHandler(handler, 2,
								jsonObject.getString("failInfo")
								);
					}
				} else {
					JsonParseUtil.sendMsgToHandler(handler, 4);
				}

			} catch (JSONException e) {
				// Malformed JSON or a missing key lands here as code 3.
				JsonParseUtil.sendMsgToHandler(handler, 3);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message ends the wait, whatever its code.
			dialogProgress.dismiss();
			switch (msg.what) {
			case 1:
				Constants.makeToast(UserRegisterActivity.this,
						getString(R.string.toast_register_success));
				Intent intent = new Intent();
				// The credentials entered here are passed back to the activity that started this
				// one.
				intent.putExtra("username", strUserName);
				intent.putExtra("password", strPassword);
				setResult(RESULT_OK, intent);
				finish();
				break;

			case 2:
				// msg.obj carries the failInfo string sent by the worker.
				Constants.makeToast(UserRegisterActivity.this,
						msg.obj.toString());
				break;
			case 3:
				Constants.makeToast(UserRegisterActivity.this,
						getString(R.string.parse_error));
				break;
			case 4:
				Constants.makeToast(UserRegisterActivity.this,
						getString(R.string.request_failed));
				break;
			default:
				break;
			}
		}

	};

	// 复写改变滑动按钮监听方法
	@Override
	public void OnChanged(String strName, boolean CheckState) {
		// Keeps the button style and ischecked in step with the switch.
		if (CheckState) {
			registBt.setBackgroundResource(R.drawable.go_bg_on);
			registBt.setTextColor(Color.WHITE);
			ischecked = true;
		} else {
			registBt.setBackgroundResource(R.drawable.go_bg);
			registBt.setTextColor(Color.BLACK);
			ischecked = false;
		}
	}
	

}
