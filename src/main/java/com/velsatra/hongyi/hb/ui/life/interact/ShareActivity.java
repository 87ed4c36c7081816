/*
 * Lets the user bind up to four social platforms and share a typed message, plus a generated title
 * line and an image, to the platforms they have switched on. initViews reads which platforms are
 * already authorized and restores their saved on/off state. Tapping a row or a bind button starts
 * authorization, or, for a bound row, offers unbinding in a popup. shareSend posts to every
 * checked platform through the inherited controller, and the callbacks dismiss the shared progress
 * dialog. The arrays are all indexed the same way, platform 0 to 3, and onDestroy writes the
 * switch states back to preferences.
 */
package com.velsatra.hongyi.hb.ui.life.interact;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMInfoAgent;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.db.OauthHelper;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;
import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.DebugLog;
import com.velsatra.hongyi.hb.tools.StringUtil;
import com.velsatra.hongyi.hb.ui.life.detail.DetailBase;
import com.velsatra.hongyi.hb.ui.util.CommonProgressDialog;
import com.velsatra.hongyi.hb.ui.util.ImageViewWithUrl;
import com.velsatra.hongyi.hb.ui.util.SlipButton;

import java.util.Map;

/**
 * Acts as a Handler.Callback so that handleMessage can capture the image URL that arrives after
 * getImageTrueUrl is called.
 */
