/*
 * Handles broadcasts from the push SDK by switching on the integer "action" extra. A payload
 * broadcast is decoded to text and parsed into a MyCommentAndReply. If parsing succeeds, the app
 * shows a notification that opens StartActivity with the parsed object as an extra, then plays the
 * default notification sound. A client-id broadcast stores the id in PushConfig.clientId and
 * starts a thread that binds it. The remaining actions are only logged.
 */
package com.velsatra.hongyi.hb.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.user.MyCommentAndReply;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.DebugLog;
import com.velsatra.hongyi.hb.ui.main.StartActivity;

/**
 * 
 * ClassName:MessageReceiver
 * 文件描述: 消息接收类
 */
public class MessageReceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(final Context context, Intent intent) 
	{
		Bundle bundle = intent.getExtras();
		DebugLog.i("GexinSdkDemo", "onReceive() action=" + bundle.getInt("action"));

		// getInt returns 0 when "action" is absent, which matches no case and falls through to
		// default.
		switch (bundle.getInt("action")) 
		{
		case 10001:// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");
			if (payload != null)
			{
				// The bytes are decoded with the platform default charset, so non-ASCII text reads
				// correctly only if the sender used that same charset.
				String data = new String(payload);
				DebugLog.i("获取透传数据", "Got Payload:" + data);
				MyCommentAndReply comAndReply = JsonParseUtil.parsePushContent(data);
				// A null from the parser means neither the notification nor the sound is produced.
				if(comAndReply != null)
				{
					sendNotification(context, comAndReply);
					Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					Ringtone r = RingtoneManager.getRingtone(context, notification);
					r.play();
				}
			}
			break;
		case 10002:// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			// The id is stored before the bind thread starts, so it is already set when that
			// thread runs.
			PushConfig.clientId = cid;
			DebugLog.i("get Cid--->", cid);
			// The bind call runs on its own thread, so onReceive returns without waiting for it;
			// the outcome is only logged and never retried.
			new Thread(){
				@Override
				public void run(){
					ConnResult<?> informationResult = JsonParseUtil.bindPushClientId();
					// Only a non-null result with code 0 counts as success; a null result is
					// logged as a failure.
					if(informationResult != null && informationResult.getResultCode() == 0)
						DebugLog.i("bindPushClientId", "绑定cid成功");
					else
						DebugLog.i("bindPushClientId", "绑定cid失败");
				};
			}.start();
			break;
		case 10006:// 第三方回执
			String appid = bundle.getString("appid");
			String taskid = bundle.getString("taskid");
			String actionid = bundle.getString("actionid");
			String result = bundle.getString("result");
			long timestamp = bundle.getLong("timestamp");

			DebugLog.i("GexinSdkDemo", "appid:" + appid);
			DebugLog.i("GexinSdkDemo", "taskid:" + taskid);
			DebugLog.i("GexinSdkDemo", "actionid:" + actionid);
			DebugLog.i("GexinSdkDemo", "result:" + result);
			DebugLog.i("GexinSdkDemo", "timestamp:" + timestamp);
			break;
		case 10004:// 绑定手机号状态
			String cell = bundle.getString("cell");
			DebugLog.i("GexinSdkDemo", "BIND_CELL_STATUS:" + cell);
			break;
		default:
			break;
		}
	}

	/**
	 * 发送通知消息
	 * context 上下文
	 * comAndReply 消息内容
	 */
	private void sendNotification(Context context, MyCommentAndReply comAndReply) 
	{
		Notification notification = new Notification();
		Intent notificationIntent = new Intent(context, StartActivity.class);
		notificationIntent.putExtra("FLAG_FROM_NOTIFICATION", comAndReply);
		// NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP reuses a
		// running StartActivity by closing the activities above it.
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		// Extras are not part of PendingIntent matching, so an earlier matching PendingIntent takes
		// this push's extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.icon = R.drawable.icon;
		notification.tickerText = comAndReply.beanTitle;
		notification.flags=Notification.FLAG_AUTO_CANCEL; 
		notification.setLatestEventInfo(context, comAndReply.beanTitle, comAndReply.beanContent, pendingIntent);
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// With the fixed id 1, each new push replaces the previous notification instead of adding
		// another, and AUTO_CANCEL removes it once tapped.
		notificationManager.notify(1, notification);
	}
}
