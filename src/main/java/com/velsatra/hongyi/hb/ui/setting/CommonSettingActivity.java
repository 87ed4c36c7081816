/*
 * Shows one of four settings screens, chosen by the "setting_type" intent extra: feedback with
 * common questions, navigation guide and column order, extended reading, and push settings.
 * Network requests run on plain background threads. Each builds a Message carrying one of the
 * status codes and posts it to the handler, which cancels the current progress dialog and then
 * updates views or shows a toast on the main thread. The static fields list, listView, adapter and
 * settingType carry the current screen's data between the worker threads and the handler. The grid
 * adapter and orderCommit share currentId, where the value 100 means the saved order name decides
 * which cell is highlighted.
 */
package com.velsatra.hongyi.hb.ui.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.application.HbPreference;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.bean.life.NaviColumn;
import com.velsatra.hongyi.hb.bean.user.SettingCommonQuestion;
import com.velsatra.hongyi.hb.bean.user.SettingFeedback;
import com.velsatra.hongyi.hb.bean.user.SettingInfoItem;
import com.velsatra.hongyi.hb.network.HttpUtil;
import com.velsatra.hongyi.hb.network.UrlUtil;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.DebugLog;
import com.velsatra.hongyi.hb.tools.StringUtil;
import com.velsatra.hongyi.hb.ui.user.base.CommonQuestionAdapter;
import com.velsatra.hongyi.hb.ui.user.base.FeedbackAdapter;
import com.velsatra.hongyi.hb.ui.user.base.SettingListAdapter;
import com.velsatra.hongyi.hb.ui.util.CommonProgressDialog;
import com.velsatra.hongyi.hb.ui.util.MyGridView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置通用页面，包括意见反馈，导航设置，延伸阅读，推送设置
 * 
 */
public class CommonSettingActivity extends Activity {

	// 设置状态--保存成功，保存失败，连接错误
	private static final int SAVE_SUCCESS = 0, SAVE_FAILED = 1,
			CONNECT_FAILED = 2, PRASE_ERROR = 3, GET_SUCCESS = 4, GET_FAILED=5,
			PUBLISH_SUCCESS = 6, PUBLISH_FAILED = 7;
	/**
	 * Values of the "setting_type" extra. FEEDBACK also tags feedback-history results in msg.arg1,
	 * while common-question results use the literal 2, which equals GUIDE.
	 */
	public static final int FEEDBACK = 1, GUIDE = 2, OPENREAD = 3, PUSH = 4;
    private static String TAG = "CommonSettingActivity";
    
	// 通用设置
	private static List<SettingInfoItem> list;
	/**
	 * These are static, so they belong to the class and not to one screen instance;
	 * requestPushState replaces list from a worker thread before the handler reads it.
	 */
	private static ListView listView;
	private static SettingListAdapter adapter;
	/**
	 * Reassigned before each load or submit; the handler cancels whichever dialog was assigned
	 * last.
	 */
	public static CommonProgressDialog dialogProgress;
	private static int settingType;
	public static final String[] pushContent = { "要问快讯", "好吃佬", "尚生活",
			"大杂烩", "寻江城", "楚有才", "看资讯" };

	// 意见反馈和常见问题
	private ListView listView_feedback;
	private EditText edit_suggest;
	private Button btn_suggest;
	private List<SettingFeedback> feedbackList;
	private List<SettingCommonQuestion> commonList;
	private FeedbackAdapter feedbackAdapter;
	private CommonQuestionAdapter adapter2;
	/**
	 * Written on the submit thread only after a successful submit and before PUBLISH_SUCCESS is
	 * sent, so the handler can echo the text the user sent.
	 */
	private String feedbackContent;
    /**
     * Publish time of the last question in the loaded history; it stays empty when the history has
     * no entries, and the handler then treats the last question as asked now.
     */
    private String lastAskTime = "";
    /**
     * Becomes true once the twelve-hour welcome reply has been added, so later submits on this
     * page get the other reply.
     */
    private boolean onPage = false;
	private TextView feedbackTab, commonQuestionTab, txt_feedback, txt_problems;
	private LinearLayout ll_send;

