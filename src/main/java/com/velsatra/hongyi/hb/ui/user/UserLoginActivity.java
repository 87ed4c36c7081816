/*
 * Signs a user in either with an account and password or through a third-party platform via the
 * Umeng social controller, then saves the returned profile and finishes with RESULT_OK. Password
 * login runs getInputInfo, then loginRequest on a worker thread. Third-party login runs
 * onClickListener, then doOauthVerifyByPlatform, then getAuthInfoAndLogin, then
 * loginByOtherPlatformRequest. Both request paths pass the response to jsonParseLoginInfo together
 * with the shared static userInfo and the handler. That helper's message reaches handleMessage on
 * the UI thread, which dismisses the lazily created progress dialog and either shows an error or
 * calls loginSuccess.
 */
package com.velsatra.hongyi.hb.ui.user;

import static com.velsatra.hongyi.hb.network.HttpUtil.getStringFromHttp;
import static com.velsatra.hongyi.hb.network.JsonParseUtil.jsonParseLoginInfo;
import static com.velsatra.hongyi.hb.network.JsonParseUtil.sendMsgToHandler;
import static com.velsatra.hongyi.hb.network.JsonParseUtil.sendUserStartInfo;
import static com.velsatra.hongyi.hb.network.UrlUtil.createRequestUrl;
import static com.velsatra.hongyi.hb.tools.Constants.makeToast;
import static com.velsatra.hongyi.hb.tools.DebugLog.i;
import static com.velsatra.hongyi.hb.tools.StringUtil.isNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.db.OauthHelper;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.application.HbPreference;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.network.ConnectionDetector;
import com.velsatra.hongyi.hb.tools.DebugLog;
import com.velsatra.hongyi.hb.ui.life.detail.DetailBase;
import com.velsatra.hongyi.hb.ui.setting.UserBindActivity;
import com.velsatra.hongyi.hb.ui.util.CommonProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class UserLoginActivity extends DetailBase implements Handler.Callback {
	/**
	 * Style codes sent as the style query parameter of the third-party login; String.valueOf turns
	 * each char into one digit, e.g. TYPE_QQ becomes "3".
	 */
	private final char TYPE_SINA = '1';
	private final char TYPE_TENCENT = '2';
	private final char TYPE_QQ = '3';
	private final char TYPE_RENREN = '4';
	private final char TYPE_DOUBAN = '5';
	/**
	 * Static profile shared with the JSON parse helper; initViews resets it from
	 * UserInfo.getUserInfo() each time the screen is created.
	 */
	public static UserInfo userInfo = null;
	private EditText nameEditText = null;
	private EditText passwordEditText = null;
	/**
	 * Set from the input fields by getInputInfo or from the registration result in
	 * onActivityResult; read later on the loginRequest worker thread and passed to loginSuccess.
	 */
	private String userName = null;
	private String password = null;
	private Button login = null;
	private Button register = null;
	private TextView findpsd = null;
	private ImageView tencentWeibo = null;
	private ImageView sinaWeibo = null;
	private ImageView qqZone = null;
	private ImageView douban = null;
	private ImageView renren = null;
	private PopupWindow sharepopup = null;
	private HbPreference record = null;
	/**
	 * Created lazily by whichever request path runs first and reused afterwards; closed by
	 * handleMessage or by dismissRunnable.
	 */
	private CommonProgressDialog dialogProgress = null;
	private Handler handler = null;
	private LinearLayout ll_login = null;
	public final static String REQUEST_FROM = "from";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);
		initViews();
	}

	private void initViews() {
		initHeadViews();
		setTitle(getString(R.string.title_user_login));
		userInfo = UserInfo.getUserInfo();
		// The handler is built in onCreate on the UI thread, so worker-thread messages are handled
		// by handleMessage on that thread.
		handler = new Handler(this);
		gestureDetector = null;
		ll_login = (LinearLayout) findViewById(R.id.ll_login);
		nameEditText = (EditText) findViewById(R.id.edit_user_name);
		passwordEditText = (EditText) findViewById(R.id.edit_user_psd);
		login = (Button) findViewById(R.id.btn_login);
		login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getInputInfo();
			}
		});
		register = (Button) findViewById(R.id.btn_register);
		register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserLoginActivity.this,
						UserRegisterActivity.class);
				// Request code 0 is what onActivityResult matches to log in the newly registered
				// account right away.
				startActivityForResult(intent, 0);
			}
		});
		findpsd = (TextView) findViewById(R.id.txt_forget_psd);
		findpsd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				findPsdPopup();
			}
		});
		tencentWeibo = (ImageView) findViewById(R.id.btn_tecentweibo);
		tencentWeibo.setOnClickListener(onClickListener);
		sinaWeibo = (ImageView) findViewById(R.id.btn_sinawibo);
		sinaWeibo.setOnClickListener(onClickListener);
		qqZone = (ImageView) findViewById(R.id.btn_qqlogin);
		qqZone.setOnClickListener(onClickListener);
		renren = (ImageView) findViewById(R.id.btn_qzone);
		renren.setOnClickListener(onClickListener);
		douban = (ImageView) findViewById(R.id.btn_douban);
		douban.setOnClickListener(onClickListener);
	}

	/**
	 * Every failure path turns the platform icons back on; on success the activity finishes, so
	 * they stay disabled.
	 */
	private void setButtonClickable(boolean state) {
		sinaWeibo.setClickable(state);
		tencentWeibo.setClickable(state);
		qqZone.setClickable(state);
		renren.setClickable(state);
		douban.setClickable(state);
	}

	/**
	 * Authorization is skipped when OauthHelper already holds a token for the platform, and the
	 * code goes straight to fetching the profile.
	 */
	private void doOauthVerifyByPlatform(final SHARE_MEDIA media, final char style) {
		if (dialogProgress == null)
			dialogProgress = new CommonProgressDialog(this, R.style.Theme_dialog);
		dialogProgress.show();
		if (!OauthHelper.isAuthenticated(mContext, media)) {
			mController.doOauthVerify(mContext, media,
					new UMAuthListener() {
						@Override
						public void onStart(SHARE_MEDIA platform) {
							makeToast(mContext, "\u6388\u6743\u5f00\u59cb");
						}

						@Override
						public void onError(SocializeException e,
                                            SHARE_MEDIA platform) {
							makeToast(mContext, "\u6388\u6743\u9519\u8bef");
							setButtonClickable(true);
							// Each failure callback shows a toast, re-enables the icons and posts
							// the dialog cancel to the handler, so the dialog is closed on the UI
							// thread.
							handler.post(dismissRunnable);
						}

						@Override
						public void onComplete(Bundle value, SHARE_MEDIA platform) {
							// Only a non-null bundle with a non-empty uid counts as success;
							// anything else takes the failure branch.
							if (value != null
									&& (!TextUtils.isEmpty(value
											.getString("uid")))) {
								makeToast(mContext, "\u6388\u6743\u6210\u529f");
								getAuthInfoAndLogin(media, style);
							} else {
								makeToast(mContext, "\u6388\u6743\u5931\u8d25");
								setButtonClickable(true);
								handler.post(dismissRunnable);
							}
						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
							makeToast(mContext, "\u6388\u6743\u53d6\u6d88");
							setButtonClickable(true);
							handler.post(dismissRunnable);
						}
					});
		} else {
			getAuthInfoAndLogin(media, style);
		}
	}

	private void getAuthInfoAndLogin(SHARE_MEDIA media, final char style) {
		mController.getPlatformInfo(mContext, media,
				new UMDataListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// Only status 200 with a non-null map proceeds. Keys that are absent leave
						// the previous userInfo values in place, and the avatar URL falls back to
						// "".
						if (status == 200 && info != null) {
							if (info.containsKey("uid")) {
								userInfo.setUsername(info.get("uid")
										.toString());
								DebugLog.e("www", info.get("uid").toString());
							}
							if (info.containsKey("screen_name")) {
								userInfo.setUserNickName(info.get(
										"screen_name").toString());
								DebugLog.e("www", info.get("screen_name")
										.toString());
							}
							String url = "";
							if (info.containsKey("profile_image_url")) {
								url = info.get("profile_image_url")
										.toString();
								DebugLog.e("www", info.get(
										"profile_image_url").toString());
							}
							// This queued cancel is removed again by loginByOtherPlatformRequest
							// if it has not run yet, so the dialog shown there is not closed
							// early.
							handler.post(dismissRunnable);
							// The uid and nickname are read back from the shared userInfo that was
							// just updated.
							loginByOtherPlatformRequest(userInfo.getUsername(),
									userInfo.getUserNickName(), url, style);
						} else {
							makeToast(mContext, "\u83b7\u53d6\u6388\u6743\u4fe1\u606f\u5931\u8d25");
							setButtonClickable(true);
							handler.post(dismissRunnable);
						}
					}
				});
	}

	private void loginByOtherPlatformRequest(final String name,
			final String nickname, final String logoUrl, final char style) {
		if (dialogProgress == null)
			dialogProgress = new CommonProgressDialog(UserLoginActivity.this,
					R.style.Theme_dialog);
		// Drops any pending dismissRunnable before re-showing the dialog, so a cancel queued
		// earlier does not hide this request's progress.
		handler.removeCallbacks(dismissRunnable);
		dialogProgress.show();
		sendUserBindOtherPlatformtInfo();
		new Thread() {

			@Override
			public void run() {
				String loginResponse = null;
				try {
					// Each value is URL-encoded as UTF-8, so a nickname containing a space or "&"
					// does not split the query string.
					loginResponse = getStringFromHttp(createRequestUrl(
							"/member/loadthird?account=%s&nickname=%s&logopath=%s&style=%s",
							URLEncoder.encode(name, "utf-8"),
							URLEncoder.encode(nickname, "utf-8"),
							URLEncoder.encode(logoUrl, "utf-8"),
							String.valueOf(style)), "utf-8");
					i("result", loginResponse + "");
				} catch (UnsupportedEncodingException e) {
					sendMsgToHandler(handler, 4);
				}
				// A null or empty response is reported as code 4, which handleMessage shows as a
				// request failure.
				if (isNull(loginResponse)) {
					sendMsgToHandler(handler, 4);
				} else {
					// The parse helper receives the handler and the shared userInfo; the message
					// it sends decides what handleMessage does.
					jsonParseLoginInfo(handler, userInfo, loginResponse);
				}
			}

		}.start();
	}

	private void loginRequest() {
		if (dialogProgress == null)
			dialogProgress = new CommonProgressDialog(UserLoginActivity.this,
					R.style.Theme_dialog);
		// Only the password path sets the dialog message, so a reused dialog keeps this text for
		// later requests.
		dialogProgress.setMessage(getString(R.string.logining));
		dialogProgress.show();
		new Thread() {

			@Override
			public void run() {
				String loginResponse = null;
				try {
					String url = createRequestUrl(
							"/member/load?account=%s&password=%s",
							URLEncoder.encode(userName, "utf-8"),
							URLEncoder.encode(password, "utf-8"));
					loginResponse = getStringFromHttp(url,
							"utf-8");
					i("result", loginResponse + "");
				} catch (UnsupportedEncodingException e) {
					sendMsgToHandler(handler, 4);
				}
				if (isNull(loginResponse)) {
					sendMsgToHandler(handler, 4);
				} else {
					jsonParseLoginInfo(handler, userInfo, loginResponse);
				}
			}

		}.start();
	}

	// 1: success, 2: message text in obj, 3: string resource id in obj, 4: request failed
	@Override
	public boolean handleMessage(Message msg) {
		// The dialog is dismissed for every message code, including unknown ones.
		if (dialogProgress != null) {
			dialogProgress.dismiss();
		}
		switch (msg.what) {
		case 4:
			makeToast(this, getString(R.string.request_failed));
			setButtonClickable(true);
			break;
		case 1:
			loginSuccess(this, userName, password);
			break;
		case 2:
			makeToast(this, msg.obj.toString());
			setButtonClickable(true);
			break;
		case 3:
			// obj holds the string form of a string resource id; Integer.valueOf throws
			// NumberFormatException if it is not numeric.
			int isUserNotComplete = Integer.valueOf(msg.obj.toString());
			makeToast(this, getResources().getString(isUserNotComplete));
			setButtonClickable(true);
			break;
		default:
			break;
		}
		// Returning false lets the Handler also run its own handleMessage, which does nothing by
		// default.
		return false;
	}

	/**
	 * Copies the parsed profile into HbPreference, returns the name in the "user_name" extra with
	 * RESULT_OK, and closes the screen.
	 */
	private void loginSuccess(Activity activity, String userName,
			String password) {
		// The unread-info update and the background upload start before the preferences are
		// written.
		updateUnreadInfo();
		uploadUserStartInfo();
		record = new HbPreference(activity);
		record.setUserAccount(userInfo.getUsername());
		record.setUserID(userInfo.getId());
		record.setUserID(userInfo.getId());
		record.setUserCMoney(userInfo.getCmoney());
		record.setUserEmail(userInfo.getEmail());
		record.setUserExperience(userInfo.getExperience());
		record.setUserGrade(Integer.valueOf(userInfo.getGrade()));
		record.setUserLogoID(userInfo.getImageId());
		record.setUserPhone(userInfo.getPhoneNumber());
		
		record.setIsread(userInfo.isIsread());
		record.setIssend(userInfo.isIssend());
		
		record.setNickname(userInfo.getUserNickName());
		record.setSex(userInfo.getSex());
		makeToast(activity, getString(R.string.login_success));
		Intent intent = new Intent();
		intent.putExtra("user_name", userName);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Nothing happens without a network connection. The values are trimmed only after the
	 * emptiness checks and before the request.
	 */
	private void getInputInfo() {
		if (!ConnectionDetector.isNetworkAvailable(UserLoginActivity.this))
			makeToast(this, getString(R.string.toast_network_is_closed));
		else {
			userName = nameEditText.getText().toString();
			password = passwordEditText.getText().toString();
			if (isNull(userName)) {
				makeToast(this, getString(R.string.username_cannot_be_empty));
			} else if (isNull(password)) {
				makeToast(this, getString(R.string.password_cannot_be_empty));
			} else {
				userName = userName.trim();
				password = password.trim();
				loginRequest();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 with RESULT_OK and non-null data triggers a login, using the
		// "username" and "password" extras as given without the input checks.
		if (resultCode == RESULT_OK && requestCode == 0) {
			if (data != null) {
				userName = data.getStringExtra("username");
				password = data.getStringExtra("password");
				i("\u6ce8\u518c\u767b\u5f55", userName + "");
				loginRequest();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Each branch disables all platform icons before starting, so a second tap cannot begin a
	 * parallel authorization. The TENCENT and QQ branches configure the controller before
	 * verifying.
	 */
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_sinawibo:
				setButtonClickable(false);
				doOauthVerifyByPlatform(SHARE_MEDIA.SINA, TYPE_SINA);
				break;
			case R.id.btn_tecentweibo:
				setButtonClickable(false);
				mController.getConfig().setSsoHandler(
						new TencentWBSsoHandler());
				doOauthVerifyByPlatform(SHARE_MEDIA.TENCENT, TYPE_TENCENT);
				break;
			case R.id.btn_qqlogin:
				setButtonClickable(false);
				mController.getConfig().supportQQPlatform(
						UserLoginActivity.this, "com.umeng.share");
				doOauthVerifyByPlatform(SHARE_MEDIA.QQ, TYPE_QQ);
				break;
			case R.id.btn_qzone:
				setButtonClickable(false);
				doOauthVerifyByPlatform(SHARE_MEDIA.RENREN, TYPE_RENREN);
				break;
			case R.id.btn_douban:
				setButtonClickable(false);
				doOauthVerifyByPlatform(SHARE_MEDIA.DOUBAN, TYPE_DOUBAN);
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Posted on the failure paths and by getAuthInfoAndLogin; the null check covers a cancel that
	 * arrives before any dialog has been created.
	 */
	private Runnable dismissRunnable = new Runnable() {
		
		@Override
		public void run() {
			if (dialogProgress != null) {
				dialogProgress.cancel();
			}
		}
	};
	
	/**
	 * Builds a new bottom popup on each tap. The dismiss listener clears sharepopup so the next
	 * tap starts fresh.
	 */
	private void findPsdPopup() {
		View popupwindow = LayoutInflater.from(this).inflate(
				R.layout.findpsd_popup, null);
		sharepopup = new PopupWindow(popupwindow, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// A background drawable together with setFocusable(true) lets a touch outside the popup or
		// the back key dismiss it.
		sharepopup.setBackgroundDrawable(new BitmapDrawable());
		sharepopup.setFocusable(true);
		sharepopup.setAnimationStyle(R.anim.sharepopup);
		sharepopup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (sharepopup != null) {
					sharepopup.dismiss();
					sharepopup = null;
				}
			}
		});
		sharepopup.update();
		sharepopup.showAtLocation(ll_login, Gravity.BOTTOM, 0, 0);
		TextView find_by_email = (TextView) popupwindow
				.findViewById(R.id.find_by_email);
		TextView find_by_phone = (TextView) popupwindow
				.findViewById(R.id.find_by_phone);
		// One Intent is shared by the popup's options; the email option tags it with bind_type
		// "byemail" before opening UserBindActivity.
		final Intent intent = new Intent(this,
				UserBindActivity.class);
		find_by_email.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intent.putExtra("bind_type", "byemail");
				startActivity(intent);
			}
		});
		find_by_phone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}
	
	/**
	 * Runs sendUserStartInfo on its own thread so the network call stays off the UI thread; its
	 * outcome is never reported back, and loginSuccess finishes without waiting for it.
	 */
	private void uploadUserStartInfo() {
		new Thread() {

			@Override
			public void run() {
				sendUserStartInfo(userInfo.getUsername());
			}

		}.start();
	}
}