public class ShareActivity extends DetailBase implements Handler.Callback
{
	/**
	 * Every per-platform array below uses this order, so index i always means the same platform
	 * across views, names and flags.
	 */
	private SHARE_MEDIA[] platformlist = { SHARE_MEDIA.SINA,
			SHARE_MEDIA.TENCENT, SHARE_MEDIA.RENREN, SHARE_MEDIA.QZONE };
	/**
	 * Keys for the stored nickname and open state in preferences.
	 */
	private String[] platformName = { "sina",
			"tencent", "renren",
			"qzone" };
	/**
	 * Content type from the launching intent, '1' when absent; it is also the last part of the
	 * generated share link.
	 */
	private char type;
	private int[] platformId = { R.id.rl_sina, R.id.rl_tencent, R.id.rl_renren,
			R.id.rl_qzone };
	private RelativeLayout[] platformLayout = new RelativeLayout[platformId.length];
	private int[] slipBtnId = { R.id.slipbutton_sina, R.id.slipbutton_tencent,
			R.id.slipbutton_renren, R.id.slipbutton_qzone };
	private SlipButton[] btnSlip = new SlipButton[slipBtnId.length];
	private int[] bindBtnId = { R.id.btn_binde_sina, R.id.btn_binde_tencent,
			R.id.btn_binde_renren, R.id.btn_binde_qzone };
	private Button[] btnBind = new Button[bindBtnId.length];
	private String[] nickName = new String[platformName.length];
	private TextView[] txtNick = new TextView[nickName.length];
	private int[] nickId = { R.id.sina_nick, R.id.tencent_nick,
			R.id.renren_nick, R.id.qzone_nick };
	/**
	 * isauth marks platforms holding an authorization. ischeck marks those whose switch is on and
	 * that shareSend will post to.
	 */
	private boolean[] isauth = new boolean[4];
	private boolean[] ischeck = new boolean[4];
	/**
	 * Auth and unbind callbacks run later and read these fields to know which row to update,
	 * because the listeners do not receive the index themselves.
	 */
	private int authIndex = 0, deleteAuthIndex = 0;
	private PopupWindow deletePopup;
	private EditText text_share;
	private ImageViewWithUrl image_share;
	private long logoId;
	private long informationId;
	private TextView title_share;
	private String shareTitle;
	private String defaultTitle;
	/**
	 * Either flag makes defaultTitle the plain title with no link appended.
	 */
	private boolean isPicture = false;
	private boolean isFromAbout = false;
	/**
	 * Stays null until handleMessage receives it. While it is null or empty, shareSend falls back
	 * to the app icon.
	 */
	private String logoUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_share);
		configSSO();
		initViews();
	}

	private void initViews()
	{
		initHeadViews();
		gestureDetector = null;
		setTitle(getString(R.string.title_share));
		for (int i = 0; i < platformId.length; i++)
		{
			platformLayout[i] = (RelativeLayout) findViewById(platformId[i]);
			platformLayout[i].setOnClickListener(layoutClickListener);
		}
		for (int i = 0; i < btnSlip.length; i++)
		{
			btnSlip[i] = (SlipButton) findViewById(slipBtnId[i]);
			// Each switch is named by its 1-based position, for example "3" for index 2, and
			// slipchangeListener parses that name back to the array index.
			btnSlip[i].SetOnChangedListener(String.valueOf(i + 1),
					slipchangeListener);
		}
		for (int i = 0; i < btnBind.length; i++)
		{
			btnBind[i] = (Button) findViewById(bindBtnId[i]);
			btnBind[i].setOnClickListener(onCickListener);
		}
		for (int i = 0; i < nickId.length; i++)
		{
			txtNick[i] = (TextView) findViewById(nickId[i]);
			// Shows whatever nickname preferences hold for this platform, which may be nothing for
			// a platform that was never bound.
			updatePlatformNickname(i);
		}
		for (int i = 0; i < platformlist.length; i++)
		{
			// For authorized platforms the bind button is replaced by the switch. The switch is
			// turned on only when the saved open state says so, so the user's choice from the
			// previous session is restored.
			if (OauthHelper.isAuthenticated(ShareActivity.this, platformlist[i]))
			{
				isauth[i] = true;
				btnSlip[i].setVisibility(View.VISIBLE);
				btnBind[i].setVisibility(View.GONE);
				if (preference.getPlatformOpenState(platformName[i]))
				{
					btnSlip[i].setChecked(true, "");
					ischeck[i] = true;
				}
			}

		}
		Button send = (Button) findViewById(R.id.btn_send);
		send.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				shareSend();
			}
		});
		text_share = (EditText) findViewById(R.id.edit_share);
		image_share = (ImageViewWithUrl) findViewById(R.id.img_share);
		title_share = (TextView) findViewById(R.id.share_item_title);
		Bitmap defaultImg = BitmapFactory.decodeResource(getResources(), R.drawable.default_information_icon);
		image_share.setDefaultImg(defaultImg);
		// Without extras the ids stay 0, type keeps its default char and the title falls back to
		// the fixed text below.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			setButtonBackgroundColor(send);
			logoId = bundle.getLong("logo_id", 0);
			type = bundle.getChar("type", '1');
			informationId = bundle.getLong("news_id", 0);
			isPicture = bundle.getBoolean("picture", false);
			shareTitle = bundle.getString("title");
			isFromAbout = bundle.getBoolean("from_about", false);
			// Copies the type and id into inherited fields, presumably read by the base class when
			// reporting the share.
			shareType = type;
			shareId = String.valueOf(informationId);
		}
		if (StringUtil.isNull(shareTitle))
		{
			shareTitle = "来自乐尚湖北的分享\n";
		}
		image_share.setImageUrl(logoId);
		// Requests the real image URL for the logo. The result comes back through handleMessage.
		getImageTrueUrl(logoId, 0);
		if (isPicture)
		{
			defaultTitle = this.shareTitle;
		}
		else if (isFromAbout)
		{
			defaultTitle = this.shareTitle;
		}
		else
		{
			// For regular content the title becomes shareTitle plus the share path followed by
			// "/id-type", for example "/123-2" for news id 123 and type '2'.
			StringBuilder stringBuilder = new StringBuilder("http://www.share-site.example/lshb/share");
			stringBuilder.append('/').append(informationId + "").append('-').append(type);
			defaultTitle = this.shareTitle + stringBuilder.toString();
		}
		title_share.setText(defaultTitle);

		// One progress dialog is shared by authorizing, unbinding and sharing. dismissRunnable
		// cancels it.
		dialogProgress = new CommonProgressDialog(ShareActivity.this, R.style.Theme_dialog);
		dialogProgress.setMessage("");
	}

	View.OnClickListener layoutClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Finds the tapped row's index. A bound row offers unbinding, and an unbound row
			// starts authorization and records the index for the callback.
			for (int i = 0; i < platformId.length; i++)
			{
				if (v.getId() == platformId[i])
				{
					if (isauth[i])
					{
						showDeleteDialog(v, i);
					}
					else
					{
						if (dialogProgress != null)
						{
							dialogProgress.show();
						}
						doOauthVerifyByPlatform(platformlist[i]);
						authIndex = i;
					}
				}
			}
		}
	};

	/**
	 * Reloads the nickname from preferences rather than from memory, so it also picks up a removed
	 * or freshly saved nickname.
	 */
	private void updatePlatformNickname(int index)
	{
		nickName[index] = preference.getPlatformNickname(platformName[index]);
		txtNick[index].setText(nickName[index]);
	}

	private void setButtonBackgroundColor(Button btnSendButton)
	{
		btnSendButton.setBackgroundColor(getResources().getColor(R.color.color_orange));
	}

	/**
	 * An empty message stops here with a toast, before the progress dialog is shown.
	 */
	private void shareSend()
	{
		String share_content = text_share.getText().toString().trim();
		if (share_content == null || share_content.length() == 0)
		{
			Constants.makeToast(mContext, "亲，写点什么吧！^_^");
			return;
		}
		if (dialogProgress != null)
		{
			dialogProgress.show();
		}
		// The posted text is the user's message, a newline, then defaultTitle, which carries the
		// link when one was built.
		mController.setShareContent(share_content + "\n" + defaultTitle);
		DebugLog.e("contentUrl", defaultTitle);
		UMImage image = null;
		if (logoUrl != null && !"".equals(logoUrl))
		{
			image = new UMImage(mContext, logoUrl);
		}
		else
		{
			image = new UMImage(mContext, BitmapFactory.decodeResource(getResources(), R.drawable.icon));
		}
		mController.setShareMedia(image);
		DebugLog.e("contentUrl", logoUrl);
		// Each checked platform gets its own directShare call. When none is checked, the dialog
		// shown above is dismissed straight away.
		int count = 0;
		for (int i = 0; i < ischeck.length; i++)
		{
			if (ischeck[i])
			{
				doShareByPlatform(platformlist[i]);
				count += 1;
			}
		}
		if (count == 0)
		{
			Constants.makeToast(mContext, "请选择分享平台！");
			handler.post(dismissRunnable);
		}
	}

	SlipButton.OnChangedListener slipchangeListener = new SlipButton.OnChangedListener()
	{
		@Override
		public void OnChanged(String strName, boolean CheckState)
		{
			// Maps switch names "1" to "4" onto ischeck indexes 0 to 3 and swaps the row's icon to
			// the matching on or off image.
			switch (Integer.parseInt(strName))
			{
			case 1:
				ImageView img_sina = (ImageView) findViewById(R.id.img_sina);
				if (CheckState)
				{
					ischeck[0] = true;
					img_sina.setImageResource(R.drawable.sina_on);
				}
				else
				{
					ischeck[0] = false;
					img_sina.setImageResource(R.drawable.sina_off);
				}
				break;
			case 2:
				ImageView img_tencent = (ImageView) findViewById(R.id.img_tencent);
				if (CheckState)
				{
					ischeck[1] = true;
					img_tencent.setImageResource(R.drawable.tencent_on);
				}
				else
				{
					ischeck[1] = false;
					img_tencent.setImageResource(R.drawable.tencent_off);
				}
				break;
			case 3:
				ImageView img_renren = (ImageView) findViewById(R.id.img_renren);
				if (CheckState)
				{
					ischeck[2] = true;
					img_renren.setImageResource(R.drawable.renren_on);
				}
				else
				{
					ischeck[2] = false;
					img_renren.setImageResource(R.drawable.renren_off);
				}
				break;
			case 4:
				ImageView img_qzone = (ImageView) findViewById(R.id.img_qzone);
				if (CheckState)
				{
					ischeck[3] = true;
					img_qzone.setImageResource(R.drawable.qzone_on);
				}
				else
				{
					ischeck[3] = false;
					img_qzone.setImageResource(R.drawable.qzone_off);
				}
				break;
			}
		}
	};

	View.OnClickListener onCickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Bind buttons follow the same authorization path as tapping an unbound row, matched
			// by the button's id.
			for (int i = 0; i < bindBtnId.length; i++)
			{
				if (v.getId() == bindBtnId[i])
				{
					if (dialogProgress != null)
					{
						dialogProgress.show();
					}
					doOauthVerifyByPlatform(platformlist[i]);
					authIndex = i;
				}
			}
		}
	};

	/**
	 * Builds a bottom popup that asks whether to unbind the platform at deletePosition.
	 */
	private void showDeleteDialog(View view, final int deletePosition)
	{
		View callWindow = LayoutInflater.from(this).inflate(R.layout.cancel_bind_dialog, null);
		// Fixed height of 200 pixels. Being focusable with a background drawable lets touches
		// outside or the back key close it.
		deletePopup = new PopupWindow(callWindow, ViewGroup.LayoutParams.WRAP_CONTENT, 200);
		deletePopup.setBackgroundDrawable(new BitmapDrawable());
		deletePopup.setFocusable(true);
		deletePopup.setAnimationStyle(R.anim.sharepopup);
		deletePopup.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				// Clears the field after any dismissal, so each call builds a fresh popup.
				if (deletePopup != null)
				{
					deletePopup.dismiss();
					deletePopup = null;
				}
			}
		});
		deletePopup.update();
		deletePopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		Button ok = (Button) callWindow.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				deletePopup.dismiss();
				if (dialogProgress != null)
				{
					dialogProgress.show();
				}
				// Records which row is being unbound for the deleteOauth callback.
				deleteOauth(platformlist[deletePosition]);
				deleteAuthIndex = deletePosition;
			}
		});
		Button cancel = (Button) callWindow.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				deletePopup.dismiss();
			}
		});
	}

	private void deleteOauth(final SHARE_MEDIA media)
	{
		mController.deleteOauth(mContext, media, new SocializeListeners.SocializeClientListener()
		{
			@Override
			public void onStart()
			{
				Constants.makeToast(mContext, "正在解除绑定");
			}

			@Override
			public void onComplete(int status, SocializeEntity entity)
			{
				// The row is reset only if the SDK no longer reports an authorization. That reset
				// hides the switch, clears its check, shows the bind button and removes the saved
				// nickname. A status of 200 shows the success toast in either case.
				if (status == 200)
				{
					if (!UMInfoAgent.isOauthed(mContext, media))
					{
						isauth[deleteAuthIndex] = false;
						btnSlip[deleteAuthIndex].setVisibility(View.GONE);
						btnSlip[deleteAuthIndex].setChecked(false, "");
						ischeck[deleteAuthIndex] = false;
						btnBind[deleteAuthIndex].setVisibility(View.VISIBLE);
						preference.removePlatformNickname(platformName[deleteAuthIndex]);
						updatePlatformNickname(deleteAuthIndex);
					}
					Constants.makeToast(mContext, "解除绑定成功");
				}
				else
				{
					Constants.makeToast(mContext, "解除绑定出错");
				}
				handler.post(dismissRunnable);
			}
		});
	}

	private void doOauthVerifyByPlatform(final SHARE_MEDIA media)
	{
		// Authorization is started only when the platform is not already authenticated.
		if (!OauthHelper.isAuthenticated(this, media))
		{
			mController.doOauthVerify(mContext, media, new SocializeListeners.UMAuthListener()
			{
				@Override
				public void onStart(SHARE_MEDIA platform)
				{
					Constants.makeToast(mContext, "授权开始");
				}

				@Override
				public void onError(SocializeException e, SHARE_MEDIA platform)
				{
					Constants.makeToast(mContext, "授权错误");
					handler.post(dismissRunnable);
				}

				@Override
				public void onComplete(Bundle value, SHARE_MEDIA platform)
				{
					Constants.makeToast(mContext, "授权完成");
					// On success the platform is bound and switched on at once. The nickname is
					// then fetched, the dialog is dismissed and the binding is reported through
					// the inherited sendUserBindOtherPlatformtInfo.
					isauth[authIndex] = true;
					btnSlip[authIndex].setVisibility(View.VISIBLE);
					btnSlip[authIndex].setChecked(true, "");
					ischeck[authIndex] = true;
					btnBind[authIndex].setVisibility(View.GONE);
					getAuthInfo(media, authIndex);
					handler.post(dismissRunnable);
					sendUserBindOtherPlatformtInfo();
				}

				@Override
				public void onCancel(SHARE_MEDIA platform)
				{
					Constants.makeToast(mContext, "授权取消");
					handler.post(dismissRunnable);
				}
			});
		}
	}

	/**
	 * The final parameter shadows the field, so the nickname is saved to the row that was
	 * authorized even if authIndex changes before the data arrives.
	 */
	private void getAuthInfo(SHARE_MEDIA media, final int authIndex)
	{
		mController.getPlatformInfo(mContext, media, new SocializeListeners.UMDataListener()
		{
			@Override
			public void onStart()
			{
			}

			@Override
			public void onComplete(int status, Map<String, Object> info)
			{
				if (status == 200 && info != null)
				{
					if (info.containsKey("screen_name"))
					{
						// The nickname is stored only when non-empty, so a blank screen_name
						// leaves any earlier value in place.
						String nick = info.get("screen_name").toString();
						if (StringUtil.isNotNull(nick))
						{
							preference.setPlatformNickname(platformName[authIndex], nick);
							updatePlatformNickname(authIndex);
						}
						DebugLog.e("www", nick);
					}
				}
			}
		});
	}

	private void doShareByPlatform(SHARE_MEDIA media)
	{
		mController.directShare(mContext, media, new SocializeListeners.SnsPostListener()
		{
			@Override
			public void onStart()
			{
				Constants.makeToast(mContext, "分享开始");
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity)
			{
				// The first platform to succeed runs shareRunnable on a new thread and closes the
				// activity. Any other checked platforms are not awaited.
				if (eCode == 200)
				{
					new Thread(shareRunnable).start();
					Constants.makeToast(mContext, "分享成功");
					text_share.setText("");
					finish();
				}
				else
				{
					Constants.makeToast(mContext, "分享失败");
				}
				handler.post(dismissRunnable);
			}
		});
	}

	/**
	 * Posted through the handler from the SDK callbacks, so the dialog is cancelled on the
	 * handler's thread.
	 */
	private Runnable dismissRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if (dialogProgress != null)
			{
				dialogProgress.cancel();
			}
		}
	};

	@Override
	public boolean handleMessage(Message msg)
	{
		switch (msg.what)
		{
		// A message with what 50 carries the resolved image URL. Every message is still passed to
		// the base class.
		case 50:
			logoUrl = msg.obj.toString();
			break;
		}
		return super.handleMessage(msg);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		for (int i = 0; i < ischeck.length; i++)
		{
			// The switch state is persisted only for authorized platforms, and the next initViews
			// reads it back.
			if (isauth[i])
			{
				preference.setPlatformOpenState(platformName[i], ischeck[i]);
			}
		}
	}
}
