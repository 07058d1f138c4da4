/*
 * Builds AppBean objects from the PackageManager's list of installed packages. One method finds an
 * app by its label, and others list all apps, the non-system apps without this app itself, or the
 * system apps. Another collects the apk files in the Download folder. Each call queries the
 * package list anew. Sizes are the length in bytes of each package's apk file at sourceDir.
 */
package com.yz.mobilesafety.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.yz.mobilesafety.domain.AppBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class APPUtils {
	/**
	 * Compares the visible label exactly and stops at the first match; with no match it returns an
	 * empty bean, not null.
	 */
	public static AppBean getAppInfo(Context context,String appname){
		AppBean bean = new AppBean();
		PackageManager pm = context.getPackageManager();
		// Flag 0 asks for the basic package information only.
		List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
		for (PackageInfo packageInfo : installedPackages) {
			if(appname.equals(packageInfo.applicationInfo.loadLabel(pm).toString())){
				bean.setPackagename(packageInfo.packageName);
				bean.setApkpath(packageInfo.applicationInfo.sourceDir);
				bean.setAppicon(packageInfo.applicationInfo.loadIcon(pm));
				bean.setAppname(appname);
				break;
			}
		}
		return bean;
	}
	
	public static List<AppBean> getAllApks(Context context){
		List<AppBean> apks = new ArrayList<AppBean>();
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
		for (PackageInfo packageInfo : installedPackages) {
			AppBean bean = new AppBean();
			//获取包名
			bean.setPackagename(packageInfo.packageName);	
			//获取图标
			bean.setAppicon(packageInfo.applicationInfo.loadIcon(pm));
			//获取应用名称
			bean.setAppname(packageInfo.applicationInfo.loadLabel(pm).toString());
			//获取路径
			String sourceDir = packageInfo.applicationInfo.sourceDir;
			bean.setApkpath(packageInfo.applicationInfo.sourceDir);
			//获取大小
			File file = new File(sourceDir);
			// File.length gives 0 when the file does not exist or cannot be read.
			bean.setSize(file.length());				
			//判断是不是系统安装的应用
			int flag = packageInfo.applicationInfo.flags;
			// Tests the FLAG_SYSTEM bit; for example, flags with only that bit set give true.
			if((flag & ApplicationInfo.FLAG_SYSTEM) != 0){
				bean.setIsSystem(true);
			}else{
				bean.setIsSystem(false);
			}
			//判断是否存在在sd卡
			if((flag & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0){
				bean.setIsSd(true);
			}else{
				bean.setIsSd(false);
			}
			//添加到集合中
			apks.add(bean);
		}
		return apks;
	}
	public static List<AppBean> getUserApks(Context context){
		List<AppBean> apks = new ArrayList<AppBean>();
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
		for (PackageInfo packageInfo : installedPackages) {
			int flag = packageInfo.applicationInfo.flags;
			//判断不是系统应用，就返回获取到的数据
			if((flag & ApplicationInfo.FLAG_SYSTEM) == 0){
				AppBean bean = new AppBean();
				//排除本应用
				if("com.yz.mobilesafety".equals(packageInfo.packageName)){
					continue;
				}
				//获取包名
				bean.setPackagename(packageInfo.packageName);	
				//获取图标
				bean.setAppicon(packageInfo.applicationInfo.loadIcon(pm));
				//获取应用名称
				bean.setAppname(packageInfo.applicationInfo.loadLabel(pm).toString());
				//获取路径
				String sourceDir = packageInfo.applicationInfo.sourceDir;
				//获取大小
				File file = new File(sourceDir);
				bean.setSize(file.length());				
				//不是系统安装的应用
				bean.setIsSystem(false);
				//判断是否存在在sd卡
				if((flag & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0){
					bean.setIsSd(true);
				}else{
					bean.setIsSd(false);
				}
				bean.setApkpath(packageInfo.applicationInfo.sourceDir);
				//添加到集合中
				apks.add(bean);
			}else{
				continue;
			}
		}
		return apks;
	}
	public static List<AppBean> getSystemApks(Context context){
		List<AppBean> apks = new ArrayList<AppBean>();
		PackageManager pm = context.getPackageManager();
		// This flag also returns packages that were uninstalled but kept their data, so this list
		// can hold apps that the other methods do not.
		List<PackageInfo> installedPackages = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (PackageInfo packageInfo : installedPackages) {

			int flag = packageInfo.applicationInfo.flags;
			//判断是系统应用，就返回获取到的数据
			if((flag & ApplicationInfo.FLAG_SYSTEM) != 0){
				AppBean bean = new AppBean();

				//获取包名
				bean.setPackagename(packageInfo.packageName);	
				//获取图标
				bean.setAppicon(packageInfo.applicationInfo.loadIcon(pm));
				//获取应用名称
				bean.setAppname(packageInfo.applicationInfo.loadLabel(pm).toString());
				//获取路径
				String sourceDir = packageInfo.applicationInfo.sourceDir;
				//获取大小
				File file = new File(sourceDir);
				bean.setSize(file.length());				
				//是系统安装的应用
				bean.setIsSystem(true);
				//判断是否存在在sd卡
				if((flag & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0){
					bean.setIsSd(true);
				}else{
					bean.setIsSd(false);
				}
				bean.setApkpath(packageInfo.applicationInfo.sourceDir);
				//添加到集合中
				apks.add(bean);
			}
		}
		return apks;
	}
	//获取下载目录中安装包的集合
	public static List<AppBean> getNoUsefulAnzhuangbao(Context context){
		List<AppBean> lists = new ArrayList<AppBean>();
		PackageManager pm = context.getPackageManager();
		// The Download folder is looked up only when the external storage root exists.
		if(Environment.getExternalStorageDirectory().exists()){
			File file = new File(Environment.getExternalStorageDirectory()+"/Download/");
			File[] files = file.listFiles();
			if(files != null){
				for(int i =0;i< files.length;i++){
					File f = files[i];
					// Matches ".apk" anywhere in the name, so "a.apk.tmp" is taken too.
					if(f.getName().contains(".apk")){
						AppBean ab = new AppBean();
						ab.setApkpath(f.getAbsolutePath());
						// The name is the file name, not the app's label.
						ab.setAppname(f.getName());
						PackageInfo info = pm.getPackageArchiveInfo(f.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
						// A file that cannot be parsed gives null info; it is still added, with
						// only its path and name set.
						if(info != null){
							ab.setAppicon(info.applicationInfo.loadIcon(pm));
							ab.setPackagename(info.packageName);
						}
						
						lists.add(ab);
					}
					
				}
			}
		}
		return lists;
	}
}
