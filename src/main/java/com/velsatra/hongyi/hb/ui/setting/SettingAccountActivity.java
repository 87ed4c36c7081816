/*
 * Lets the user view and edit account data: nickname, gender, avatar and phone and email bindings.
 * initView fills the views from the static UserInfo and wires the clicks. Nickname and bindings
 * open other screens, while an avatar goes from PickPhotoUtil to ClipPictureActivity and then to
 * uploadLogo. Gender changes and avatar uploads run on worker threads and report back through one
 * Handler. That Handler closes the shared progressDialog and updates UserInfo, HbPreference and
 * the views.
 */
package com.velsatra.hongyi.hb.ui.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.application.HbPreference;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.network.HttpUtil;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.network.UrlUtil;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.DebugLog;
import com.velsatra.hongyi.hb.tools.StringUtil;
import com.velsatra.hongyi.hb.tools.Tools;
import com.velsatra.hongyi.hb.ui.util.CommonProgressDialog;
import com.velsatra.hongyi.hb.ui.util.ImageViewWithUrl;
import com.velsatra.hongyi.hb.ui.util.PickPhotoUtil;
import com.velsatra.hongyi.hb.ui.util.SocketHttpRequester;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingAccountActivity extends Activity {
	/**
	 * CLIP_RETURN and SAVE_SUCCESS both equal 10 without clashing, since the first is matched only
	 * in onActivityResult and the second only in the Handler.
	 */
	private static final int NICK_RETURN = 3;
	private static final int CLIP_RETURN = 10;
	/**
	 * Handler codes for the gender request; avatar uploads use the bare codes 1 and 2, which must
	 * stay apart from these.
	 */
	private static final int SAVE_SUCCESS = 10;
	private static final int SAVE_FAILED = 11;
	private static final int CONNECT_FAILED = 12;
	private static final int PRASE_ERROR = 13;
	private static final String TAG = "SettingAccountActivity";
	private TextView txt_nickname,txt_phone,txt_email;
	private RadioGroup radioSex;
	private RadioButton radiobtn_man, radiobtn_woman, radiobtn_secret;
	private ImageViewWithUrl userLogo;
	private RelativeLayout rl_logo, rl_nickname, rl_phone, rl_email;
	
	private PickPhotoUtil pickPhotoUtil;
	private CommonProgressDialog progressDialog;
	private String picPath;
	/**
	 * Static, so it is shared across instances; initView refreshes it from UserInfo.getUserInfo()
	 * on every call.
	 */
	private static UserInfo userinfo;//储存修改前个人资料信息
	private Bitmap clipBp = null;
    private String scaledPicPath;
	private LinearLayout ll_whole;//全屏幕
	
	/**
	 * Public and static so code outside this activity can ask for a reload; onResume rebuilds the
	 * views once and then clears it.
	 */
	public static boolean isNendFresh = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_account);
		initView();
	}
	/**
	 * Server reply that uploadLogo counts as a successful upload; any other reply counts as a
	 * failure.
	 */
	private static String loadsuccess = "0";
	private HbPreference preference;
	/**
	 * Runs from onCreate and again from onResume when a reload is asked for, so it looks up the
	 * views and attaches the listeners again on each call.
	 */
	private void initView() {	
		userinfo = UserInfo.getUserInfo();
		ll_whole = (LinearLayout)findViewById(R.id.whole_view);
		ImageButton back = (ImageButton) findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rl_logo = (RelativeLayout) findViewById(R.id.rl_userlogo);
		rl_nickname = (RelativeLayout) findViewById(R.id.rl_nickname);
		rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
		rl_email = (RelativeLayout) findViewById(R.id.rl_email);
		rl_logo.setOnClickListener(onclickListener);
		rl_nickname.setOnClickListener(onclickListener);
		rl_phone.setOnClickListener(onclickListener);
		rl_email.setOnClickListener(onclickListener);
		txt_nickname = (TextView) findViewById(R.id.txt_nickname);
		txt_nickname.setText(userinfo.getUserNickName());
		txt_email = (TextView) findViewById(R.id.txt_email);
		txt_phone = (TextView) findViewById(R.id.txt_phone);
		if (StringUtil.isNotNull(userinfo.getPhoneNumber())) {
			// Masks the middle digits, so "13812345678" becomes "138****5678"; the number needs at
			// least seven characters or substring(7) throws.
			String phoneShow = userinfo.getPhoneNumber().substring(0, 3)+"****"+
					userinfo.getPhoneNumber().substring(7); 
			txt_phone.setText(phoneShow);
		}else{
			txt_phone.setText("尚未绑定");
		}
		if (StringUtil.isNotNull(userinfo.getEmail())) {
			txt_email.setText(userinfo.getEmail());
		}else{
			txt_email.setText("尚未绑定");
		}
		userLogo = (ImageViewWithUrl) findViewById(R.id.logo_answer);
		radioSex = (RadioGroup) findViewById(R.id.radiogroup_sex);
		radiobtn_man = (RadioButton) findViewById(R.id.radiobutton_man);
		radiobtn_woman = (RadioButton) findViewById(R.id.radiobutton_woman);
		radiobtn_secret = (RadioButton) findViewById(R.id.radiobutton_secret);
		
		// The button is checked before the change listener is attached below, so on the first call
		// the initial selection sends no request.
		String userSex = UserInfo.getUserInfo().getSex();
		if ("男".equals(userSex)) {
			radiobtn_man.setChecked(true);
		}else if ("女".equals(userSex)) {
			radiobtn_woman.setChecked(true);
		}else{
			radiobtn_secret.setChecked(true);
		}
		
		// Each change the user makes is sent to the server at once; any button other than man or
		// woman sends "保密".
		radioSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {		
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radiobutton_man) {
					requestSex("男");
				} else if(checkedId == R.id.radiobutton_woman) {
					requestSex("女");
				} else {
					requestSex("保密");
				}
			}
		});
		
		// Stays shown until ImageViewWithUrl loads the avatar; an image id of 0 leaves this
		// default in place.
		Bitmap defaultImg = BitmapFactory.decodeResource(getResources(),
				R.drawable.user_logo);
		userLogo.setDefaultImg(defaultImg);
		
		preference = new HbPreference(this);
		if (UserInfo.getUserInfo().getImageId() != 0) {
			DebugLog.i("logoID", UserInfo.getUserInfo().getImageId()+"");
			userLogo.setImageUrl(UserInfo.getUserInfo().getImageId());
		}
	}

	View.OnClickListener onclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_userlogo:// 设置头像
				// The popup is anchored to ll_whole; its choice comes back through
				// onActivityResult with a request code other than NICK_RETURN and CLIP_RETURN.
				pickPhotoUtil = new PickPhotoUtil(SettingAccountActivity.this, ll_whole);
				pickPhotoUtil.popshow();
				break;
			case R.id.rl_nickname:// 设置昵称
				// SettingPsdActivity is reused with type "nickname"; its result carries the new
				// name under "NICKNAME".
				Intent intent = new Intent(SettingAccountActivity.this, SettingPsdActivity.class);
				intent.putExtra("type", "nickname");
				startActivityForResult(intent, NICK_RETURN);
				break;
			case R.id.rl_phone:
					Intent intentPhone = new Intent(SettingAccountActivity.this, UserBindActivity.class);
					intentPhone.putExtra("bind_type", "phone");
					startActivity(intentPhone);
				break;
			case R.id.rl_email:
					Intent intentEmail = new Intent(SettingAccountActivity.this, UserBindActivity.class);
					intentEmail.putExtra("bind_type", "email");
					startActivity(intentEmail);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK skip all handling and go straight to super.
		if (Activity.RESULT_OK == resultCode) {
			if (requestCode == NICK_RETURN) {
				txt_nickname.setText(data.getStringExtra("NICKNAME"));
			}else if(requestCode == CLIP_RETURN){
				// ClipPictureActivity returns the cropped image as encoded bytes under "bitmap";
				// they are decoded here and uploaded.
				if (data != null) {
					clipBp = null;
					byte[] bis = data.getByteArrayExtra("bitmap");
					clipBp = BitmapFactory.decodeByteArray(bis, 0, bis.length);
					uploadLogo(clipBp);
				}
			} else {
				// Any other request code is taken as a result from pickPhotoUtil's picker. Its
				// path is sent to the crop screen, which answers with CLIP_RETURN. A screen made
				// again while the picker was open has no pickPhotoUtil of its own yet.
				if (pickPhotoUtil == null)
					pickPhotoUtil = new PickPhotoUtil(this);
				pickPhotoUtil.doPhoto(requestCode, data);
				picPath = pickPhotoUtil.getPicPath();
				if (StringUtil.isNull(picPath)) {
					return;
				}
				Intent intent = new Intent(getApplicationContext(),
						ClipPictureActivity.class);
				intent.putExtra("picpath", picPath);
				startActivityForResult(intent, CLIP_RETURN);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private File file;
	/**
	 * Shows a dialog, then on a worker thread saves the crop to the image cache and posts it to
	 * /member/memberLogo for the current user id. Handler code 1 means success, and code 2 covers
	 * every failure: file not saved, a reply other than "0", or a thrown exception. It relies on
	 * picPath still holding the picked image's path.
	 */
	private void uploadLogo(final Bitmap clipBp) {
		progressDialog = new CommonProgressDialog(SettingAccountActivity.this,
				R.style.Theme_dialog);
		progressDialog.setTitle("头像上传中...");
		progressDialog.show();
		new Thread() {
			public void run() {
				// Slashes are dropped so the whole source path becomes one flat file name, e.g.
				// "/sdcard/DCIM/a.jpg" gives "sdcardDCIMa.jpg" in the cache folder.
				String picPathReplace = picPath.replace("/", "");

				// Kept in a field so the Handler can read the saved image back after success.
				file = Tools.saveBitmap(Constants.cacheRootPathOfImg + "/"
						+ picPathReplace, clipBp);
				long userID = UserInfo.getUserInfo().getId();
				String url = UrlUtil.createRequestUrl("/member/memberLogo?mid=%s",
						String.valueOf(userID));
				if (file != null) {
					try {
						String result = SocketHttpRequester.uploadFile(file, url, 0);
						if (loadsuccess.equals(result)) {
							JsonParseUtil.sendMsgToHandler(handler, 1);
						} else {
							JsonParseUtil.sendMsgToHandler(handler, 2);
						}
					} catch (Exception e) {
						JsonParseUtil.sendMsgToHandler(handler, 2);
					}
				} else {
					JsonParseUtil.sendMsgToHandler(handler, 2);
				}
			};
		}.start();

	}

	/**
	 * Sends the chosen value, URL-encoded as UTF-8 because it is Chinese text, to /member/edit on
	 * a worker thread. A JSON "result" of 0 gives SAVE_SUCCESS, and any other value gives
	 * SAVE_FAILED with the server's "failInfo". Unparsable JSON gives PRASE_ERROR, and a null
	 * reply gives CONNECT_FAILED.
	 */
	private void requestSex(final String sex) {
		progressDialog = new CommonProgressDialog(SettingAccountActivity.this,
				R.style.Theme_dialog);
		progressDialog.setTitle("正在保存设置。。。");
		progressDialog.show();
		Thread loginThread = new Thread() {
			@Override
			public void run() {
				try {
					String result_str = HttpUtil.getStringFromHttp(
							UrlUtil.createRequestUrl("/member/edit?mid=%s&sex=%s", String.valueOf(userinfo.getId()), 
									URLEncoder.encode(sex, "utf-8")), "utf-8");
					Message message = new Message();
					if (result_str != null) {
						DebugLog.i(TAG, result_str);
						try {
							JSONObject jsonObject = new JSONObject(result_str);
							int resultCode = jsonObject.getInt("result");
							if (resultCode == 0) {
								message.what = SAVE_SUCCESS;
								// Carries the value so the Handler stores it locally only after
								// the server has accepted it.
								message.obj = sex;
							} else {
								message.what = SAVE_FAILED;
								message.obj = jsonObject.getString("failInfo");
							}
							handler.sendMessage(message);
						} catch (JSONException e) {
							DebugLog.e("error",e.getMessage());
							message.what = PRASE_ERROR;
							handler.sendMessage(message);
						}
					} else {
						message.what = CONNECT_FAILED;
						handler.sendMessage(message);
					}
				} catch (UnsupportedEncodingException e) {
					DebugLog.e("error",e.getMessage());
				}
			}
		};
		loginThread.start();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every outcome closes the dialog shown last, since both actions keep their dialog in
			// this one field.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case SAVE_SUCCESS:
				Toast.makeText(SettingAccountActivity.this, "设置保存成功！", Toast.LENGTH_SHORT).show();
				// Both the in-memory UserInfo and the stored preference are updated, so the choice
				// outlasts this screen.
				userinfo.setSex(msg.obj.toString());
				preference.setSex(msg.obj.toString());
				break;
			case SAVE_FAILED:
				Toast.makeText(SettingAccountActivity.this, msg.obj.toString()+",设置保存失败！",
						Toast.LENGTH_SHORT).show();
				break;
			case CONNECT_FAILED:
				Toast.makeText(SettingAccountActivity.this, "服务器连接失败，请稍后再试！",
						Toast.LENGTH_SHORT).show();
				break;
			case PRASE_ERROR:
				Toast.makeText(SettingAccountActivity.this, "解析错误！",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:// 上传头像成功
				Toast.makeText(SettingAccountActivity.this, "头像上传成功！",
						Toast.LENGTH_SHORT).show();
				// Shows the new avatar by decoding the cache file that uploadLogo wrote.
				scaledPicPath = file.getAbsolutePath();
				Bitmap bitmap = BitmapFactory.decodeFile(scaledPicPath);
				userLogo.setImageBitmap(bitmap);
				// Stores the image id UserInfo holds right now; nothing in this class changes that
				// id after an upload.
				preference.setUserLogoID(UserInfo.getUserInfo().getImageId());
				break;
			case 2:// 上传头像失败
				Toast.makeText(SettingAccountActivity.this, "头像上传失败，请稍后再试！",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		// After initView runs, the flag is reset, so each request causes only one rebuild.
		if (isNendFresh) {
			initView();
			isNendFresh = false;
		}
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * A null bitmap means nothing was cropped, and a bitmap that is already recycled is left
	 * alone.
	 */
	private void safeRecycle(Bitmap bitmap) {
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Frees the pixel memory of the last cropped bitmap when the screen is destroyed.
		safeRecycle(clipBp);
		super.onDestroy();
	}
}
