/*
 * Checks whether a service with the given fully qualified class name appears among the running
 * services reported by ActivityManager.
 */
package com.yz.mobilesafety.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServiceUtils {

	/**
	 * 判断服务是否开启
	 * 
	 * @param context
	 * @param serviceName
	 *            服务类名
	 * @return true运行 false没有运行
	 */
	public static boolean isServiceRunning(Context context, String serviceName) {
		boolean isRunning = false;
		// 得到系统管理器
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// 得到系统中正在运行的服务
		List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(50);// 获取最多50个正在运行的服务
		// 比对
		for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServices) {
			// 服务类名
			String className = runningServiceInfo.service.getClassName();
			// Only the first 50 services returned are searched, and the match is exact, so a
			// simple name without its package never matches.
			if (className.equals(serviceName)) {
				System.out.println("服务名称:" + className);
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
}
