/*
 * Reads a process's private Dalvik memory, kills a package's background processes, and formats a
 * kilobyte count as text.
 */
package com.yz.mobilesafety.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug.MemoryInfo;

public class ActivityManagerUtils {
	//获取进程的内存占用，传递包含至少一个进程的pid数组，返回第一个进程的dalvik私有内存
	public static int getMemorySize(int[] pid,Context context){		
		 ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Only the first entry of the result is read, so an empty pid array fails on index 0;
			// the value is in kilobytes.
			MemoryInfo[] processMemoryInfo = am.getProcessMemoryInfo(pid);//参数为要获取内存数据的进程的数组
			//返回第一个
			return processMemoryInfo[0].dalvikPrivateDirty;
		}
	/*
	 * 杀死一个进程
	 */
	public static void closeApplication(Context context,String packagename){
		 ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		 am.killBackgroundProcesses(packagename);
	}
	public static String kbToMb(int mem){
		String  kb = "";
		if(mem < 1024){
			//1000 kb
			kb = mem+"KB";
		}else if(mem < 1024 * 1024){
			//1000 / 1024 mb
			long num = mem/1024;
			// Integer division truncates; for example, 1500 gives "1MB" and 2048 gives "2MB".
			kb = num+"MB";
		}else if(mem < 1024*1024*1024){
			//1000/(1024*1024) GB
			long num = mem/(1024*1024);
			kb = num+"GB";
		}else{
			// Reached only from 1073741824 upward, which still fits in an int.
			kb = "正在检测";
		}
		return kb;
	}
}
