/*
 * While running, watches both the call state and incoming SMS. For each, it asks HeimingdanUtils
 * whether the number is blacklisted for calls or for messages. A ringing call from a call-blocked
 * number is ended through TelecomManager. An SMS from a message-blocked number has its ordered
 * broadcast aborted. The phone listener and the SMS receiver are created in onCreate and both
 * released in onDestroy.
 */
package com.yz.mobilesafety.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.yz.mobilesafety.utils.HeimingdanUtils;

/**
 * 黑名单拦截服务：挂断拦截电话的黑名单来电，拦截拦截短信的黑名单短信
 */
public class HeimingdanTelSmsService extends Service {
	TelephonyManager tm;
	PhoneStateListener listener;
	HeimingdanSmsReceiver smsReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		listener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				// Only the RINGING state triggers a lookup, so a call already in progress or
				// placed from this phone is never ended here.
				if (state == TelephonyManager.CALL_STATE_RINGING
						&& HeimingdanUtils.checkNumberIsInHeimingdanPhoneAbsort(getApplicationContext(), incomingNumber)) {
					//挂断电话
					TelecomManager telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
					telecomManager.endCall();
				}
				super.onCallStateChanged(state, incomingNumber);
			}
		};
		// LISTEN_CALL_STATE subscribes this listener only to onCallStateChanged.
		tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
		smsReceiver = new HeimingdanSmsReceiver();
		IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(smsReceiver, filter);
	}

	@Override
	public void onDestroy() {
		// Unsubscribing needs the same listener object that was registered in onCreate, which is
		// why it is kept in a field.
		tm.listen(listener, PhoneStateListener.LISTEN_NONE);
		unregisterReceiver(smsReceiver);
		super.onDestroy();
	}

	private class HeimingdanSmsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Object[] pdus = (Object[]) intent.getExtras().get("pdus");
			// Each PDU is checked separately. A single abort stops the broadcast from reaching any
			// receiver that would run after this one.
			for (Object pdu : pdus) {
				SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);
				if (HeimingdanUtils.checkNumberIsInHeimingdanMessageAbsort(context, sms.getOriginatingAddress())) {
					abortBroadcast();
				}
			}
		}
	}
}
