/*
 * Puts a TextView overlay into the WindowManager and fills it with the memory ratio from
 * TaskUtils.getNeicunbi. A tap closes each app that TaskUtils.getRunningAppInfoList returns, using
 * ActivityManagerUtils.closeApplication. It then opens RocketActivity and refreshes the text. The
 * window manager and view are kept in fields because onDestroy must remove the same view that
 * onCreate added.
 */
package com.yz.mobilesafety.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.yz.mobilesafety.R;
import com.yz.mobilesafety.activity.RocketActivity;
import com.yz.mobilesafety.domain.RunningAppInfo;
import com.yz.mobilesafety.utils.ActivityManagerUtils;
import com.yz.mobilesafety.utils.TaskUtils;

/**
 * 一键加速服务：在其他应用上面显示一个显示内存比的悬浮球，点击后结束正在运行的程序
 */
public class RocketService extends Service {
	WindowManager wm;
	TextView view;

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		view = (TextView) View.inflate(getApplicationContext(), R.layout.rocket_circle, null);
		view.setText(TaskUtils.getNeicunbi(getApplicationContext(), new ActivityManager.MemoryInfo()));
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// Top-left gravity anchors the overlay in the corner of the screen.
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.format = PixelFormat.TRANSLUCENT;
		// TYPE_PHONE draws the view above other apps, which requires the overlay permission.
		// FLAG_NOT_FOCUSABLE leaves key input with the app underneath.
		params.type = WindowManager.LayoutParams.TYPE_PHONE;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wm.addView(view, params);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (RunningAppInfo info : TaskUtils.getRunningAppInfoList(getApplicationContext())) {
					ActivityManagerUtils.closeApplication(getApplicationContext(), info.getPackagename());
				}
				Intent intent = new Intent(RocketService.this, RocketActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				// The ratio is read again after the apps are closed, so the text shows memory
				// after the cleanup.
				view.setText(TaskUtils.getNeicunbi(getApplicationContext(), new ActivityManager.MemoryInfo()));
			}
		});
	}

	@Override
	public void onDestroy() {
		// Removes the view added in onCreate; otherwise the overlay window would outlive the
		// service.
		wm.removeView(view);
		super.onDestroy();
	}
}
