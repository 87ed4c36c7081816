/*
 * Shows the user settings screen and runs its actions: each setting row either opens another
 * screen or, for cache cleaning, update checks and logout, acts in place. Rows that need an
 * account go through loginDialog, which reads the islogin flag; logging out clears that flag and
 * hides the account-only rows through initViewByLoginState. Text size and the download switch are
 * written to HbPreference as soon as they change. Cache cleaning asks for confirmation, shows a
 * progress dialog, deletes files on a worker thread and reports back through the handler, which
 * closes the dialog and shows the result.
 */
package com.velsatra.hongyi.hb.ui.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.application.HbPreference;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.DebugLog;
import com.velsatra.hongyi.hb.tools.Tools;
import com.velsatra.hongyi.hb.ui.main.BaseActivity;
import com.velsatra.hongyi.hb.ui.main.MainActivity;
import com.velsatra.hongyi.hb.ui.util.CommonProgressDialog;
import com.velsatra.hongyi.hb.ui.util.SlipButton;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * 设置
 */
public class UserSettingActivity extends BaseActivity {
	/**
	 * Result codes sent as Message.what from the cache-cleaning thread to the handler.
	 */
	private static final int DELETE_FAILED = 1;
	private static final int DELETE_SUCCESS = 0;
	/**
	 * Layout ids of the clickable rows; entry i is looked up into slot i of ll_setting, so index 5
	 * is the push row and index 8 the feedback row.
	 */
	private final static int[] ll_id = { R.id.ll_account, R.id.ll_password,
			R.id.ll_bind, R.id.ll_guide, R.id.ll_open_read, R.id.ll_push,
			R.id.ll_cache_clean, R.id.ll_newuser, R.id.ll_feedback,
			R.id.ll_about, R.id.ll_media, R.id.ll_seller,
			R.id.ll_responsibilty, R.id.ll_update};
	private LinearLayout ll_clear, ll_psd, ll_hind, ll_logout;
	private LinearLayout ll_account, ll_newuser, ll_bind, ll_feedback,
			ll_about, ll_update, ll_media, ll_seller, ll_response,
			ll_open_read, ll_push, ll_guide;
	/**
	 * The named row fields are still null when this initializer runs, so every slot starts null;
	 * initView fills the slots, while the named fields such as ll_account stay null.
	 */
	private LinearLayout[] ll_setting = { ll_account, ll_psd, ll_bind,
			ll_guide, ll_open_read, ll_push, ll_clear, ll_newuser, ll_feedback,
			ll_about, ll_media, ll_seller, ll_response, ll_update };
	private RadioButton sizeSmall, sizeMid, sizeBig;
	private RadioGroup textSize;
	private SlipButton slipButton;
	private ImageButton back;
	private boolean islogin;
	private TextView cacheSize;

	private HbPreference preference;

	private CommonProgressDialog dialogProgress;

