/*
 * While running, listens for incoming SMS and turns three exact message bodies from the stored
 * urgent contact into actions: reply with the location, ring the alarm, or wipe the device.
 * onCreate registers the receiver and gets the DevicePolicyManager and the admin component name
 * that wipeData checks later. If admin is not yet active, onCreate also asks the user to activate
 * it. Each recognised command aborts the broadcast so later receivers do not see it, and any reply
 * goes back to the sender through sendMessage. onDestroy unregisters the receiver.
 */
package com.yz.mobilesafety.service;

import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.IBinder;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import com.yz.mobilesafety.receiver.FangDaoAdminReceiver;
import com.yz.mobilesafety.utils.GeoCoderUtils;
import com.yz.mobilesafety.utils.SharedPreferenceUtils;

/**
 * 防盗服务：收到紧急联系人发来的"定位"、"响铃"、"数据清除"短信时执行相应操作，并拦截该短信
 */
public class FangDaoService extends Service {
	/**
	 * Created in onCreate and unregistered in onDestroy, so the receiver lives exactly as long as
	 * the service.
	 */
	FangDaoSmsReceiver smsReceiver;
	DevicePolicyManager dpm;
	ComponentName adminName;

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		smsReceiver = new FangDaoSmsReceiver();
		// The highest priority value asks for early delivery of the ordered SMS broadcast, which
		// abortBroadcast needs in order to hide a command from receivers that run later.
		IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(smsReceiver, filter);
		dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		// Names FangDaoAdminReceiver as the admin component. The activation request, isAdminActive
		// and the wipe check all use this same name.
		adminName = new ComponentName(this, FangDaoAdminReceiver.class);
		//没有激活设备管理器则请求激活，否则无法远程清除数据
		if (!dpm.isAdminActive(adminName)) {
			Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminName);
			intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "激活后可以通过紧急联系人远程清除手机数据");
			// A service has no task of its own, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	@Override
	public void onDestroy() {
		// Matches the registerReceiver call in onCreate; without it the receiver would outlive the
		// service.
		unregisterReceiver(smsReceiver);
		super.onDestroy();
	}

	/**
	 * divideMessage splits content that is too long for one SMS into parts, and each part goes out
	 * as a separate text to the same number. A long address can therefore arrive as several
	 * messages.
	 */
	private void sendMessage(String phoneNumber, String content) {
		SmsManager sm = SmsManager.getDefault();
		for (String text : sm.divideMessage(content)) {
			sm.sendTextMessage(phoneNumber, null, text, null, null);
		}
	}

	/**
	 * 定位：先取GPS的最后位置，没有再取网络位置，转成地址发回
	 */
	private void sendLocation(String phoneNumber) {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// GPS is tried first; the network provider is asked only when GPS has no cached fix.
		// Neither is asked for a new fix.
		Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (location == null) {
			sendMessage(phoneNumber, "暂时无法获取手机位置");
			return;
		}
		// Falls back to raw coordinates when geocoding gives no address or no first line. Example:
		// a network fix at 39.9/116.4 with no address sends "手机位置：经度116.4，纬度39.9", longitude
		// first.
		Address address = GeoCoderUtils.coordinateToAddress(this, location.getLatitude(), location.getLongitude());
		if (address != null && address.getAddressLine(0) != null) {
			sendMessage(phoneNumber, "手机位置：" + address.getAddressLine(0));
		} else {
			sendMessage(phoneNumber, "手机位置：经度" + location.getLongitude() + "，纬度" + location.getLatitude());
		}
	}

	/**
	 * 响铃：闹钟音量调到最大，播放默认闹钟铃声
	 */
	private void playAlarm() {
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Flag 0 raises the volume silently, without showing the volume UI. The higher level stays
		// in place after the ringtone stops.
		am.setStreamVolume(AudioManager.STREAM_ALARM, am.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
		Ringtone ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
		//没有可用的闹钟铃声时为null
		if (ringtone != null) {
			// Routes playback to the alarm stream, so the volume just raised to the maximum is the
			// one that applies.
			ringtone.setStreamType(AudioManager.STREAM_ALARM);
			ringtone.play();
		}
	}

	/**
	 * 数据清除：设备管理器已激活才能清除，否则告诉紧急联系人无法清除
	 */
	private void wipeData(String phoneNumber) {
		if (dpm.isAdminActive(adminName)) {
			// Flag 0 asks for a plain wipe with no extra options.
			dpm.wipeData(0);
		} else {
			sendMessage(phoneNumber, "手机没有激活设备管理器，无法清除数据");
		}
	}

	/**
	 * Runs once per SMS broadcast. The urgent contact is read again on each delivery, so a change
	 * in settings applies without restarting the service.
	 */
	private class FangDaoSmsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String urgentContact = SharedPreferenceUtils.getString(context, "urgentcontact", "");
			// One broadcast can carry several PDUs; each is parsed and checked on its own.
			Object[] pdus = (Object[]) intent.getExtras().get("pdus");
			for (Object pdu : pdus) {
				SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);
				String number = sms.getOriginatingAddress();
				// Trimming lets " 定位 " still match. Apart from surrounding whitespace, the body
				// must equal a command exactly.
				String body = sms.getMessageBody().trim();
				//只执行紧急联系人发来的指令
				if ("".equals(urgentContact) || !PhoneNumberUtils.compare(number, urgentContact)) {
					continue;
				}
				if ("定位".equals(body)) {
					// The broadcast is aborted before the action runs. Other messages from the
					// contact, such as "你好", are left to reach the inbox.
					abortBroadcast();
					sendLocation(number);
				} else if ("响铃".equals(body)) {
					abortBroadcast();
					playAlarm();
				} else if ("数据清除".equals(body)) {
					abortBroadcast();
					wipeData(number);
				}
			}
		}
	}
}