	// 导航设置
	private GridOrderAdapter gridAdapter;
	private HbPreference preference;
	/**
	 * The value 100 means no grid cell has been picked, so the saved order name decides the
	 * highlight; any other value is a grid position.
	 */
	private int currentId = 100; // current selected item.
	private RelativeLayout ask_answer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features once the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_nomal);
		initView();
	}

	/**
	 * The feedback and problems views are looked up twice, once as tabs and once as the text views
	 * recoloured by tabChangeListener.
	 */
	@SuppressLint("CutPasteId")
	private void initView() {
		// 返回按钮
		TextView settingTitle = (TextView) findViewById(R.id.title);
		ImageView back = (ImageView) findViewById(R.id.btn_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back button does not simply finish; it goes through saveSetting, which
				// finishes for every setting type.
				saveSetting();
			}
		});
		// 接到的设置类型
		settingType = getIntent().getExtras().getInt("setting_type");

		ask_answer = (RelativeLayout) findViewById(R.id.ask_answer);
		feedbackTab = (TextView) findViewById(R.id.feedback);
		commonQuestionTab = (TextView) findViewById(R.id.problems);
		// 通用设置
		listView = (ListView) findViewById(R.id.listview_nomal);
		listView.setFooterDividersEnabled(false);
		listView.setDivider(null);

		// 意见反馈
		ll_send = (LinearLayout) findViewById(R.id.ll_send);
		edit_suggest = (EditText) findViewById(R.id.edit_comment);
		btn_suggest = (Button) findViewById(R.id.btn_send);

		// A fresh list is made on every creation; for PUSH it is replaced again once the server
		// answers.
		list = new ArrayList<SettingInfoItem>();
		preference = new HbPreference(this);
		switch (settingType) {
		case FEEDBACK:
			// Loading starts before the listeners are attached, so the progress dialog is already
			// up while the tabs are wired.
			initData();
			settingTitle.setText("意见反馈");
			txt_feedback = (TextView) findViewById(R.id.feedback);
			txt_problems = (TextView) findViewById(R.id.problems);
			// The feedback tab starts out highlighted, matching ll_send being shown and the
			// history list being the first content.
			txt_feedback.setTextColor(getResources().getColor(
					R.color.color_orange));
			listView_feedback = (ListView) findViewById(R.id.listView_ask_answer);
			listView_feedback.setFooterDividersEnabled(false);
			listView_feedback.setDivider(null);
			// Both tabs share one listener, which branches on the clicked view's id.
			feedbackTab.setOnClickListener(tabChangeListener);
			commonQuestionTab.setOnClickListener(tabChangeListener);
			btn_suggest.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					sendSuggest();
				}
			});
			break;
		case GUIDE:
			preference = new HbPreference(this);
			settingTitle.setText("导航设置");
			SettingInfoItem itemb = new SettingInfoItem();
			itemb.title = "是否显示首页导航";
			// The stored boolean becomes the "1"/"0" string form that SettingInfoItem.state uses.
			if (preference.getGuidePage()) {
				itemb.state = "1";
			} else {
				itemb.state = "0";
			}
			list.add(itemb);
			listView.setVisibility(View.VISIBLE);
			ask_answer.setVisibility(View.GONE);
			adapter = new SettingListAdapter(list, this, "guidePage");
			listView.setAdapter(adapter);
			((RelativeLayout) findViewById(R.id.menu_order))
					.setVisibility(View.VISIBLE);
			((RelativeLayout) findViewById(R.id.coloumn_choose))
					.setVisibility(View.VISIBLE);
			// 设置 默认排序按钮
			Button defalutButton = (Button) findViewById(R.id.defalut_order);
			defalutButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stores the default name at once and resets currentId, so the grid highlight
					// follows the saved name again.
					preference.setOrderName("好吃佬");
					currentId = 100;
					gridAdapter.notifyDataSetChanged();
				}
			});
			// 设置 gridview
			MyGridView gridView = (MyGridView) findViewById(R.id.gridv_coloumn);
			// gridAdapter must be set before any cell can be clicked, because cell clicks and the
			// default button both call notifyDataSetChanged on it.
			gridAdapter = new GridOrderAdapter(this);
			gridView.setAdapter(gridAdapter);
			Button choose = (Button) findViewById(R.id.order_commit);
			choose.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					orderCommit();
				}
			});
			break;
		case OPENREAD:
			settingTitle.setText("延伸阅读");
			SettingInfoItem itema = new SettingInfoItem();
			itema.title = "开启延伸阅读";
			// The row's state is the "0"/"1" string held in UserInfo, which the handler toggles
			// after a successful save.
			itema.state = UserInfo.getUserInfo().isIsread();
			list.add(itema);
			listView.setVisibility(View.VISIBLE);
			ask_answer.setVisibility(View.GONE);
			adapter = new SettingListAdapter(list, this);
			listView.setAdapter(adapter);
			TextView addText = (TextView) findViewById(R.id.add_text);
			addText.setVisibility(View.VISIBLE);
			addText.setText(Html
					.fromHtml("<html><head><title><h3>什么是延伸阅读？<h3></title></head><body>"
							+ "<body><p>&nbsp;&nbsp;&nbsp;&nbsp;延伸阅读是我们根据您正在阅读的文章内容的关键词属性，为您提供与之关联度较强的内容，供您选择阅读。</p>"
							+ "<p>&nbsp;&nbsp;&nbsp;&nbsp;开启延伸预读后，每篇文章结尾的下方会显示5条延伸阅读的标题内容，关闭则不显示"));
			break;
		case PUSH:
			settingTitle.setText("推送设置");
			// The dialog is shown before the thread starts, so the handler's cancel on any result
			// always has a dialog to close.
			dialogProgress = new CommonProgressDialog(this,
					R.style.Theme_dialog);
			dialogProgress.setTitle("设置读取中...");
			dialogProgress.show();
			// requestPushState blocks on the network, so it runs off the main thread; the list
			// view stays empty until GET_SUCCESS sets an adapter.
			new Thread() {
				public void run() {
					requestPushState();
				}
			}.start();
			listView.setVisibility(View.VISIBLE);
			ask_answer.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * Fetches the user's feedback history and builds a chat-like list: a fixed greeting, then each
	 * question, each followed by its reply when replystate is "1". Example: two questions where
	 * only the first has a reply give greeting, q1, reply1, q2, which is four items.
	 */
	private void initData() {
		dialogProgress = new CommonProgressDialog(this, R.style.Theme_dialog);
		dialogProgress.setTitle("加载中...");
		dialogProgress.show();
		// feedbackList is replaced with an empty list before the request, so PUBLISH_SUCCESS can
		// append to it even if the load fails.
		feedbackList = new ArrayList<SettingFeedback>();
		new Thread() {
			public void run() {
				String result_str = HttpUtil.getStringFromHttp(
						UrlUtil.createRequestUrl("/member/suggestlist?account=%s",
						UserInfo.getUserInfo().getUsername()), "utf-8");
				// connResult stays null on a connection or parse failure, and has no result object
				// when the server code is nonzero; only the success path below sends GET_SUCCESS.
				ConnResult<List<SettingFeedback>> connResult = null;
				Message msg = new Message();
				if (result_str != null) {
					DebugLog.i(TAG, result_str);
					try {
						connResult = new ConnResult<List<SettingFeedback>>();
		
						JSONObject object = new JSONObject(result_str);
						connResult.setResultCode(object.getInt("result"));

						if (connResult.getResultCode() == 0) {
							JSONArray infoArray = object
									.getJSONArray("resultInfo");
							List<SettingFeedback> list = new ArrayList<SettingFeedback>();
							// Type "0" is the reply side and "1" is the user's own side, matching
							// the items built in the loop.
							SettingFeedback fixItem = new SettingFeedback();
							fixItem.setType("0");
							fixItem.setContent("亲，欢迎您和乐尚小秘书联系，如果您在使用过程中有任何建议或者问题，记得给我发信反馈哦！"
									+ "留下您的手机号、QQ号或者邮箱等一切联系方式，将方便我更加及时的回复您哦！");
							list.add(fixItem);
							for (int i = 0; i < infoArray.length(); i++) {
								JSONObject jsonObject = infoArray
										.getJSONObject(i);
								SettingFeedback item = new SettingFeedback();
								item.setUserName(UserInfo.getUserInfo()
										.getUserNickName());
								item.setLogoId(UserInfo.getUserInfo()
										.getImageId());
								item.setType("1");
								item.setContent(jsonObject.getString("suggest"));
								item.setPublishTime(jsonObject
										.getString("createtime"));
                                list.add(item);
                                // For n entries this fires at i = n-2 and again at i = n-1, so the
                                // last entry's time wins. Example: n = 3 sets it at i = 1 and then
                                // at i = 2. With one entry, only i = 0 sets it.
                                if(i == infoArray.length() - 1 || i == infoArray.length() - 2) {
                                    lastAskTime = item.getPublishTime();
                                }
								// get returns the raw value, so only a string "1" counts as
								// replied; a numeric 1 in the JSON does not equal the string.
								if ("1".equals(jsonObject.get("replystate"))) {
									SettingFeedback item1 = new SettingFeedback();
									item1.setUserName(jsonObject
											.getString("replyaccount"));
									item1.setContent(jsonObject
											.getString("reply"));
									item1.setType("0");
									list.add(item1);
								}
							}
							connResult.setResultObject(list);

						} else {
							msg.what = GET_FAILED;
							msg.obj = object.getString("failInfo");
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						DebugLog.w(TAG, e.getMessage(), e);
						msg.what = PRASE_ERROR;
						handler.sendMessage(msg);
					}
				} else {
					msg.what = CONNECT_FAILED;
					handler.sendMessage(msg);
				}

				// Reached on every path, but only a fully built list sends GET_SUCCESS. arg1 tells
				// the handler this is the feedback history.
				if (connResult != null && connResult.getResultObject() != null) {
					feedbackList = connResult.getResultObject();
					msg.what = GET_SUCCESS;
					msg.arg1 = FEEDBACK;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * 常见问题
	 */
	private void getCommonQuestion() {
		// Same request pattern as initData, for the common-question list shown on the second tab.
		dialogProgress = new CommonProgressDialog(this, R.style.Theme_dialog);
		dialogProgress.setTitle("加载中...");
		dialogProgress.show();
		commonList = new ArrayList<SettingCommonQuestion>();
		new Thread() {
			public void run() {
				String result_str = HttpUtil.getStringFromHttp(
						UrlUtil.createRequestUrl("/common/question",
						UserInfo.getUserInfo().getUsername()), "utf-8");
				ConnResult<List<SettingCommonQuestion>> connResult = null;
				Message msg = new Message();
				if (result_str != null) {
					DebugLog.i(TAG, result_str);
					try {
						connResult = new ConnResult<List<SettingCommonQuestion>>();
						JSONObject object = new JSONObject(result_str);
						connResult.setResultCode(object.getInt("result"));

						if (connResult.getResultCode() == 0) {
							JSONArray infoArray = object
									.getJSONArray("resultInfo");
							List<SettingCommonQuestion> list = new ArrayList<SettingCommonQuestion>();
							// Each entry becomes one item with its title and its "descript" text;
							// no greeting row is added here.
							for (int i = 0; i < infoArray.length(); i++) {
								JSONObject jsonObject = infoArray
										.getJSONObject(i);
								SettingCommonQuestion item = new SettingCommonQuestion();
								item.setContent(jsonObject
										.getString("descript"));
								item.setTitle(jsonObject.getString("title"));
								list.add(item);
							}
							connResult.setResultObject(list);

						} else {
							msg.what = GET_FAILED;
							msg.obj = object.getString("failInfo");
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						DebugLog.w(TAG, e.getMessage(), e);
						msg.what = PRASE_ERROR;
						handler.sendMessage(msg);
					}
				} else {
					msg.what = CONNECT_FAILED;
					handler.sendMessage(msg);
				}

				if (connResult != null && connResult.getResultObject() != null) {
					commonList = connResult.getResultObject();
					msg.what = GET_SUCCESS;
					// arg1 = 2 marks a common-question result, so the handler can tell it from a
					// feedback-history result on the same screen.
					msg.arg1 = 2;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * 保存退出
	 */
	private void saveSetting() {
		// Only GUIDE does any work before finishing; the other types have nothing left to save,
		// since their changes are sent as they happen.
		switch (settingType) {
		case FEEDBACK:
			finish();
			break;
		case OPENREAD:
			finish();
			break;
		case GUIDE:
			SettingInfoItem item = (SettingInfoItem) adapter.getItem(0);
			boolean state = preference.getGuidePage();
			// The stored flag is turned into the row's "1"/"0" form, so the two can be compared as
			// strings before setGuidePage is called.
			String localstate = state ? "1" : "0";
			if (!localstate.equals(item.state)) {
				preference.setGuidePage(state);
			}
			finish();
			break;
		case PUSH:
			finish();
			break;
		}
	}

	/**
	 * 开启延伸阅读
	 * @param isopen
	 */
	public void requestOpenRead(String isopen){
		// Blocks on the calling thread and reports through SAVE_* messages. On SAVE_SUCCESS the
		// handler flips the local extended-reading flag for OPENREAD, so the local state is
		// toggled, not set from isopen.
		String result_str = HttpUtil.getStringFromHttp(
                UrlUtil.createRequestUrl("/member/extendsRead?account=%s&state=%s",
		UserInfo.getUserInfo().getUsername(),isopen), "utf-8");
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
					message.obj = jsonObject.getString("failInfo");
				}
				handler.sendMessage(message);
			} catch (JSONException e) {
				// A malformed reply is reported as PRASE_ERROR and the local flag is left
				// unchanged.
				DebugLog.e("error", e.getMessage());
				message.what = PRASE_ERROR;
				handler.sendMessage(message);
			}
		} else {
			message.what = CONNECT_FAILED;
			handler.sendMessage(message);
		}
	}
	/**
	 * 请求推送设置的状态
	 */
	private void requestPushState() {
		// Builds the push rows: a fixed first row with state "1", then one row per server column,
		// with its name, its state, and its id stored in type.
		String result_str = HttpUtil.getStringFromHttp(
                UrlUtil.createRequestUrl("/member/membermsend?account=%s",
		UserInfo.getUserInfo().getUsername()), "utf-8");
		ConnResult<List<SettingInfoItem>> connResult = null;
		Message msg = new Message();
		if (result_str != null) {
			DebugLog.i(TAG, result_str);
			try {
				connResult = new ConnResult<List<SettingInfoItem>>();
				JSONObject object = new JSONObject(result_str);
				connResult.setResultCode(object.getInt("result"));

				if (connResult.getResultCode() == 0) {
					JSONArray infoArray = object.getJSONArray("resultInfo");
					List<SettingInfoItem> list = new ArrayList<SettingInfoItem>();
					SettingInfoItem itemFix = new SettingInfoItem();
					itemFix.title = "要文快讯";
					itemFix.state = "1";
					list.add(itemFix);
					for (int i = 0; i < infoArray.length(); i++) {
						JSONObject jsonObject = infoArray.getJSONObject(i);
						SettingInfoItem item = new SettingInfoItem();
						item.title = jsonObject.getString("name");
						item.state = jsonObject.getString("state");
						item.type = jsonObject.getString("id");
						list.add(item);
					}
					connResult.setResultObject(list);

				} else {
					msg.what = GET_FAILED;
					msg.obj = object.getString("failInfo");
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				DebugLog.w(TAG, e.getMessage(), e);
				msg.what = PRASE_ERROR;
				handler.sendMessage(msg);
			}
		} else {
			msg.what = CONNECT_FAILED;
			handler.sendMessage(msg);
		}
		if (connResult != null && connResult.getResultObject() != null) {
			// Replaces the static list that the handler passes to the push adapter.
			list = connResult.getResultObject();
			msg.what = GET_SUCCESS;
			// No arg1 is set, because the handler picks the push branch from settingType alone.
			handler.sendMessage(msg);
		}
	}

	/**
	 * Blocks on the calling thread, like requestOpenRead. state goes out as the type parameter,
	 * and the result comes back only as a SAVE_* toast, since the handler changes local state only
	 * for OPENREAD.
	 */
	public void changePushState(String coloumnId, String state) {
		String result_str = HttpUtil.getStringFromHttp(UrlUtil.createRequestUrl(
                "/member/bindColumn?account=%s&columnid=%s&type=%s",
		UserInfo.getUserInfo().getUsername(), coloumnId, state), "utf-8");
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
					message.obj = jsonObject.getString("failInfo");
				}
				handler.sendMessage(message);
			} catch (JSONException e) {
				DebugLog.e("error", e.getMessage());
				message.what = PRASE_ERROR;
				handler.sendMessage(message);
			}

		} else {
			message.what = CONNECT_FAILED;
			handler.sendMessage(message);
		}
	}

	/**
	 * 发表自定义意见
	 */
	private void sendSuggest() {
		// The input is trimmed before the emptiness check, so surrounding spaces are not sent.
		final String content = edit_suggest.getText().toString().trim();
		if (StringUtil.isNull(content)) {
			Toast.makeText(this, "建议内容不能为空！", Toast.LENGTH_SHORT).show();
		} else {
			dialogProgress = new CommonProgressDialog(this,
					R.style.Theme_dialog);
			dialogProgress.setTitle("正在提交，请稍后...");
			dialogProgress.show();
			new Thread() {
				public void run() {
					// The body is a JSON object with the account and the text, sent as a POST.
					JSONObject object = new JSONObject();
					try {
						object.put("account", UserInfo.getUserInfo()
								.getUsername());
						object.put("suggest", content);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					String json = object.toString();
					String result_str = HttpUtil.getStringFromHttpPost(
                            UrlUtil.createRequestUrl("/member/suggest"), "utf-8", json);
					// Concatenating with "" lets a null reply be logged as "null" before the null
					// check.
					DebugLog.i("result_str", result_str + "");
					Message message = new Message();
					if (result_str != null) {
						DebugLog.i(TAG, result_str);
						try {
							JSONObject jsonObject = new JSONObject(result_str);
							int resultCode = jsonObject.getInt("result");
							if (resultCode == 0) {
								// Only a zero result code counts as published; the text is saved
								// for the handler's echo.
								message.what = PUBLISH_SUCCESS;
								// 意见提交成功
								feedbackContent = content;
							} else {
								message.what = PUBLISH_FAILED;
								message.obj = jsonObject.getString("failInfo");
							}
							handler.sendMessage(message);
						} catch (JSONException e) {
							DebugLog.e("error", e.getMessage());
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
	}

	/**
	 * Created in a field initializer while the activity is built on the main thread, so
	 * handleMessage runs there and may touch views.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@SuppressLint("SimpleDateFormat")
		public void handleMessage(Message msg) {
			// Every message cancels the current dialog, including save results that never showed
			// one.
			if (dialogProgress != null) {
				dialogProgress.cancel();
			}
			switch (msg.what) {
			
			case SAVE_SUCCESS:
				Toast.makeText(CommonSettingActivity.this, "设置保存成功！",
						Toast.LENGTH_SHORT).show();
				// For OPENREAD the string flag is inverted and copied to preferences. Example: "0"
				// becomes "1", further reading is stored as 1, and isread as "1".
				if (settingType == OPENREAD) {
					UserInfo.getUserInfo().setIsread(
									UserInfo.getUserInfo().isIsread()
											.equals("0") ? "1" : "0");
					preference.setFurtherReading(UserInfo.getUserInfo()
							.isIsread().equals("0") ? 0 : 1);
					preference.setIsread(UserInfo.getUserInfo().isIsread());
				}
				break;
				
			case SAVE_FAILED:
				// msg.obj holds the server's failInfo text for SAVE_FAILED.
				Toast.makeText(CommonSettingActivity.this,
						msg.obj.toString() + ",设置保存失败！", Toast.LENGTH_SHORT)
						.show();
				break;
			case CONNECT_FAILED:
				Toast.makeText(CommonSettingActivity.this, "服务器连接失败，请稍后再试！",
						Toast.LENGTH_SHORT).show();
				break;
			case PRASE_ERROR:
				Toast.makeText(CommonSettingActivity.this, "解析错误！",
						Toast.LENGTH_SHORT).show();
				break;
			// The target list is chosen by both settingType and arg1, and common questions are
			// shown only while the question tab is open.
			case GET_SUCCESS:
				// The push rows come from the static list filled by requestPushState.
				if (settingType == PUSH) {
					adapter = new SettingListAdapter(list,
							CommonSettingActivity.this, "push");
					listView.setAdapter(adapter);
				} else if (settingType == FEEDBACK && msg.arg1 == FEEDBACK) {
					feedbackAdapter = new FeedbackAdapter(feedbackList,
                            CommonSettingActivity.this);
					listView_feedback.setAdapter(feedbackAdapter);
				} else if (settingType == FEEDBACK && msg.arg1 == 2) {
					adapter2 = new CommonQuestionAdapter(commonList,
							CommonSettingActivity.this);
					// ll_send is GONE only while the question tab is open; otherwise adapter2 is
					// only kept, and the tab listener shows it later.
					if (ll_send.getVisibility() == View.GONE) {
						listView_feedback.setAdapter(adapter2);
					}
				}
				break;
				
			case GET_FAILED:
				Toast.makeText(CommonSettingActivity.this, "读取设置失败！",
						Toast.LENGTH_SHORT).show();
				break;
				
			case PUBLISH_SUCCESS:
				edit_suggest.setText("");
				Toast.makeText(CommonSettingActivity.this, "意见发表成功，乐尚湖北将尽快给您反馈！",
						Toast.LENGTH_SHORT).show();

				// The user's message is appended on the user side (type "1") right away, without
				// reloading the history.
				SettingFeedback firstAsk = new SettingFeedback();
				firstAsk.setType("1");
				firstAsk.setContent(feedbackContent);
				// 自定义头像
				firstAsk.setLogoId(UserInfo.getUserInfo().getImageId());
				feedbackList.add(firstAsk);
				SimpleDateFormat dateformat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// Strict parsing means a stored time that does not exactly fit "yyyy-MM-dd
				// HH:mm:ss" throws, instead of being rolled over.
				dateformat.setLenient(false);
                Date date = null;
                try {
                    // With no earlier question, the last time is now, the difference is 0, and the
                    // else reply is chosen.
                    if(StringUtil.isNull(lastAskTime)) {
                        date = new Date();
                    } else {
                        date = dateformat.parse(lastAskTime);
                    }
                } catch (ParseException e) {
                    DebugLog.e("error",e.getMessage());
                    // After a parse failure, date stays null and the else reply is chosen.
                    Toast.makeText(CommonSettingActivity.this,"时间错误！", Toast.LENGTH_SHORT).show();
                }
                // The elapsed milliseconds are divided by 43,200,000 (twelve hours) using integer
                // division. Example: 13 hours gives 46,800,000 / 43,200,000 = 1, so the welcome
                // reply is added; 11 hours gives 0. lastAskTime is not updated here, so only
                // onPage stops a second welcome.
                Date endDate = new Date();
                // 距上次提问超过12小时且本页未回复过时，给出首次回复
                if(date != null && ((endDate.getTime() - date.getTime())/(60 * 60 * 12 * 1000)) >= 1 && !onPage) {
                    SettingFeedback firstReply = new SettingFeedback();
                    firstReply.setType("0");
                    firstReply.setContent("亲，感谢您给乐尚小秘书的留言，我会尽快回复您的！回复内容也可以登陆到消息中心查看哦！如果您有使用问题，可以先查看常见问题哦！");
                    feedbackList.add(firstReply);
                    onPage = true;
                } else {
                    SettingFeedback firstReply = new SettingFeedback();
                    firstReply.setType("0");
                    firstReply.setContent("亲，不要着急哦，小秘书会尽快答复您的。如果您有其它需要，也可以通过EMAIL和小秘书联系哦！建议与意见：kf@mail.example");
                    feedbackList.add(firstReply);
                }
				// The adapter may still be null if the history load has not finished or failed, so
				// it is created here on first use.
				if (feedbackAdapter == null) {
					feedbackAdapter = new FeedbackAdapter(feedbackList,
							CommonSettingActivity.this);
					listView_feedback.setAdapter(feedbackAdapter);
				}
				feedbackAdapter.notifyDataSetChanged();
				break;
				
			case PUBLISH_FAILED:
				Toast.makeText(CommonSettingActivity.this, "意见发表失败，请稍后再试！",
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	private OnClickListener tabChangeListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Switching tabs swaps the text colours and the bottom indicator drawables between the
			// two tabs and shows or hides the send bar.
			switch (v.getId()) {
			case R.id.feedback:
				txt_feedback.setTextColor(getResources().getColor(
						R.color.color_orange));
				txt_problems.setTextColor(getResources().getColor(
						R.color.color_gray));
				Drawable drawable = getResources().getDrawable(R.drawable.jj);
				txt_feedback.setCompoundDrawablesWithIntrinsicBounds(null,
						null, null, drawable);
				drawable = getResources().getDrawable(R.drawable.jjt);
				txt_problems.setCompoundDrawablesWithIntrinsicBounds(null,
						null, null, drawable);
				ll_send.setVisibility(View.VISIBLE);
				btn_suggest.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						sendSuggest();
					}
				});
				// Builds a new adapter over feedbackList on every switch back to this tab.
				FeedbackAdapter adapter = new FeedbackAdapter(feedbackList,
						CommonSettingActivity.this);
				listView_feedback.setAdapter(adapter);
				break;
			case R.id.problems:
				txt_feedback.setTextColor(getResources().getColor(
						R.color.color_gray));
				txt_problems.setTextColor(getResources().getColor(
						R.color.color_orange));

				drawable = getResources().getDrawable(R.drawable.jj);
				txt_problems.setCompoundDrawablesWithIntrinsicBounds(null,
						null, null, drawable);
				drawable = getResources().getDrawable(R.drawable.jjt);
				txt_feedback.setCompoundDrawablesWithIntrinsicBounds(null,
						null, null, drawable);
				ll_send.setVisibility(View.GONE);
				// The first tap fetches the questions; later taps reuse adapter2, built by the
				// handler.
				if (commonList == null) {
					getCommonQuestion();
				} else {
					listView_feedback.setAdapter(adapter2);
				}
				break;
			}
		}
	};

	/**
	 * Grid of the left-column names from preferences. Every call reads getLeftColumnList() again,
	 * so the count and the names always come from the stored list.
	 */
	public class GridOrderAdapter extends BaseAdapter {
		private Context context;
		private HbPreference pre;
		
		GridOrderAdapter(Context context) {
			this.context = context;
			pre = new HbPreference(context);
		}

		@Override
		public int getCount() {
			return pre.getLeftColumnList().size();
		}

		@Override
		public Object getItem(int position) {
			return ((NaviColumn) pre.getLeftColumnList().get(position)).getName();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new view is inflated on every call and convertView is ignored, so no highlight
			// carries over from a recycled cell.
			View view = LayoutInflater.from(context).inflate(R.layout.item_order_colounm_, null);
			final Button text = (Button) view.findViewById(R.id.coloumn);
			text.setText(((NaviColumn) pre.getLeftColumnList().get(position)).getName());

			// With the sentinel 100, the cell whose name equals the saved order name is
			// highlighted; otherwise only the cell at currentId is.
			if (currentId == 100) {
				String name = pre.getOrderName();
				if (name
						.equals(((NaviColumn) pre.getLeftColumnList().get(position)).getName())) {
					text.setBackgroundColor(context.getResources().getColor(
							R.color.color_orange));
					text.setTextColor(Color.WHITE);
				}
			} else {
				if (currentId == position) {
					text.setBackgroundColor(context.getResources().getColor(
							R.color.color_orange));
					text.setTextColor(Color.WHITE);
				}
			}
			text.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click records the position and redraws the grid, so the previous cell
					// loses its highlight and only the new one stays orange.
					text.setBackgroundColor(context.getResources().getColor(R.color.color_orange));
					currentId = position;
					gridAdapter.notifyDataSetChanged();
				}
			});
			return view;
		}
	}

	// 点击提交 保存导航排序栏目
	private void orderCommit() {
		// 默认
		if (currentId == 100) {
			// The sentinel saves the same default name that the default button writes.
			preference.setOrderName("好吃佬");
		}
		else if (currentId >= 0 && currentId < preference.getLeftColumnList().size()) {
			// The bounds check keeps a stale position from indexing past the current column list;
			// if it fails, nothing is saved.
			preference.setOrderName(((NaviColumn) preference.getLeftColumnList()
					.get(currentId)).getName());
		}
		// The toast is shown in every case, including when nothing was saved.
		Toast.makeText(this,"保存成功",Toast.LENGTH_SHORT).show();
	}


}
