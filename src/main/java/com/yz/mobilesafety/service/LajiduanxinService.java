/*
 * While running, checks each incoming SMS body against the keyword list from LajiduanxinUtils. On
 * the first keyword found, it aborts the broadcast, records the sender and body through
 * insertIntoLajiduanxin, and sends the "com.yz.mobilesafety.trashmessagedbchange" broadcast so a
 * listening screen can reload.
 */
package com.yz.mobilesafety.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.SmsMessage;

import com.yz.mobilesafety.utils.LajiduanxinUtils;

import java.util.List;

/**
 * 垃圾短信拦截服务：短信内容含有关键字时拦截，存入垃圾短信数据库，并通知垃圾短信界面刷新
 */
public class LajiduanxinService extends Service {
	LajiduanxinSmsReceiver smsReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		smsReceiver = new LajiduanxinSmsReceiver();
		IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(smsReceiver, filter);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(smsReceiver);
		super.onDestroy();
	}

	private class LajiduanxinSmsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Keywords are read again for every broadcast, so edits apply to the next message. An
			// empty list lets every message through.
			List<String> keywords = LajiduanxinUtils.getLajiduanxinKeywordFromDB(context);
			Object[] pdus = (Object[]) intent.getExtras().get("pdus");
			for (Object pdu : pdus) {
				SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);
				String body = sms.getMessageBody();
				for (String keyword : keywords) {
					// A plain, case-sensitive substring test. The break makes sure a body
					// containing several keywords is stored and announced only once.
					if (body.contains(keyword)) {
						abortBroadcast();
						LajiduanxinUtils.insertIntoLajiduanxin(context, sms.getOriginatingAddress(), body);
						context.sendBroadcast(new Intent("com.yz.mobilesafety.trashmessagedbchange"));
						break;
					}
				}
			}
		}
	}
}