	/**
	 * Turns the checked button into a stored text size: big gives 18, mid gives 16, and any other
	 * id (the small button) gives 14.
	 */
	RadioGroup.OnCheckedChangeListener radioGroupListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup arg0, int id) {
			if (id == R.id.radiobutton_big) {
				preference.setTextSize(18);
			} else if (id == R.id.radiobutton_mid) {
				preference.setTextSize(16);
			} else {
				preference.setTextSize(14);
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);
		initView();

	}

	private void initView() {
		// Login state is read once here; after that only a confirmed logout changes it.
		islogin = UserInfo.getUserInfo().checkIfLogin(this);
		preference = new HbPreference(this);
		back = (ImageButton) this.findViewById(R.id.btn_back);
		back.setOnClickListener(settingClickListener);
		// The bound 14 matches the length of both ll_id and ll_setting; changing one array without
		// the other goes out of bounds.
		for (int i = 0; i < 14; i++) {
			ll_setting[i] = (LinearLayout) findViewById(ll_id[i]);
			ll_setting[i].setOnClickListener(settingClickListener);
		}

		// These two rows must be found before initViewByLoginState, which changes their
		// visibility.
		ll_hind = (LinearLayout) findViewById(R.id.ll_hind);
		ll_logout = (LinearLayout) findViewById(R.id.ll_logout);
		initViewByLoginState();
		ll_logout.setOnClickListener(settingClickListener);

		textSize = (RadioGroup) findViewById(R.id.radiogroup_text_size);
		sizeBig = (RadioButton) findViewById(R.id.radiobutton_big);
		sizeMid = (RadioButton) findViewById(R.id.radiobutton_mid);
		sizeSmall = (RadioButton) findViewById(R.id.radiobutton_small);
		// The stored size is mapped back to a button: 14 checks small, 16 checks mid, and any
		// other value, for example 20, checks big. The listener is attached only after this, so
		// setting the first selection does not write the preference again.
		int size = preference.getTextSize();
		if (size == 14) {
			sizeSmall.setChecked(true);
		} else if (size == 16) {
			sizeMid.setChecked(true);
		} else {
			sizeBig.setChecked(true);
		}
		textSize.setOnCheckedChangeListener(radioGroupListener);
		slipButton = (SlipButton) findViewById(R.id.slipbutton);

		// The switch is set from the stored value before its listener is added, so the initial
		// state is not written back.
		slipButton.setChecked(preference.getDownloadSetting());
		slipButton.SetOnChangedListener("", new SlipButton.OnChangedListener() {

			public void OnChanged(String strName, boolean CheckState) {
				if (CheckState) {
					preference.setDownloadSetting(true);
				} else {
					preference.setDownloadSetting(false);
				}
			}
		});
		File cache = new File(Constants.cacheRootPath);
		// Converts bytes to megabytes, e.g. 3,670,016 bytes / 1024 / 1024 = 3.5, shown as "3.5M".
		float cacheSizeM = (float) Tools.getFileLength(cache) / 1024f / 1024f;
		cacheSize = (TextView) findViewById(R.id.cache_size);
		// Only an exact zero shows "0M"; any other size gets one decimal, so 20 KB (about 0.02 MB)
		// shows "0.0M".
		if (cacheSizeM == 0) {
			cacheSize.setText("0M");
		} else {
			DecimalFormat fmt = new DecimalFormat("0.0");
			cacheSize = (TextView) findViewById(R.id.cache_size);
			cacheSize.setText(fmt.format(cacheSizeM) + "M");
		}
	}

	View.OnClickListener settingClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.ll_account:
				// Rows that need an account are guarded by loginDialog; when logged out it only
				// shows a toast and nothing opens.
				if (loginDialog()) {
					Intent intent5 = new Intent(UserSettingActivity.this,
							SettingAccountActivity.class);
					startActivity(intent5);
				}
				break;
			case R.id.ll_password:
				if (loginDialog()) {
					Intent intent1 = new Intent(UserSettingActivity.this,
							SettingPsdActivity.class);
					intent1.putExtra("type", "change_psd");
					startActivity(intent1);
				}
				break;
			case R.id.ll_bind:
				if (loginDialog()) {
					Intent intent2 = new Intent(UserSettingActivity.this,
							BindActivity.class);
					startActivity(intent2);
				}
				break;
			// setting_type picks the page of CommonSettingActivity: 1 feedback, 2 guide, 3 open
			// read, 4 push.
			case R.id.ll_guide:
				Intent intentGuide = new Intent(UserSettingActivity.this,
						CommonSettingActivity.class);
				intentGuide.putExtra("setting_type", 2);
				startActivity(intentGuide);
				break;
			case R.id.ll_open_read:
				if (loginDialog()) {
					Intent intentOpenRead = new Intent(UserSettingActivity.this,
							CommonSettingActivity.class);
					intentOpenRead.putExtra("setting_type", 3);
					startActivity(intentOpenRead);
				}
				break;
			case R.id.ll_push:
				if (loginDialog()) {
					Intent intentPush = new Intent(UserSettingActivity.this,
							CommonSettingActivity.class);
					intentPush.putExtra("setting_type", 4);
					startActivity(intentPush);
				}
				break;
			case R.id.ll_cache_clean:
				cleanCache();
				break;
			case R.id.ll_newuser:
				Intent intent6 = new Intent(UserSettingActivity.this,
						GuideActivity.class);
				startActivity(intent6);
				break;
			case R.id.ll_feedback:
				Intent intent4 = new Intent(UserSettingActivity.this,
						CommonSettingActivity.class);
				intent4.putExtra("setting_type", 1);
				startActivity(intent4);
				break;
			case R.id.ll_about:
				Intent intent9 = new Intent(UserSettingActivity.this,
						AboutActivity.class);
				startActivity(intent9);
				break;
			case R.id.ll_media:
				// The type extra picks the announcement: 1 media, 2 seller, 3 responsibility.
				Intent intent0 = new Intent(UserSettingActivity.this,
						AnnouncementActivity.class);
				intent0.putExtra("type", 1);
				startActivity(intent0);
				break;
			case R.id.ll_seller:
				Intent intent10 = new Intent(UserSettingActivity.this,
						AnnouncementActivity.class);
				intent10.putExtra("type", 2);
				startActivity(intent10);
				break;
			case R.id.ll_responsibilty:
				Intent intent11 = new Intent(UserSettingActivity.this,
						AnnouncementActivity.class);
				intent11.putExtra("type", 3);
				startActivity(intent11);
				break;
			case R.id.ll_update:
				UpdateByUMeng.checkNewVersion(UserSettingActivity.this, true);
				break;
			case R.id.ll_logout:
				// Logout is offered only to a logged-in user and then asks for confirmation in
				// exitsystem.
				if (loginDialog())
					exitsystem();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The handler is created on the main thread while the activity is built, so handleMessage runs
	 * on the UI thread and may touch views with the worker thread's result.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A result is handled only when a progress dialog exists; cleanCache creates one
			// before starting the worker.
			if (dialogProgress != null) {
				dialogProgress.dismiss();
				switch (msg.what) {
				case DELETE_SUCCESS:
					Toast.makeText(UserSettingActivity.this, "缓存清除成功！", 0)
					.show();
					// On success the label is set to "0M" directly instead of measuring the folder
					// again.
					cacheSize.setText("0M");
					break;
				case DELETE_FAILED:
					Toast.makeText(UserSettingActivity.this, "缓存清除失败！请重新再试",
							0).show();
					break;
				}
			}
			
		}
	};

	/**
	 * Asks for confirmation, then clears the stored user data and online flag and refreshes the
	 * rows for the logged-out state.
	 */
	private void exitsystem() {

		Dialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("确定注销？")
				.setMessage("您确定注销账户吗？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								UserInfo.clear();
								MainActivity.isOnline = false;
								preference.clearUserData();
								islogin = false;

								// islogin is now false, so this call shows the not-logged-in toast
								// as a logout notice.
								loginDialog();

								initViewByLoginState();

							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		alertDialog.show();

	}

	/**
	 * Removes depth first: children accepted by the filter are handled first, then path itself.
	 * Returns true whenever path existed, even when delete() fails, for example on a directory
	 * that still holds files the filter skipped. A missing path returns false, which is reported
	 * as DELETE_FAILED.
	 */
	private boolean deleteFileOutOfDate(File path, FileFilter filter) {
		// 如果存在，删除它
		boolean succes = false;
		if (path.exists()) {
			if (path.isDirectory()) {// 是目录
				File[] files = path.listFiles(filter);
				for (File file : files) {
					deleteFileOutOfDate(file, filter);
				}
			}

			DebugLog.i("cache_clear", "Delete file: " + path.toString());
			path.delete();
			succes = true;
		}
		return succes;
	}

	/**
	 * Returns islogin and shows a toast when it is false, so callers can use it both as a test and
	 * as the user's notice.
	 */
	private boolean loginDialog() {
		if (!islogin) {
			Toast.makeText(this, "您尚未登录，请先登录！", Toast.LENGTH_SHORT).show();
		} else {
			return true;
		}
		return false;
	}

	private void initViewByLoginState() {
		// Slots 5 and 8 are the push and feedback rows; they and the ll_hind and logout rows show
		// only for a logged-in user.
		if (!islogin) {
			ll_setting[5].setVisibility(View.GONE);
			ll_setting[8].setVisibility(View.GONE);
			ll_hind.setVisibility(View.GONE);
			ll_logout.setVisibility(View.GONE);
		} else {
			ll_setting[5].setVisibility(View.VISIBLE);
			ll_setting[8].setVisibility(View.VISIBLE);
			ll_hind.setVisibility(View.VISIBLE);
			ll_logout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 清理缓存
	 */
	private void cleanCache() {
		// Confirms with the user, then deletes the cache on a worker thread while a progress
		// dialog is shown.
		Dialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("本程序支持自动清理缓存")
				.setMessage("清除所有缓存？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The dialog is created here on the UI thread before the worker
								// starts, so the handler finds it non-null when the result
								// arrives.
								dialogProgress = new CommonProgressDialog(
										UserSettingActivity.this, R.style.Theme_dialog);
								dialogProgress.setTitle("缓存清除中...");
								dialogProgress.show();
								new Thread(){
									public void run() {
										Message message = new Message();
										try {
											FileFilter filter = new FileFilter() {

												@Override
												public boolean accept(File pathname) {
													boolean isfile = true;
													if (pathname.isDirectory()) {
													} else {
														Calendar cal = Calendar
																.getInstance();
														long localTime = cal
																.getTimeInMillis();
														if (localTime
																- pathname
																		.lastModified() <= 0) {
															isfile = false;
														}
	
													}
													return isfile;
												}
											};
											File path = new File(
													Constants.cacheRootPath);
											// deleteFileOutOfDate returning true becomes
											// DELETE_SUCCESS and false becomes DELETE_FAILED; both
											// go to the handler.
											if (deleteFileOutOfDate(path, filter)) {
												message.what = DELETE_SUCCESS;
												handler.sendMessage(message);
											}else{
												message.what = DELETE_FAILED;
												handler.sendMessage(message);
											}		
										} catch (Exception e) {
											// Any exception during the walk is also reported as a
											// failure, so the progress dialog is still closed.
											message.what = DELETE_FAILED;
											handler.sendMessage(message);
											DebugLog.w("cache_clear",
													e.getMessage());
										}
									};
								}.start();
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		alertDialog.show();
	}
}
