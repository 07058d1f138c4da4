/*
 * Keeps a java.util.Timer running for the service's lifetime; the timer calls
 * TrafficInfoUtils.updateTraffic on its own background thread.
 */
package com.yz.mobilesafety.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.yz.mobilesafety.utils.TrafficInfoUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 流量统计服务：启动时和之后每分钟在子线程中更新流量数据库
 */
public class LiuliangTongjiService extends Service {
	/**
	 * One minute in milliseconds: 60 × 1000 = 60000.
	 */
	private static final long PERIOD = 60 * 1000;
	Timer timer;

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		timer = new Timer();
		// A delay of 0 runs the first update at once. After that, each run is scheduled PERIOD
		// after the previous run actually started, so delays build up rather than being caught up.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				TrafficInfoUtils.updateTraffic(getApplicationContext());
			}
		}, 0, PERIOD);
	}

	@Override
	public void onDestroy() {
		// Cancelling stops all future runs and lets the timer thread end; without it, updates
		// would continue after the service is gone.
		timer.cancel();
		super.onDestroy();
	}
}
