/*
 * Runs one account screen in one of four modes, chosen by the "bind_type" extra: bind or unbind
 * the account's phone, bind or unbind its email, or recover a password through email. initview
 * fits the shared input field and the two buttons to the mode. The click listener then sends each
 * press to bindPhone, getCode, bindEmail, unBind or identifyCode. Each of these checks its input
 * on the UI thread, then makes one HTTP call on a new thread and posts a result code to handler.
 * handler updates UserInfo, the preferences and the account screen's refresh flag, or it keeps the
 * code the server sent, which bindEmail and identifyCode need before they will proceed.
 */
package com.velsatra.hongyi.hb.ui.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.application.HbPreference;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.network.HttpUtil;
import com.velsatra.hongyi.hb.network.UrlUtil;
import com.velsatra.hongyi.hb.tools.DebugLog;
import com.velsatra.hongyi.hb.tools.StringUtil;
import com.velsatra.hongyi.hb.ui.util.CommonProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 用户---绑定手机 or 邮箱，以及通过邮箱找回密码
 */
public class UserBindActivity extends Activity {
	private static final String TAG = "UserBindActivity";
	/**
	 * Message what codes sent from the worker threads to handler, which switches on them; each
	 * must stay distinct.
	 */
	private static final int SAVE_SUCCESS = 10;
	private static final int SAVE_FAILED = 11;
	private static final int CONNECT_FAILED = 12;
	private static final int PRASE_ERROR = 13;
	private static final int CANCEL_SUCCESS =14;
	private static final int GETCODE_SUCCESS = 16;
	private static final int FINDPSD_SUCCESS = 17;
	/**
	 * Phone and email bound to the account, read once in initview; empty means not bound, which
	 * selects bind rather than unbind mode.
	 */
	private String phone;
	private String email;
	/**
	 * Number typed in bindPhone; handler saves it to UserInfo and preferences only after the
	 * server accepts it.
	 */
	private String newPhone;
	private String type; // 判断绑定的类型（有四种，绑定手机、绑定邮箱、手机找回密码，邮箱找回密码）
	private EditText edit_phone;
	private EditText edit_identify;
	private EditText edit_username;
	private Button btn_get;
	private Button btn_confirm;
	private TextView title; // 主页面标题
	private TextView bind_discript; // 绑定描述文字
	private LinearLayout ll_identify; //邮箱验证码输入ll
	private CommonProgressDialog progressDialog;
	private HbPreference preference; // 配置存储类
	private UserInfo userinfo;
	/**
	 * Stays empty until a GETCODE_SUCCESS message stores the server's code; bindEmail and
	 * identifyCode refuse to go on while it is empty.
	 */
	private String code = ""; // 服务器传回来的验证码
	/**
	 * Address captured when the code is requested; bindEmail and identifyCode send this stored
	 * value, so editing the field after getting a code does not change the address sent.
	 */
	private String code_email; //获得验证码的邮箱
	/**
	 * Username sent with the code request and again to findPwd, then passed on to the password
	 * screen.
	 */
	private String findPsd_username; //邮箱找回密码输入的用户名
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_account_bind);
		initview();
	}

	private void initview() {
		preference = new HbPreference(this);
		userinfo = UserInfo.getUserInfo(); 
		// The screen must be started with a "bind_type" extra; phone, email, byemail and byphone
		// are handled below, and any other value leaves the layout as inflated.
		type = getIntent().getExtras().getString("bind_type");
		title = (TextView) findViewById(R.id.title);
		bind_discript = (TextView) findViewById(R.id.txt_bind_discript);
		edit_phone = (EditText) findViewById(R.id.edit_bind);
		edit_identify = (EditText) findViewById(R.id.edit_identify);
		edit_username = (EditText) findViewById(R.id.edit_username);
		ll_identify = (LinearLayout) findViewById(R.id.ll_identify);
		btn_get = (Button) findViewById(R.id.btn_get);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		ImageButton back = (ImageButton) findViewById(R.id.btn_back);

		btn_get.setOnClickListener(onclickListener);
		btn_confirm.setOnClickListener(onclickListener);
		back.setOnClickListener(onclickListener);

		// Default hint; the email and recovery branches replace it with their own text.
		edit_identify.setHint("输入验证码");
		phone = userinfo.getPhoneNumber();
		email = userinfo.getEmail();
		// In phone mode with no bound phone, btn_get submits the number at once, so the code row
		// is hidden.
		if ("phone".equals(type)) {
			if (StringUtil.isNull(phone)) {
				title.setText("绑定手机");
				edit_phone.setHint("请输入手机");
				edit_phone.setInputType(InputType.TYPE_CLASS_PHONE);
				btn_get.setText("确认");
				ll_identify.setVisibility(View.GONE);
				bind_discript.setText("您还没有绑定手机，立即绑定手机，提升账号安全等级");
			} else {
				title.setText("解除绑定");
				// With a phone already bound, the same field becomes a masked password box used by
				// unBind.
				edit_phone.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				edit_phone.setHint("输入密码");
				btn_get.setText("解除绑定");
				ll_identify.setVisibility(View.GONE);
				// Keeps the first three and the characters from index 7 on, so 13812345678 shows
				// as 138****5678; phone needs at least 7 characters here.
				String phoneShow = phone.substring(0, 3) + "****"
						+ phone.substring(7);
				bind_discript.setText(Html
						.fromHtml("您已经绑定手机：<font color=blue> "
								+ phoneShow
								+ "</font>,如需修改，请输入密码后再重新输入新的手机号码"));
			}
		} else if ("email".equals(type)) {
			// Binding an email needs a mailed code, so btn_get requests it and btn_confirm submits
			// it.
			if (StringUtil.isNull(email)) {
				title.setText("绑定邮箱");
				edit_phone.setHint("请输入邮箱");
				edit_phone.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				btn_get.setText("获取验证码");
				ll_identify.setVisibility(View.VISIBLE);
				edit_identify.setHint("请输入验证码");
				btn_confirm.setText("下一步");
				bind_discript.setText("您还没有绑定邮箱，立即绑定邮箱，提升账号安全等级");
			} else {
				title.setText("解除绑定");
				edit_phone.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				edit_phone.setHint("输入密码");
				btn_get.setText("解除绑定");
				ll_identify.setVisibility(View.GONE);
				bind_discript.setText(Html
						.fromHtml("您已经绑定邮箱：<font color=blue> "
								+ email
								+ "</font>,如需修改，请输入密码后再重新设置新的邮箱"));
			}
		} else if ("byemail".equals(type)) {
			title.setText("找回密码");
			edit_username.setVisibility(View.VISIBLE);
			bind_discript.setText("输入您绑定的邮箱，获取验证码");
			edit_phone.setHint("请输入邮箱");
			btn_get.setText("获取验证码");
			edit_identify.setHint("请输入验证码");
			btn_confirm.setText("下一步");
		} else if ("byphone".equals(type)) {
			title.setText("找回密码");
			edit_username.setVisibility(View.VISIBLE);
			bind_discript.setText("输入您绑定的手机号码，获取验证码");
			edit_phone.setHint("请输入手机");
			btn_get.setText("获取验证码");
			edit_identify.setHint("请输入验证码");
			btn_confirm.setText("下一步");
		}
	}

	// 用户更改绑定类型、更改、绑定、解除绑定等点击事件
	View.OnClickListener onclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each action depends on type plus whether phone or email was bound when the screen
			// opened.
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_get:
				if ("phone".equals(type)){
					if (StringUtil.isNull(phone))
						bindPhone();
					else {
						unBind();
					}
				}else if ("email".equals(type)){
					// In email mode btn_get asks for a bind code, unless an email is already
					// bound, in which case it unbinds.
					if (StringUtil.isNull(email))
						getCode();
					else {
						unBind();
					}
				}else if ("byemail".equals(type)){
					// For byemail, btn_get requests a recovery code through the vanidateCodeMail
					// path in getCode.
					getCode();
				}
				break;
			// In byemail mode the code confirms recovery; in every other mode it goes to
			// bindEmail.
			case R.id.btn_confirm: // 确认验证码
				if ("byemail".equals(type)){
					identifyCode();
				}else {
					bindEmail();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/*
	 * 用户绑定手机号
	 */
	private void bindPhone() {
		// Trimmed first so stray spaces do not fail the format check.
		newPhone = edit_phone.getText().toString().trim();
		if (!checkPhone(newPhone)) {
			Toast.makeText(UserBindActivity.this, "手机格式错误，请检查！",
					Toast.LENGTH_SHORT).show();
		} else {
			progressDialog = new CommonProgressDialog(UserBindActivity.this,
					R.style.Theme_dialog);
			progressDialog.setTitle("加载中...");
			progressDialog.show();
			new Thread() {
				@Override
				public void run() {
					// style "2" marks a phone bind and "1" an email one, the same values unBind
					// sends; the number is not URL-encoded because checkPhone only admits digits.
					String result_str = HttpUtil
							.getStringFromHttp(UrlUtil
									.createRequestUrl(
											"/member/bindPhoneOrMail?bindname=%s&style=%s&mid=%s",
											newPhone, "2",
											String.valueOf(UserInfo.getUserInfo()
													.getId())), "utf-8");
					Message message = new Message();
					if (result_str != null) {
						DebugLog.i(TAG, result_str);
						try {
							JSONObject jsonObject = new JSONObject(result_str);
							// result 0 means success; any other value carries a readable failInfo
							// that handler shows as a toast.
							int resultCode = jsonObject.getInt("result");
							if (resultCode == 0) {
								message.what = SAVE_SUCCESS;
							} else {
								message.what = SAVE_FAILED;
								message.obj = jsonObject.getString("failInfo");
							}
							handler.sendMessage(message);
						} catch (JSONException e) {
							// A body that is not valid JSON, or lacks "result", is reported as a
							// parse error rather than a failed connection.
							DebugLog.e("error", e.getMessage());
							message.what = PRASE_ERROR;
							handler.sendMessage(message);
						}
					} else {
						// A null body from HttpUtil is treated as a failed connection.
						message.what = CONNECT_FAILED;
						handler.sendMessage(message);
					}
				}
			}.start();
		}
	}
	
	/*
	 * 用户绑定邮箱
	 */
	private void bindEmail() {
		// The code is checked only on the device against the one the server returned; the bind
		// call itself sends no code.
		String edit_code = edit_identify.getText().toString().trim();
		if (StringUtil.isNull(code)) {
			Toast.makeText(UserBindActivity.this, "请先获取验证码！",
					Toast.LENGTH_SHORT).show();
		} else if (!code.equals(edit_code)) {
			Toast.makeText(UserBindActivity.this, "验证码输入错误，请检查！",
					Toast.LENGTH_SHORT).show();
		} else {
			progressDialog = new CommonProgressDialog(UserBindActivity.this,
					R.style.Theme_dialog);
			progressDialog.setTitle("加载中...");
			progressDialog.show();
			new Thread() {
				@Override
				public void run() {
					try {
						// code_email may contain characters such as +, so it is URL-encoded before
						// going into the query.
						String result_str = HttpUtil
								.getStringFromHttp(UrlUtil
										.createRequestUrl(
												"/member/bindPhoneOrMail?bindname=%s&style=%s&mid=%s",
												URLEncoder.encode(code_email, "utf-8"),
												"1",
												String.valueOf(UserInfo
														.getUserInfo().getId())),
										"utf-8");
						Message message = new Message();
						if (result_str != null) {
							DebugLog.i(TAG, result_str);
							try {
								JSONObject jsonObject = new JSONObject(result_str);
								int resultCode = jsonObject.getInt("result");
								if (resultCode == 0) {
									message.what = SAVE_SUCCESS;
								} else {
									message.what = SAVE_FAILED;
									message.obj = jsonObject
											.getString("failInfo");
								}
								handler.sendMessage(message);
							} catch (JSONException e) {
								message.what = PRASE_ERROR;
								handler.sendMessage(message);
							}
						} else {
							message.what = CONNECT_FAILED;
							handler.sendMessage(message);
						}
					} catch (UnsupportedEncodingException e) {
						DebugLog.e("error", e.getMessage());
					}
				}
			}.start();
		}
	}
	
	/*
	 * 解除用户绑定
	 */
	private void unBind() {
		progressDialog = new CommonProgressDialog(UserBindActivity.this,
				R.style.Theme_dialog);
		progressDialog.setTitle("加载中...");
		progressDialog.show();
		new Thread(){
			public void run() {
				// In unbind mode this field holds the account password, set up by initview.
				String psd = edit_phone.getText().toString().trim();
				// 密码作为查询参数，需先进行URL编码
				try {
					// If encoding fails, psd keeps the raw text and is sent as typed.
					psd = URLEncoder.encode(psd, "utf-8");
				} catch (UnsupportedEncodingException e) {
					DebugLog.e("error", e.getMessage());
				}
				// Anything other than phone mode unbinds the email (style "1").
				String style = "phone".equals(type) ? "2":"1";
				String result_str = HttpUtil
						.getStringFromHttp(UrlUtil
								.createRequestUrl(
										"/member/unbindPhoneOrMail?password=%s&mid=%s&style=%s",
										psd,String.valueOf(UserInfo
														.getUserInfo().getId()),
										style),
								"utf-8");
				Message message = new Message();
				if (result_str != null) {
					DebugLog.i(TAG, result_str);
					try {
						JSONObject jsonObject = new JSONObject(result_str);
						int resultCode = jsonObject.getInt("result");
						if (resultCode == 0) {
							// A separate code lets handler clear the stored value instead of
							// saving a new one.
							message.what = CANCEL_SUCCESS;
						} else {
							message.what = SAVE_FAILED;
							message.obj = jsonObject
									.getString("failInfo");
						}
						handler.sendMessage(message);
					} catch (JSONException e) {
						message.what = PRASE_ERROR;
						handler.sendMessage(message);
					}
				} else {
					message.what = CONNECT_FAILED;
					handler.sendMessage(message);
				}
			};
		}.start();
	}

	/*
	 * 获取邮箱验证码
	 */
	private void getCode() {
		// The address comes from the shared input field; in email bind mode the username comes
		// from the logged-in account, otherwise from the username field.
		code_email = edit_phone.getText().toString().trim();
		if ("email".equals(type))
			findPsd_username = userinfo.getUsername();
		else 
			findPsd_username = edit_username.getText().toString().trim();
			
		// The username is checked before the address, so with both wrong only the username toast
		// shows.
		if (StringUtil.isNull(findPsd_username)) {
			Toast.makeText(UserBindActivity.this, "用户名不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (!checkEmail(code_email)) {
			Toast.makeText(UserBindActivity.this, "邮箱格式错误，请检查！",
					Toast.LENGTH_SHORT).show();
		} else {
			progressDialog = new CommonProgressDialog(UserBindActivity.this,
					R.style.Theme_dialog);
			progressDialog.setTitle("加载中...");
			progressDialog.show();
			new Thread() {
				@Override
				public void run() {
					try {
						// Recovery and binding use different server paths but the same parameters
						// and response format.
						String url = "byemail".equals(type)
								? "/member/vanidateCodeMail?username=%s&email=%s"
								: "/member/bindmailcode?username=%s&email=%s";
						String result_str = HttpUtil.getStringFromHttp(
								UrlUtil.createRequestUrl(url,URLEncoder.encode(findPsd_username,"utf-8"),
										URLEncoder.encode(code_email,"utf-8")),
								"utf-8");
						Message message = new Message();
						if (result_str != null) {
							DebugLog.i(TAG, result_str);
							try {
								JSONObject jsonObject = new JSONObject(result_str);
								int resultCode = jsonObject.getInt("result");
								if (resultCode == 0) {
									message.what = GETCODE_SUCCESS;
									// On success the server returns the code itself, which handler
									// keeps for the local comparison.
									message.obj = jsonObject.getString("code");
								} else {
									message.what = SAVE_FAILED;
									message.obj = jsonObject.getString("failInfo");
								}
								handler.sendMessage(message);
							} catch (JSONException e) {
								message.what = PRASE_ERROR;
								handler.sendMessage(message);
							}
						} else {
							message.what = CONNECT_FAILED;
							handler.sendMessage(message);
						}
					} catch (UnsupportedEncodingException e) {
						DebugLog.e("error", e.getMessage());
					}
				}
			}.start();
		}
	}

	/*
	 * 通过邮箱验证找回密码时，对比邮箱验证码
	 */
	private void identifyCode() {
		String edit_code = edit_identify.getText().toString().trim();
		if (StringUtil.isNull(code)) {
			Toast.makeText(UserBindActivity.this, "请先获取验证码！",
					Toast.LENGTH_SHORT).show();
		} else if (!code.equals(edit_code)) {
			Toast.makeText(UserBindActivity.this, "验证码输入错误，请检查！",
					Toast.LENGTH_SHORT).show();
		} else {
			progressDialog = new CommonProgressDialog(UserBindActivity.this,
					R.style.Theme_dialog);
			progressDialog.setTitle("加载中...");
			progressDialog.show();
			new Thread() {
				@Override
				public void run() {
					try {
						// Sent only after the local code check passes; it names the account by
						// username and the stored address.
						String url = "/member/findPwd?username=%s&email=%s";
						String result_str = HttpUtil.getStringFromHttp(
								UrlUtil.createRequestUrl(url,URLEncoder.encode(findPsd_username,"utf-8"),
										URLEncoder.encode(code_email,"utf-8")),
								"utf-8");
						Message message = new Message();
						if (result_str != null) {
							DebugLog.i(TAG, result_str);
							try {
								JSONObject jsonObject = new JSONObject(result_str);
								int resultCode = jsonObject.getInt("result");
								if (resultCode == 0) {
									message.what = FINDPSD_SUCCESS;
								} else {
									message.what = SAVE_FAILED;
									message.obj = jsonObject.getString("failInfo");
								}
								handler.sendMessage(message);
							} catch (JSONException e) {
								message.what = PRASE_ERROR;
								handler.sendMessage(message);
							}
						} else {
							message.what = CONNECT_FAILED;
							handler.sendMessage(message);
						}
					} catch (UnsupportedEncodingException e) {
						DebugLog.e("error", e.getMessage());
					}
				}
			}.start();
		}
	}

	/**
	 * Built when the activity is created on the main thread, so handleMessage runs on the UI
	 * thread, where toasts and view changes are allowed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every result, success or error, closes the loading dialog opened before the request.
			if (progressDialog != null) 
				progressDialog.dismiss();
			switch (msg.what) {
			case SAVE_SUCCESS:
				// Updates the in-memory user, the stored preferences and the flag the account
				// screen reads, so all three agree; recovery modes save nothing.
				if ("phone".equals(type)){
					UserInfo.getUserInfo().setPhoneNumber(newPhone);
					SettingAccountActivity.isNendFresh = true;
					preference.setUserPhone(newPhone);
				}else if ("email".equals(type)){
					UserInfo.getUserInfo().setEmail(code_email);
					SettingAccountActivity.isNendFresh = true;
					preference.setUserEmail(code_email);
				}
				Toast.makeText(UserBindActivity.this,
						"设置保存成功！", Toast.LENGTH_SHORT)
						.show();
				finish();
				break;
				
			case SAVE_FAILED:
				// obj is set with failInfo on every path that posts SAVE_FAILED.
				Toast.makeText(UserBindActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				break;
				
			case CANCEL_SUCCESS:
				if ("phone".equals(type)){
					// An empty string marks the binding as removed, matching the StringUtil.isNull
					// checks that choose bind mode next time.
					UserInfo.getUserInfo().setPhoneNumber("");
					SettingAccountActivity.isNendFresh = true;
					DebugLog.i("state",String.valueOf(SettingAccountActivity.isNendFresh));
					preference.setUserPhone("");
				}else if ("email".equals(type)){
					UserInfo.getUserInfo().setEmail("");
					SettingAccountActivity.isNendFresh = true;
					preference.setUserEmail("");
				}
				Toast.makeText(UserBindActivity.this,
						"解除绑定成功，请重新绑定！", Toast.LENGTH_SHORT)
						.show();
				finish();
				break;
				
			case CONNECT_FAILED:
				Toast.makeText(UserBindActivity.this,
						"服务器连接失败，请稍后再试！", Toast.LENGTH_SHORT)
						.show();
				break;
			case PRASE_ERROR:
				Toast.makeText(UserBindActivity.this, "解析错误！",
						Toast.LENGTH_SHORT).show();
				break;
			case GETCODE_SUCCESS:
				if ("byphone".equals(type)){
					Toast.makeText(UserBindActivity.this, "验证码已发送您的手机，请查收！",
							Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(UserBindActivity.this, "验证码已发送您的邮箱，请查收！",
							Toast.LENGTH_SHORT).show();
				}
				// Storing the code enables the confirm step; requesting again replaces it, so only
				// the latest code is accepted.
				code = msg.obj.toString();
				break;
			case FINDPSD_SUCCESS:
				Toast.makeText(UserBindActivity.this, "验证码核实正确，请设置新的密码！",
						Toast.LENGTH_SHORT).show();
				// The password screen gets the recovery mode and the username whose password is
				// being reset.
				Intent intent1 = new Intent(UserBindActivity.this, SettingPsdActivity.class);
				intent1.putExtra("type", "findpsd");
				intent1.putExtra("username", findPsd_username);
				startActivity(intent1);
				finish();
				break;		
			default:
				break;
			}
		}
	};
 
	// 验证手机格式
	private boolean checkPhone(String phone) {
		// Requires exactly 11 digits starting 13, 15 or 18: 13812345678 passes, while 17012345678
		// and 1381234567 fail.
		String regExp = "^((13[0-9])|(15[0-9])|(18[0-9]))\\d{8}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(phone);
		return m.matches();
	}
	
	//验证邮箱格式
	private boolean checkEmail(String email) {   
	    String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";   
	    Pattern p = Pattern.compile(regex);   
	    Matcher m = p.matcher(email);   
	    return m.matches();   
	} 

}
