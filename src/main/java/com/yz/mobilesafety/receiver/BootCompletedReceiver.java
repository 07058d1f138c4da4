/*
 * Reacts to its broadcast by starting BootReceiverService, whose onCreate does the SIM comparison.
 * The receiver itself only forwards the start request.
 */
package com.yz.mobilesafety.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yz.mobilesafety.service.BootReceiverService;

/**
 * 手机打开自启：开机后启动检查SIM卡是否被更换的服务
 */
public class BootCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, BootReceiverService.class));
	}
}
