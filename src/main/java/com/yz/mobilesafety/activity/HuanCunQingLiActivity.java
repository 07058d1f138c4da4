/*
 * Scans the cache size of every installed app, lists the apps that have cache, and on request
 * frees cache across the device. scanAllApp runs a worker thread that asks the package manager for
 * each app's stats through reflection. Each GetCacheInfo callback adds an entry to cacheDatas,
 * posts a SCANNING message and counts down statsLatch; when the latch opens or 10 seconds pass, a
 * FINISHED message builds the list on the UI thread. The handler is the only code that changes the
 * views or the running total sum. CLEARCACHE_FLAG decides whether the button clears or rescans,
 * and ClearCache replays each scanned size as CLEARING messages before it posts CLEARCACHE.
 */
package com.yz.mobilesafety.activity;

import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yz.mobilesafety.R;
import com.yz.mobilesafety.domain.AppBean;
import com.yz.mobilesafety.utils.APPUtils;
import com.yz.mobilesafety.utils.ThreadUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 扫描并清理应用缓存的Activity
 */


public class HuanCunQingLiActivity extends AppCompatActivity {

    private TextView mTvHuancunqingliLajisum;
    private LinearLayout mLlHuancunqingliAllapp;
    private TextView mTvHuancunqingliNocache;
    private ProgressBar mPbHuancunqingli;
    private Button mBtnHuancunqingli;
    /**
     * Set in initView before scanAllApp runs, and used both for the reflected calls and for
     * loading app labels and icons.
     */
    PackageManager pm;
    /**
     * Running total of cache bytes shown at the top; it rises with each SCANNING entry and falls
     * with each CLEARING message, so entries of 1,048,576 and 524,288 bytes give 1,572,864, shown
     * as roughly 1.5 MB.
     */
    long sum = 0;
    // Filled from the size callbacks, which may arrive on several binder threads at once.
    List<CacheInfo> cacheDatas = Collections.synchronizedList(new ArrayList<CacheInfo>());
    // Counts down once per app as its size callback arrives.
    CountDownLatch statsLatch;
    List<AppBean> allApks;
    GetCacheInfo getCacheInfo;
    /**
     * 列表项的显示控件
     */
    private ImageView mTvHuancunqingliAppicon;
    private TextView mTvHuancunqingliAppname;
    private TextView mTvHuancunqingliCachesize;
    List<CacheInfo> cacheInfoLists;
    /**
     * Shared by every GetCacheInfo callback; each callback overwrites it with its own package's
     * info just before reading the icon and label.
     */
    PackageInfo packageinfo = null;
    /**
     * Message codes for the handler: SCANNING with a null obj resets the screen and with a
     * CacheInfo adds to the total, FINISHED builds the list, CLEARING subtracts one size, and
     * CLEARCACHE shows the finished state.
     */
    private final int SCANNING = 0;
    private final int FINISHED = 1;
    private final int CLEARCACHE = 2;
    private final int CLEARING = 3;
    Message message;
    /**
     * Created in a field initializer, so it is bound to the looper of the thread that builds the
     * activity, the main thread; the worker and observer code reaches the views only by sending
     * messages here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SCANNING:
                    // Each SCANNING message disables the button, so no clear or rescan can start
                    // while results are still arriving.
                    mTvHuancunqingliNocache.setTextSize(14);
                    mBtnHuancunqingli.setEnabled(false);
                    mBtnHuancunqingli.setText("一键清理");
                    CacheInfo cacheInfo = (CacheInfo) msg.obj;
                    //这里的CacheInfo如果是null，说明扫描刚开始
                    if (cacheInfo == null) {
                        mPbHuancunqingli.setVisibility(View.VISIBLE);
                        mTvHuancunqingliNocache.setVisibility(View.VISIBLE);
                        mTvHuancunqingliNocache.setText("初始化中.....");
                        mLlHuancunqingliAllapp.setVisibility(View.GONE);
                        mTvHuancunqingliLajisum.setText("暂无缓存");
                    } else {
                        /**
                         * 只会返回有缓存的应用
                         */
                        mPbHuancunqingli.setVisibility(View.VISIBLE);
                        mTvHuancunqingliNocache.setVisibility(View.VISIBLE);
                        mTvHuancunqingliNocache.setText("正在扫描>>" + cacheInfo.packageName + "<<应用");
                        mLlHuancunqingliAllapp.setVisibility(View.GONE);
                        // Only real entries add to the total; the start message leaves sum
                        // unchanged.
                        sum += cacheInfo.cacheSize;
                        mTvHuancunqingliLajisum.setText(Formatter.formatFileSize(
                                getApplicationContext(), sum));
                    }
                    break;
                case FINISHED:
                    mBtnHuancunqingli.setEnabled(true);
                    // Both names now refer to the same synchronized list, so a later clear of
                    // cacheDatas also empties this one.
                    cacheInfoLists = cacheDatas;
                    if (cacheInfoLists.size() == 0) {
                        // With nothing to show, the flag is flipped so the next button press
                        // rescans instead of clearing; after a first scan it goes from false to
                        // true.
                        CLEARCACHE_FLAG = CLEARCACHE_FLAG ? false : true;
                        mBtnHuancunqingli.setText("重新扫描");
                        mPbHuancunqingli.setVisibility(View.GONE);
                        mTvHuancunqingliNocache.setVisibility(View.VISIBLE);
                        mTvHuancunqingliNocache.setText("手机很干净，没有缓存垃圾哦！！");
                        mLlHuancunqingliAllapp.setVisibility(View.GONE);
                    } else {
                        mPbHuancunqingli.setVisibility(View.GONE);
                        mTvHuancunqingliNocache.setVisibility(View.GONE);
                        mLlHuancunqingliAllapp.setVisibility(View.VISIBLE);
                        // Rows from an earlier scan are removed first, so a rebuilt list holds
                        // each app once.
                        mLlHuancunqingliAllapp.removeAllViews();
                        Log.e("扫描结果", cacheDatas.toString());
                        // One row is inflated for each app with cache, showing its icon, label and
                        // formatted size.
                        for (final CacheInfo info : cacheInfoLists) {
                            View view = View.inflate(
                                    getApplicationContext(),
                                    R.layout.huancunqingli_item,
                                    null);
                            mTvHuancunqingliAppicon = (ImageView) view.findViewById(R.id.tv_huancunqingli_appicon);
                            mTvHuancunqingliAppname = (TextView) view.findViewById(R.id.tv_huancunqingli_appname);
                            mTvHuancunqingliCachesize = (TextView) view.findViewById(R.id.tv_huancunqingli_cachesize);
                            mTvHuancunqingliAppicon.setImageDrawable(info.icon);
                            mTvHuancunqingliAppname.setText(info.name);
                            mTvHuancunqingliCachesize.setText(info.formattedCacheSize);
                            //给每一个View设置点击事件，进入应用管理详情
                            view.setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Tapping a row opens the system's app details screen
                                            // for that package, which is addressed by a package:
                                            // URI.
                                            Uri packageURI = Uri.parse("package:"
                                                    + info.packageName);
                                            Intent intent = new Intent(
                                                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                    packageURI);
                                            startActivity(intent);
                                        }
                                    }
                            );
                            mLlHuancunqingliAllapp.addView(view);
                        }
                        mTvHuancunqingliLajisum.setText(Formatter.formatFileSize(
                                getApplicationContext(), sum));
                    }
                    break;
                //全部清理完成
                case CLEARCACHE:
                    // Reached after ClearCache has replayed every size; the button now offers a
                    // rescan, which matches the flag ClearCache has just set to true.
                    mPbHuancunqingli.setVisibility(View.GONE);
                    mTvHuancunqingliNocache.setText("缓存清理完毕，您的手机很干净！");
                    mTvHuancunqingliNocache.setTextSize(20);
                    mLlHuancunqingliAllapp.setVisibility(View.GONE);
                    mTvHuancunqingliLajisum.setText("暂无缓存");
                    mBtnHuancunqingli.setText("重新扫描");
                    break;
                case CLEARING:
                    // obj holds a boxed long cache size sent by ClearCache, unboxed here.
                    long size = (long) msg.obj;
                    mLlHuancunqingliAllapp.setVisibility(View.GONE);
                    mTvHuancunqingliNocache.setVisibility(View.VISIBLE);
                    mPbHuancunqingli.setVisibility(View.VISIBLE);
                    mTvHuancunqingliNocache.setText("正在清理中....");
                    // Removing the scanned sizes one at a time brings the total down in steps;
                    // after all entries it is back to its value before those entries were added.
                    sum -= size;
                    mTvHuancunqingliLajisum.setText(Formatter.formatFileSize(
                            getApplicationContext(), sum));
                    break;
            }
        }
    };

    private void assignViews() {
        mTvHuancunqingliLajisum = (TextView) findViewById(R.id.tv_huancunqingli_lajisum);
        mLlHuancunqingliAllapp = (LinearLayout) findViewById(R.id.ll_huancunqingli_allapp);
        mTvHuancunqingliNocache = (TextView) findViewById(R.id.tv_huancunqingli_nocache);
        mPbHuancunqingli = (ProgressBar) findViewById(R.id.pb_huancunqingli);
        mBtnHuancunqingli = (Button) findViewById(R.id.btn_huancunqingli);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huan_cun_qing_li);
        initView();
        // The scan starts at once, so the first screen the user sees is the initialization state.
        scanAllApp();
    }

    /**
     * 扫描所有的App
     */
    private void scanAllApp() {
        //在子线程中逐个扫描，每个应用间隔200毫秒
        ThreadUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                // A SCANNING message with a null obj resets the screen before any app is queried.
                handler.obtainMessage(SCANNING).sendToTarget();
                //获取所有的App
                allApks = APPUtils.getAllApks(getApplicationContext());
                // One count per app; an empty app list gives a count of zero, and await then
                // returns at once.
                statsLatch = new CountDownLatch(allApks.size());
                //把所有有缓存的App的CacheInfo放到cacheDatas
                for (AppBean apk : allApks) {
                    //根据App的包名来获取App的缓存大小,这里有个休眠200
                    getApkCacheSize(apk.getPackagename());
                    // The 200 ms pause spaces out the requests, so a scan of 50 apps takes at
                    // least 10 seconds before the wait begins.
                    SystemClock.sleep(200);
                }
                // The result is built only once every size has arrived, or after 10 s for a
                // platform that never answers.
                try {
                    statsLatch.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //扫描进入完成状态，FINISHED值为1
                handler.obtainMessage(FINISHED).sendToTarget();
            }
        });
    }

    private void initView() {
        assignViews();
        pm = getPackageManager();
    }

    /**
     * 标志位  包含了清理状态
     */
    boolean CLEARCACHE_FLAG = false;

    //一键清理：已清理过则重新扫描，否则清理所有缓存
    public void yijianqingli(View view) {
        // true means the last action left nothing listed, either a clear or an empty scan, so this
        // press starts a new scan.
        if (CLEARCACHE_FLAG) {
            cacheDatas.clear();
            scanAllApp();
            // Flipped just after the scan is started, so it is false while the new scan runs; an
            // empty result flips it back to true in FINISHED.
            CLEARCACHE_FLAG = CLEARCACHE_FLAG ? false : true;
        } else {
            // freeStorageAndNotify is searched for among the public methods of the runtime
            // PackageManager class and called by reflection.
            Method[] methods = pm.getClass().getMethods();
            for (Method method : methods) {
                // Only the two-parameter form takes a long and an observer; the three-parameter
                // one also takes a storage volume and is skipped.
                if ("freeStorageAndNotify".equals(method.getName()) && method.getParameterTypes().length == 2) {
                    Log.e("method", method.getName());
                    try {
                        // Long.MAX_VALUE asks the system to free as much cache space as it can;
                        // ClearCache is told when the request completes.
                        method.invoke(pm, Long.MAX_VALUE, new ClearCache());
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * 获取某个应用的缓存大小
     *
     * @param packageName
     */
    private void getApkCacheSize(String packageName) {
        Class clazz = pm.getClass();
        try {
            // The method is looked up by name and parameter types; if it is absent, the exception
            // is logged, no callback comes for this app, and the latch waits until its timeout.
            Method method = clazz.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            try {
                method.invoke(pm, packageName, new GetCacheInfo(packageName));

            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }


    /**
     * 1.获取这个应用的信息
     * 2.根据包名获取这个应用icon
     * 3.获取包名
     * 4.获取缓存大小,缓存大小是以字节来计算的
     */
    private class GetCacheInfo extends IPackageStatsObserver.Stub {
        //成员变量传出包名
        private String packageName;

        /**
         * Keeps the package name so the callback can load the icon and label of the app it was
         * created for.
         */
        public GetCacheInfo(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
            //拿到一个CacheInfo对象
            if (pStats.cacheSize > 0) {
                // Only apps with some cache get an entry; apps with none still count down the
                // latch below.
                CacheInfo cacheInfo = new CacheInfo();
                //1.获取这个应用的信息
                try {
                    packageinfo = pm.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                //2.根据包名获取这个应用icon
                cacheInfo.icon = packageinfo.applicationInfo.loadIcon(pm);
                //3.名字
                cacheInfo.name = packageinfo.applicationInfo.loadLabel(pm).toString();
                //4.缓存大小
                cacheInfo.cacheSize = pStats.cacheSize;
                //5.添加包名
                cacheInfo.packageName = pStats.packageName;
                //6.格式化大小
                cacheInfo.formattedCacheSize = Formatter.formatFileSize(getApplicationContext(), pStats.cacheSize);
                // Each app with cache updates the running total on screen.
                message = handler.obtainMessage(SCANNING);
                message.obj = cacheInfo;
                handler.sendMessage(message);
                //添加到cacheDatas里面
                cacheDatas.add(cacheInfo);

            }
            // Counted down for every callback, with or without cache, so the scan thread wakes as
            // soon as every app has answered.
            statsLatch.countDown();
        }
    }

    private class ClearCache extends IPackageDataObserver.Stub {

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Passes every transaction on to the stub's own dispatch.
            return super.onTransact(code, data, reply, flags);

        }

        @Override
        public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {

            Log.e("size", cacheDatas.size() + "");

            //有多少个APP就执行多少次，逐个从总大小中减去
            for (CacheInfo cacheApk : cacheDatas) {
                // The free request reports no size for each app, so the sizes from the last scan
                // are replayed one at a time, 200 ms apart, to bring the total down.
                Message message = handler.obtainMessage(CLEARING);
                message.obj = cacheApk.cacheSize;
                handler.sendMessage(message);
                Log.e("size", cacheApk.cacheSize + "");
                SystemClock.sleep(200);
            }
            // false becomes true here, so the next button press rescans instead of clearing.
            CLEARCACHE_FLAG = CLEARCACHE_FLAG ? false : true;
            handler.obtainMessage(CLEARCACHE).sendToTarget();

        }
    }

    /**
     * Holds one app's scan result; formattedCacheSize is worked out once from cacheSize for the
     * row text.
     */
    private class CacheInfo {
        Drawable icon;
        String name;
        long cacheSize;
        /**
         * 添加包名，清理所有缓存的时候需要
         */
        String packageName;
        String formattedCacheSize;
    }

    public void back(View view) {
        finish();
        // Closes the screen and replaces the default transition with the two animations named
        // here.
        overridePendingTransition(R.anim.keep_position, R.anim.push_right_out);
    }
}
