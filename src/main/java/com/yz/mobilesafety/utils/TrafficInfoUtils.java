/*
 * Keeps a per-app, per-day traffic table in TrafficDB and builds TrafficInfo lists for display.
 * Apps are the installed packages that request INTERNET permission, and their byte counts come
 * from per-uid TrafficStats counters. updateTraffic inserts or refreshes rows keyed by app label
 * and a UTC yyyy-MM-dd date, getTrafficInfos inserts only the missing ones, initShutdownTraffic
 * copies today's traffic values into shutdowntraffic as the base for later updates, and the day
 * and month readers sum or list the stored traffic column. Each method that uses the database
 * opens its own handle and closes it before returning.
 */
package com.yz.mobilesafety.utils;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.TrafficStats;
import android.text.format.Formatter;

import com.yz.mobilesafety.database.TrafficDB;
import com.yz.mobilesafety.domain.AppBean;
import com.yz.mobilesafety.domain.TrafficInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 
 * 
 * 功能：得到应用程序的流量信息
 * 
 */
public class TrafficInfoUtils {
	
	private static String TRAFFIC_TBNAME = "traffictb";
	/**
	 * 
	 * 功能：获取关机至今的流量
	 * 
	 * 参数：上下文对象
	 * 
	 * 返回：字符串
	 */
	public static String getBootTraffic (Context context) {
		String traffic = "";
		// Mobile-network counters only, received plus sent, as TrafficStats keeps them since boot;
		// the byte sum is turned into a readable size string.
		long download = TrafficStats.getMobileRxBytes();
		long upload = TrafficStats.getMobileTxBytes();
		traffic = Formatter.formatFileSize(context, download + upload);
		return traffic;
	}
	
	/**
	 * 
	 * 功能：初始化应用每天关机至今的流量信息
	 * 
	 * 参数：上下文对象
	 * 
	 * 返回：无
	 */
	public static void initShutdownTraffic(Context context) {
		// The date key is formatted in UTC, as in every method here, which matches SQLite's
		// date('now') used by the day and month queries.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String currentDate = sdf.format(new Date());	
		// updateTraffic runs first so today's rows exist and hold fresh totals before their
		// traffic is copied into shutdowntraffic.
		updateTraffic(context);
		TrafficDB tdb = new TrafficDB(context);
		SQLiteDatabase db = tdb.getWritableDatabase();
		// 修改该应用的关机至今的数据
		Cursor c = db.query(TRAFFIC_TBNAME, new String[]{"_id","traffic","shutdowntraffic"}, "date=?", new String[] {currentDate}, null, null, null);
		// Each of today's rows gets shutdowntraffic set to its current traffic, e.g. 7000, which
		// the next updateTraffic uses as the base it adds the counter to.
		while(c.moveToNext()) {
			int id = c.getInt(c.getColumnIndex("_id"));
			int traffic = c.getInt(c.getColumnIndex("traffic"));
			ContentValues values = new ContentValues();
			values.put("shutdowntraffic", traffic);
			db.update(TRAFFIC_TBNAME, values, "_id=?", new String[]{""+id});
		}
		c.close();
		db.close();
	}
	
	/**
	 * 
	 * 功能：从数据库中根据已安装应用和关机至今的日期来查询应用流量
	 * 
	 * 参数：appname - 应用名称
	 * 		 date - 关机至今的日期
	 * 
	 * 返回：int类型的流量数据，若该应用在这之前没有流量数据，则会返回-1
	 */
	public static int queryFromTrafficByDate (Context context, String appname, String date) {
		// -1 means no row for that label and date; otherwise the first matching row's
		// shutdowntraffic is returned, which a newly inserted row holds as 0.
		int traffic = -1;
		TrafficDB tdb = new TrafficDB(context);
		SQLiteDatabase db = tdb.getWritableDatabase();
		Cursor c = db.query(TRAFFIC_TBNAME, new String[]{"shutdowntraffic"}, "appname=? and date=?", new String[] {appname, date}, null, null, null);
		while(c.moveToNext()) {
			traffic = c.getInt(c.getColumnIndex("shutdowntraffic"));
			break;
		}
		c.close();
		db.close();
		return traffic;
	}
	
