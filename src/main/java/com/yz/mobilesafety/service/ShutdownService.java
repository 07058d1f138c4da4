/*
 * Keeps a ShutdownReceiver registered for the shutdown broadcast while the service runs, at the
 * highest priority, and unregisters it when the service is destroyed.
 */
package com.yz.mobilesafety.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.yz.mobilesafety.receiver.ShutdownReceiver;

public class ShutdownService extends Service {
	ShutdownReceiver shutdownReceiver;
	@Override
	public IBinder onBind(Intent intent) {
		
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onCreate() {
		shutdownReceiver = new ShutdownReceiver();
		IntentFilter filter = new IntentFilter("android.intent.action.ACTION_SHUTDOWN");
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(shutdownReceiver, filter);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// The same instance that was registered in onCreate must be passed here.
		unregisterReceiver(shutdownReceiver);
		super.onDestroy();
	}

}
