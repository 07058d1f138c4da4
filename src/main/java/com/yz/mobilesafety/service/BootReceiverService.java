/*
 * Does all its work in onCreate, once each time the service is created. When the "simsendmessag"
 * switch is on, it compares the current SIM serial from TelephonyManager with the one bound under
 * "siminfo". If they differ, it texts the number stored under "urgentcontact".
 */
package com.yz.mobilesafety.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.yz.mobilesafety.utils.SharedPreferenceUtils;

/**
 * 开机启动服务：开启了更换SIM卡发短信功能时，如果当前SIM卡与绑定的SIM卡不同，向紧急联系人发送短信
 */
public class BootReceiverService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The switch defaults to false, so no check happens until the settings screen turns it on.
		if (SharedPreferenceUtils.getBoolean(getApplicationContext(), "simsendmessag", false)) {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String simSerialNumber = tm.getSimSerialNumber();
			String bindSim = SharedPreferenceUtils.getString(getApplicationContext(), "siminfo", "");
			// A null serial is mapped to "" so that it matches a binding stored as "" or never
			// stored. Example: bound "89860001" with current "89860002" sends the text; a null
			// serial with no binding sends nothing.
			if (!TextUtils.equals(bindSim, simSerialNumber == null ? "" : simSerialNumber)) {
				String phoneNumber = SharedPreferenceUtils.getString(getApplicationContext(), "urgentcontact", "");
				SmsManager.getDefault().sendTextMessage(phoneNumber, null,
						"手机SIM卡已被更换，手机可能已经丢失！【闪电卫士温馨提示】", null, null);
			}
		}
	}
}
