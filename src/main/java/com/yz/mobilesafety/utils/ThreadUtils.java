/*
 * Starts Runnables on new threads or posts them through one static Handler, which is bound to the
 * Looper of whichever thread first loads this class.
 */
package com.yz.mobilesafety.utils;

import android.os.Handler;

/**
 * 
 * 
 * 功能：线程工具类，创建子线程和得到主线程的Handler
 * 
 */
public class ThreadUtils {

    public static Handler handler = new Handler();

    /**
     * 
     * 功能：创建并启动子线程
     * 
     * 参数：线程执行的任务
     * 
     * 返回：无
     */
    public static void runInThread(Runnable r) {
        new Thread(r).start();
    }

    /**
     * 
     * 功能：在主线程中运行
     * 
     */
    public static void runInUIThread(Runnable r) {
        handler.post(r);
    }
}