	/**
	 * 
	 * 功能：从数据库中更新流量数量
	 * 
	 * 参数：上下文对象
	 * 
	 * 返回：无
	 */
	public static void updateTraffic(Context context) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		// 当前的日期
		String currentDate = sdf.format(new Date());	
		// 1.把需要保存的流量数据统计到数据库中，获取数据库对象
		TrafficDB tdb = new TrafficDB(context);
		SQLiteDatabase db = tdb.getWritableDatabase();
		// 2.获取手机中每个应用
		PackageManager pm = context.getPackageManager();
		// 获取已安装以及里面包含权限的应用
		List<PackageInfo> infos = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
		// 判断已安装的应用是否有联网权限
		for(PackageInfo info : infos) {
			// 判断改应用是否使用过内网
			String[] permissions = info.requestedPermissions;
			// Packages requesting no permissions give null here and are skipped.
			if(permissions != null && permissions.length > 0) {
				for(String permission: permissions) {
					// Only apps asking for INTERNET are counted; the break below ends the scan
					// after the first match so each app is handled once.
					if(Manifest.permission.INTERNET.equals(permission)) {
						// 如果使用过内网就统计它的流量
						// 获取应用的名字
						String appname = info.applicationInfo.loadLabel(pm).toString();
						// 判断该应用是否在数据库中存在
						int traffic = queryFromTrafficByDate (context, appname, currentDate);	
						// 获取该应用的唯一编号
						int uid = info.applicationInfo.uid;	
						// Rows are keyed by the app's display label plus date; the uid is stored
						// on each write.
						ContentValues values = new ContentValues();
						values.put("uid", uid);
						// New row: traffic is the current counter total and shutdowntraffic is 0;
						// a negative total, e.g. -2 when TrafficStats returns -1 for both sides,
						// is stored as 0.
						if(traffic == -1) {
							// 插入流量数据到数据库中
							values.put("appname", appname);
							long rx = TrafficStats.getUidRxBytes(uid);
							long tx = TrafficStats.getUidTxBytes(uid);
							// 获取该应用的流量
							int totaltraffic = (int) (tx + rx);
							// 可能该应用没有流量
							if(totaltraffic >= 0) {
								values.put("traffic", totaltraffic);
							}else {
								values.put("traffic",0);
							}
							values.put("shutdowntraffic", 0);
							values.put("date",currentDate);
							db.insert(TRAFFIC_TBNAME, null, values);
						}else {
							// Existing row: the traffic read above is the row's shutdowntraffic
							// base, so stored traffic is counter plus base, e.g. base 5000 and
							// counter 2000 give 7000, while shutdowntraffic is rewritten unchanged
							// as 5000.
							long rx = TrafficStats.getUidRxBytes(uid);
							long tx = TrafficStats.getUidTxBytes(uid);
							// 获取该应用的流量
							long totaltraffic = tx + rx;
							// 可能该应用没有流量
							if(totaltraffic >= 0) {
								values.put("traffic", totaltraffic + traffic);
							}else {
								values.put("traffic",traffic);
							}
							// 这条语句不能忘记
							values.put("shutdowntraffic", traffic);
							// 更新数据库中的流量数量
							db.update(TRAFFIC_TBNAME, values, "appname=? and date=?", new String[]{appname,currentDate});
						}
						break;
					}
				}
			}
		}	
		db.close();
	}
	
	/**
	 * 
	 * 功能：获取这个月的流量
	 * 
	 * 参数：上下文对象
	 * 
	 * 返回：以字符串形式返回
	 */
	public static String getMonthTraffic(Context context) {
		// 月份流量
		long traffic = 0;
		// 创建流量数据库
		TrafficDB tdb = new TrafficDB(context);
		// Adds up every stored row dated from the first of this month through today; yyyy-MM-dd
		// strings compare in date order, so between works on them as text.
		SQLiteDatabase db = tdb.getWritableDatabase();
		// 获取所有应用的流量数量
		Cursor c = db.query(TRAFFIC_TBNAME, new String[]{"traffic"}, "date between date('now','start of month') and date('now')", null, null, null, null);
		// Each row is read as int and summed in a long.
		while(c.moveToNext()) {
			int currentTraffic = c.getInt(c.getColumnIndex("traffic"));
			// 计算文件总流量
			traffic += currentTraffic;
		}
		c.close();
		db.close();
		String strTraffic = Formatter.formatFileSize(context, traffic);
		return strTraffic;
	}
	
	/**
	 * 
	 * 功能：获取今天的流量
	 * 
	 * 参数：上下文对象
	 * 
	 * 返回：以字符串形式返回
	 */
	public static String getDayTraffic(Context context) {
		// 天流量
		long traffic = 0;
		// 创建流量数据库
		TrafficDB tdb = new TrafficDB(context);
		// Sums only rows dated today by SQLite's UTC date('now').
		SQLiteDatabase db = tdb.getWritableDatabase();
		// 获取所有应用的流量数量
		Cursor c = db.query(TRAFFIC_TBNAME, new String[]{"traffic"}, "date=date('now')", null, null, null, null);
		while(c.moveToNext()) {
			int currentTraffic = c.getInt(c.getColumnIndex("traffic"));
			// 计算文件总流量
			traffic += currentTraffic;
		}
		c.close();
		db.close();
		String strTraffic = Formatter.formatFileSize(context, traffic);
		return strTraffic;
	}
	
	/**
	 * 
	 * 功能：本月所有应用流量信息
	 * 
	 * 参数：上下文对象
	 * 
	 * 返回：流量集合
	 */
	public static List<TrafficInfo> getMonthTrafficInfos(Context context) {		
		// 创建流量数据库
		TrafficDB tdb = new TrafficDB(context);
		// sum(traffic) is aliased as traffic, so both the traffic desc order and
		// getColumnIndex("traffic") below refer to the monthly sum, largest first.
		SQLiteDatabase db = tdb.getWritableDatabase();
		// 获取所有应用的流量数量
		// One row per app, its traffic summed over the month's days
		Cursor c = db.query(TRAFFIC_TBNAME, new String[]{"appname", "sum(traffic) as traffic"}, "date between date('now','start of month') and date('now')", null, "appname", null, "traffic desc");	
		List<TrafficInfo> trafficInfos = new ArrayList<TrafficInfo>();
		while(c.moveToNext()) {
			String appname = c.getString(c.getColumnIndex("appname"));
			// 从packagemanager获取软件信息
			AppBean appbean = APPUtils.getAppInfo(context, appname);
			int currentTraffic = c.getInt(c.getColumnIndex("traffic"));
			TrafficInfo trafficInfo = new TrafficInfo();
			trafficInfo.setPackname(appbean.getPackagename());
			trafficInfo.setAppname(appname);
			trafficInfo.setAppicon(appbean.getAppicon());
			trafficInfo.setTraffic(currentTraffic);
			trafficInfos.add(trafficInfo);
		}
		c.close();
		db.close();
		return trafficInfos;
	}
	
	/**
	 * 
	 * 功能：今天所有应用流量信息
	 * 
	 * 参数：上下文对象
	 * 
	 * 返回：流量集合
	 */
	public static List<TrafficInfo> getDayTrafficInfos(Context context) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		// 当前的日期
		String currentDate = sdf.format(new Date());	
		// 创建流量数据库
		TrafficDB tdb = new TrafficDB(context);
		// Today's rows by the same UTC date string, largest traffic first, one entry per stored
		// row with no grouping; app details come from APPUtils as in the monthly list.
		SQLiteDatabase db = tdb.getWritableDatabase();
		// 获取所有应用的流量数量
		Cursor c = db.query(TRAFFIC_TBNAME, null, "date=?", new String[]{currentDate}, null, null, "traffic desc");	
		List<TrafficInfo> trafficInfos = new ArrayList<TrafficInfo>();
		while(c.moveToNext()) {
			String appname = c.getString(c.getColumnIndex("appname"));
			// 从packagemanager获取软件信息
			AppBean appbean = APPUtils.getAppInfo(context, appname);
			int currentTraffic = c.getInt(c.getColumnIndex("traffic"));
			TrafficInfo trafficInfo = new TrafficInfo();
			trafficInfo.setPackname(appbean.getPackagename());
			trafficInfo.setAppname(appname);
			trafficInfo.setAppicon(appbean.getAppicon());
			trafficInfo.setTraffic(currentTraffic);
			trafficInfos.add(trafficInfo);
		}
		c.close();
		db.close();
		return trafficInfos;
	}
	
	/**
	 * 
	 * 功能：获取本应用里面安装的软件总的流量信息
	 * 
	 * 参数：上下文对象
	 * 
	 * 返回：流量信息集合
	 */
	public static List<TrafficInfo> getTrafficInfos(Context context) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		// 当前的日期
		String currentDate = sdf.format(new Date());	
		// 要获取流量信息就需要获取应用的uid，所以需要用包管理器来获取应用的信息
		// 1.把需要保存的流量数据统计到数据库中，获取数据库对象
		TrafficDB tdb = new TrafficDB(context);
		// Builds a live list from TrafficStats for each INTERNET app and, along the way, inserts
		// today's row for any app that has none yet.
		SQLiteDatabase db = tdb.getWritableDatabase();
		// 2.获取手机中每个应用
		PackageManager pm = context.getPackageManager();
		// 获取已安装以及里面包含权限的应用
		List<PackageInfo> infos = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
		// 创建已安装应用列表泛型
		List<TrafficInfo> trafficInfos = new ArrayList<TrafficInfo>();
		// 判断已安装的应用是否有联网权限
		for(PackageInfo info : infos) {
			// 3.判断改应用是否使用过内网
			String[] permissions = info.requestedPermissions;
			if(permissions != null && permissions.length > 0) {
				for(String permission: permissions) {
					if(Manifest.permission.INTERNET.equals(permission)) {
						// 如果使用过内网就统计它的流量
						TrafficInfo trafficInfo = new TrafficInfo();
						// 包名和应用名称
						trafficInfo.setPackname(info.packageName);
						trafficInfo.setAppname(info.applicationInfo.loadLabel(pm).toString());	
						Drawable icon = info.applicationInfo.loadIcon(pm);
						trafficInfo.setAppicon(icon);
						int uid = info.applicationInfo.uid;
				
						// Upload and download are the raw per-uid counters since boot, not
						// clamped, so an unsupported count shows as -1.
						trafficInfo.setUpload(TrafficStats.getUidTxBytes(uid));
						trafficInfo.setDownload(TrafficStats.getUidRxBytes(uid));
						trafficInfos.add(trafficInfo);
						// 使用到了内网就插入到数据库中
						ContentValues values = new ContentValues();
						values.put("appname", info.applicationInfo.loadLabel(pm).toString());
						values.put("uid", uid);
						long rx = TrafficStats.getUidRxBytes(uid);
						long tx = TrafficStats.getUidTxBytes(uid);
						// 获取该应用的流量
						long totaltraffic = tx + rx;
						// The inserted row takes the counter total as traffic with shutdowntraffic
						// 0, the same columns updateTraffic inserts.
						values.put("traffic", totaltraffic);
						values.put("date", currentDate);
						values.put("shutdowntraffic", 0);
						// Only inserted when the app has no row for today yet, so repeated calls add no
						// duplicate rows.
						if(queryFromTrafficByDate(context, trafficInfo.getAppname(), currentDate) == -1) {
							db.insert(TRAFFIC_TBNAME, null, values);
						}
						// Leaves the permission loop so the app is counted once.
						break;
					}
				}
			}
		}
		db.close();
		return trafficInfos;
	}
	
	/**
	 * 
	 * 功能：关机至今的流量信息集合
	 * 
	 * 参数：上下文对象
	 * 
	 * 返回：流量信息集合
	 */
	public static List<TrafficInfo> getBootTrafficInfos(Context context) {
		// 创建包管理器
		PackageManager pm = context.getPackageManager();
		// Reads no database rows: traffic is taken straight from the per-uid counters since boot.
		List<PackageInfo> infos = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
		// 创建接收信息集合
		List<TrafficInfo> trafficInfos = new ArrayList<TrafficInfo>();
		for(PackageInfo info : infos) {
			// 3.判断改应用是否使用过内网
			String[] permissions = info.requestedPermissions;
			if(permissions != null && permissions.length > 0) {
				for(String permission: permissions) {
					if(Manifest.permission.INTERNET.equals(permission)) {
						// 如果使用过内网就统计它的流量
						TrafficInfo trafficInfo = new TrafficInfo();
						// 包名和应用名称
						trafficInfo.setPackname(info.packageName);
						trafficInfo.setAppname(info.applicationInfo.loadLabel(pm).toString());	
						Drawable icon = info.applicationInfo.loadIcon(pm);
						trafficInfo.setAppicon(icon);
						int uid = info.applicationInfo.uid;
						// 获取应用总的流量
						long rx = TrafficStats.getUidRxBytes(uid);
						long tx = TrafficStats.getUidTxBytes(uid);
						// 获取该应用的流量
						long totaltraffic = tx + rx;
						// 可能该应用没有流量
						if(totaltraffic >= 0) {
							// The long total is cast to int for the traffic field; negative totals
							// become 0.
							trafficInfo.setTraffic((int) totaltraffic);
						}else {
							trafficInfo.setTraffic(0);
						}
						trafficInfos.add(trafficInfo);
					}
				}
			}
		}	
		// Sorted largest traffic first by MyComparator.
		Collections.sort(trafficInfos, new MyComparator());
		return trafficInfos;
	}
	
	/**
	 * Orders by traffic descending: comparing 300 with 100 gives 100 - 300 = -200, so the 300
	 * entry comes first.
	 */
	private static class MyComparator implements Comparator<TrafficInfo> {
		
		@Override
		public int compare(TrafficInfo lhs, TrafficInfo rhs) {
			// 从大到小
			return rhs.getTraffic() - lhs.getTraffic();
		}
		
	}
}
