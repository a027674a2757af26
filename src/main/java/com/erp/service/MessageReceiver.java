/*
 * Handles only JPush custom-message broadcasts: each is stored as an unread MsgInfo, the stored
 * unread count goes up by one, and com.erp.msg and com.erp.homemsg are sent so listening screens
 * can refresh. When MessageActivity is in front, it also receives the raw title, message and
 * extras.
 */
package com.erp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.erp.MessageActivity;
import com.erp.datebase.MsgDataBase;
import com.erp.storage.OwnSharePreference;
import com.erp.vo.MsgInfo;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.jpush.android.api.JPushInterface;

/**
 * 接收推送的消息：存入消息中心(未读)，未读数加一，通知消息中心和首页刷新
 */
public class MessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			return;
		}
		String title = intent.getStringExtra(JPushInterface.EXTRA_TITLE);
		String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
		String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
		MsgInfo msgInfo = new MsgInfo();
		msgInfo.title = title;
		msgInfo.content = message;
		msgInfo.url = "";
		if (!TextUtils.isEmpty(extras)) {
			try {
				// optString gives an empty value when there is no url key, and malformed extras
				// also leave url empty.
				msgInfo.url = new JSONObject(extras).optString("url");
			} catch (Exception e) {
			}
		}
		// "0" is the unread state that MsgAdapter marks with its icon.
		msgInfo.state = "0";
		// The receive time, on a 24-hour clock in the device's time zone.
		msgInfo.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		new MsgDataBase(context).insertMsgInfo(msgInfo);

		OwnSharePreference osp = new OwnSharePreference(context);
		osp.setNewMsg(osp.getNewMsg() + 1);
		context.sendBroadcast(new Intent("com.erp.msg"));
		context.sendBroadcast(new Intent("com.erp.homemsg"));
		if (MessageActivity.isForeground) {
			Intent msgIntent = new Intent(MessageActivity.MESSAGE_RECEIVED_ACTION);
			msgIntent.putExtra(MessageActivity.KEY_TITLE, title);
			msgIntent.putExtra(MessageActivity.KEY_MESSAGE, message);
			msgIntent.putExtra(MessageActivity.KEY_EXTRAS, extras);
			context.sendBroadcast(msgIntent);
		}
	}
}
