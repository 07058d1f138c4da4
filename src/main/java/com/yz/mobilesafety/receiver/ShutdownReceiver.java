/*
 * Passes every broadcast it receives to TrafficInfoUtils.initShutdownTraffic with the receiving
 * context; all storage logic lives in that method.
 */
package com.yz.mobilesafety.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yz.mobilesafety.utils.TrafficInfoUtils;

/**
 * 关机时保存今天的流量，开机后当天的流量在此基础上继续累计
 */
public class ShutdownReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		TrafficInfoUtils.initShutdownTraffic(context);
	}
}
