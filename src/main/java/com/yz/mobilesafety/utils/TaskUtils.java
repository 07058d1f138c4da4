/*
 * Reports device memory figures and lists running apps for display. The memory methods fill the
 * caller's MemoryInfo as a side effect and take a separate branch below API 16, where totalMem
 * does not exist. The three list methods share one approach: pair each running process with
 * installed applications whose process name matches, skip this app's own package, and build a
 * RunningAppInfo per pair. They differ only in the FLAG_SYSTEM filter, giving all apps, non-system
 * apps or system apps.
 */
package com.yz.mobilesafety.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.yz.mobilesafety.domain.RunningAppInfo;

import java.util.ArrayList;
import java.util.List;

public class TaskUtils {
	public static String getNeicunbi(Context context, ActivityManager.MemoryInfo outInfo) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Fills the caller's outInfo, which keeps the figures after return.
		am.getMemoryInfo(outInfo);

		String neicunbi = "0";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// This is the available share, truncated: 1.5 GB free of 4 GB gives 0.375 and then
			// 37%.
			double avail = outInfo.availMem * 1.0 / outInfo.totalMem;
			neicunbi = (int) (avail * 100) + "%";
		} else {
			// totalMem 在 API 16 以下不可用，使用固定值
			neicunbi = 20 + "%";
		}
		return neicunbi;

	}

	public static long getUsedMemoryInfo(Context context, ActivityManager.MemoryInfo outInfo) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		am.getMemoryInfo(outInfo);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// Used memory is total minus available; below API 16 the method returns availMem
			// negated.
			return outInfo.totalMem - outInfo.availMem;
		} else {
			return -outInfo.availMem;
		}
	}

	public static List<RunningAppInfo> getRunningAppInfoList(Context context) {

		List<RunningAppInfo> lists = new ArrayList<RunningAppInfo>();
		PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> infos = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
		// Every running process is compared with every installed app, so the cost grows with their
		// product, and each pair is logged.
		for (ActivityManager.RunningAppProcessInfo ra : runningAppProcesses) {
			for (ApplicationInfo app : infos) {
				Log.e("name:", app.processName + "," + ra.processName);
				// Apps sharing a process name each produce an entry, so one process can appear
				// more than once.
				if (app.processName.equals(ra.processName)) {
					RunningAppInfo info = new RunningAppInfo();
					// The RunningAppInfo is created before this check but added only for other
					// packages.
					if (!app.packageName.equals(context.getPackageName())) {// 排除本应用
						info.setAppname(app.loadLabel(pm).toString());
						info.setAppicon(app.loadIcon(pm));
						info.setPackagename(app.packageName);
						// The pid is stored as text, and the memory figure for that single pid
						// comes from ActivityManagerUtils.
						info.setPid(ra.pid + "");
						info.setUsedneicun(ActivityManagerUtils.getMemorySize(new int[] { ra.pid }, context));
						info.setProcessname(ra.processName);
						lists.add(info);
					}

				}
			}
		}

		return lists;

	}

	public static List<RunningAppInfo> getRunningUserAppInfoList(Context context) {

		List<RunningAppInfo> lists = new ArrayList<RunningAppInfo>();
		PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> infos = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo ra : runningAppProcesses) {
			for (ApplicationInfo app : infos) {
				Log.e("name:", app.processName + "," + ra.processName);
				// Requiring FLAG_SYSTEM to be clear keeps only non-system apps.
				if (app.processName.equals(ra.processName) && (app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					RunningAppInfo info = new RunningAppInfo();
					if (!app.packageName.equals(context.getPackageName())) {// 排除本应用
						info.setAppname(app.loadLabel(pm).toString());
						info.setAppicon(app.loadIcon(pm));
						info.setPackagename(app.packageName);
						info.setPid(ra.pid + "");
						info.setUsedneicun(ActivityManagerUtils.getMemorySize(new int[] { ra.pid }, context));
						info.setProcessname(ra.processName);
						lists.add(info);
					}

				}
			}
		}

		return lists;

	}

	public static List<RunningAppInfo> getRunningSystemAppInfoList(Context context) {

		List<RunningAppInfo> lists = new ArrayList<RunningAppInfo>();
		PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> infos = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo ra : runningAppProcesses) {
			for (ApplicationInfo app : infos) {
				Log.e("name:", app.processName + "," + ra.processName);
				// Requiring FLAG_SYSTEM to be set keeps only system apps; together with the
				// non-system list this covers what getRunningAppInfoList returns.
				if (app.processName.equals(ra.processName) && (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
					RunningAppInfo info = new RunningAppInfo();
					if (!app.packageName.equals(context.getPackageName())) {// 排除本应用
						info.setAppname(app.loadLabel(pm).toString());
						info.setAppicon(app.loadIcon(pm));
						info.setPackagename(app.packageName);
						info.setPid(ra.pid + "");
						info.setUsedneicun(ActivityManagerUtils.getMemorySize(new int[] { ra.pid }, context));
						info.setProcessname(ra.processName);
						lists.add(info);
					}

				}
			}
		}

		return lists;

	}
}
