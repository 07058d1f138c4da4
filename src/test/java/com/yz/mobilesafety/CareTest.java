/*
 * Exercises the four tool fragments of the main screen, the cache cleaning screen, the floating
 * circle service and the home setting that toggles it, on a phone prepared in @Before. That setup
 * reports 1 GiB of 4 GiB memory free, installs com.example.game (uid 10060) as a user app and
 * com.android.phone (uid 1001) as a system app, each with a small APK file, and marks both as
 * running. Tests open a tool by tapping its label from MainActivity, wait with waitUntil for
 * results posted from worker threads, then read views by id. AppTestSupport's shadows supply
 * package sizes, cache freeing and per-process memory.
 */
package com.yz.mobilesafety;

import android.app.ActivityManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yz.mobilesafety.activity.HuanCunQingLiActivity;
import com.yz.mobilesafety.activity.MainActivity;
import com.yz.mobilesafety.activity.MainActivitySetting;
import com.yz.mobilesafety.activity.RocketActivity;
import com.yz.mobilesafety.service.RocketService;
import com.yz.mobilesafety.utils.MD5Utils;
import com.yz.mobilesafety.utils.SharedPreferenceUtils;
import com.yz.mobilesafety.utils.VirusUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import static com.yz.mobilesafety.AppTestSupport.app;
import static com.yz.mobilesafety.AppTestSupport.click;
import static com.yz.mobilesafety.AppTestSupport.installApp;
import static com.yz.mobilesafety.AppTestSupport.openDatabases;
import static com.yz.mobilesafety.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Speed-up, software manager, virus scan, cache cleaning and the acceleration circle. */
@RunWith(RobolectricTestRunner.class)
public class CareTest {
    /**
     * The activity manager whose shadow holds the memory, processes and services set by the tests
     * and records the package passed to a background kill.
     */
    private ActivityManager am;

    @Before
    public void phoneWithAGameRunning() throws Exception {
        am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1L << 30 free of 4L << 30 total is a ratio of 1/4. The circle shows it as "25%", and the
        // speed-up screen shows 3 GiB used of 4 GiB.
        memory.availMem = 1L << 30;
        memory.totalMem = 4L << 30;
        shadowOf(am).setMemoryInfo(memory);
        // installApp installs each package first; apk then adds the APK path and installs it
        // again.
        apk(installApp("com.example.game", "游戏", 10060, false), "game");
        apk(installApp("com.android.phone", "电话", 1001, true), "phone");
        // Pids 101 and 102 become private memory of 101 MB and 102 MB through the activity-manager
        // shadow, which adds up to the 203MB total shown.
        ActivityManager.RunningAppProcessInfo game = new ActivityManager.RunningAppProcessInfo("com.example.game", 101, null);
        ActivityManager.RunningAppProcessInfo phone = new ActivityManager.RunningAppProcessInfo("com.android.phone", 102, null);
        shadowOf(am).setProcesses(Arrays.asList(game, phone));
    }

    /** Gives the installed app an APK file with the given content. */
    private static File apk(PackageInfo info, String content) throws Exception {
        // The APK's bytes decide its MD5, which the virus scan matches on. "game" is 4 UTF-8
        // bytes, which is the size the software manager shows.
        File file = new File(app().getCacheDir(), info.packageName + ".apk");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        }
        info.applicationInfo.sourceDir = file.getPath();
        shadowOf(app().getPackageManager()).installPackage(info);
        return file;
    }

    private static MainActivity mainWith(String tool) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Taps the tool label from the fragment container's parent, as AppTest does.
        click((View) main.findViewById(R.id.fl_main_fragment).getParent(), tool);
        return main;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void speedUpListsRunningAppsAndClosesTheChecked() throws Exception {
        final MainActivity main = mainWith("手机加速");
        final LinearLayout apps = (LinearLayout) main.findViewById(R.id.ll_shoujijiasu);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The list is filled from a worker thread; four children are the user header, the
                // game row, the system header and the phone row.
                return apps.getChildCount() == 4;
            }
        });
        // Used memory is 4 GiB minus 1 GiB free = 3 GiB, shown against the 4 GiB total, each
        // formatted by Formatter.
        assertEquals(Formatter.formatFileSize(main, 3L << 30) + "/" + Formatter.formatFileSize(main, 4L << 30),
                text(main, R.id.tv_shoujijiasu_neicun));
        assertEquals("用户程序", ((TextView) apps.getChildAt(0)).getText().toString());
        assertEquals("游戏", ((TextView) apps.getChildAt(1).findViewById(R.id.tv_shoujijiasu_appname)).getText().toString());
        assertEquals("101MB", ((TextView) apps.getChildAt(1).findViewById(R.id.tv_shoujijiasu_appusedneicun)).getText().toString());
        assertEquals("203MB", text(main, R.id.tv_shoujijiasu_usedneicun));
        assertEquals("系统程序", ((TextView) apps.getChildAt(2)).getText().toString());

        // Select-all ticks both app rows, then invert unticks both.
        click(main.getWindow().getDecorView(), "全选");
        assertTrue(((CheckBox) apps.getChildAt(1).findViewById(R.id.cb_shoujijiasu_appselect)).isChecked());
        assertTrue(((CheckBox) apps.getChildAt(3).findViewById(R.id.cb_shoujijiasu_appselect)).isChecked());
        click(main.getWindow().getDecorView(), "反选");
        assertFalse(((CheckBox) apps.getChildAt(1).findViewById(R.id.cb_shoujijiasu_appselect)).isChecked());
        assertFalse(((CheckBox) apps.getChildAt(3).findViewById(R.id.cb_shoujijiasu_appselect)).isChecked());

        // Only the game is ticked, so the speed-up press kills just that package, and the list
        // still has four rows afterwards.
        apps.getChildAt(1).findViewById(R.id.cb_shoujijiasu_appselect).performClick();
        click(main.getWindow().getDecorView(), "一键加速");
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
        assertEquals(4, apps.getChildCount());
        // The game restarts; with nothing ticked the next press closes nothing.
        ReflectionHelpers.setStaticField(ShadowActivityManager.class, "backgroundPackage", null);
        // With the recorded package cleared, a null here shows the second press killed nothing.
        click(main.getWindow().getDecorView(), "一键加速");
        assertNull(shadowOf(am).getBackgroundPackage());
    }

    @Test
    public void softwareManagerUninstallsAndDeletesPackages() throws Exception {
        // One file in the external Download folder makes the package list show "1项".
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        download.mkdirs();
        File old = new File(download, "old.apk");
        try (FileOutputStream out = new FileOutputStream(old)) {
            out.write(1);
        }
        MainActivity main = mainWith("软件管家");
        ExpandableListView groups = (ExpandableListView) main.findViewById(R.id.elv_ruanjianguanjia);
        ExpandableListAdapter adapter = groups.getExpandableListAdapter();
        // Group 0 holds user apps, so only the game appears there, with its 4-byte APK as its
        // size.
        assertEquals(1, adapter.getChildrenCount(0));
        View game = adapter.getChildView(0, 0, false, null, groups);
        assertEquals("游戏", ((TextView) game.findViewById(R.id.tv_ruanjianguanjia_appname)).getText().toString());
        assertEquals(Formatter.formatFileSize(main, 4), ((TextView) game.findViewById(R.id.tv_ruanjianguanjia_appsize)).getText().toString());
        ((CheckBox) game.findViewById(R.id.cb_ruanjianguanjia_appselect)).setChecked(true);
        Button uninstall = (Button) main.findViewById(R.id.btn_ruanjianguanjia_yijianxiezai);
        // The button label counts the ticked apps per group and updates as boxes change.
        assertEquals("一键卸载(1个用户软件)", uninstall.getText().toString());
        for (int i = 0; i < adapter.getChildrenCount(1); i++) {
            View system = adapter.getChildView(1, i, false, null, groups);
            if ("电话".equals(((TextView) system.findViewById(R.id.tv_ruanjianguanjia_appname)).getText().toString())) {
                ((CheckBox) system.findViewById(R.id.cb_ruanjianguanjia_appselect)).setChecked(true);
            }
        }
        assertEquals("一键卸载(1个用户软件，1系统软件)", uninstall.getText().toString());
        // Only the user app gets an ACTION_DELETE intent; the ticked system app produces a toast
        // instead.
        uninstall.performClick();
        Intent delete = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.game", delete.getDataString());
        assertEquals("请先root刷机", ShadowToast.getTextOfLatestToast());

        assertEquals("1项", text(main, R.id.tv_noinstalledappcounts));
        ListView packages = (ListView) main.findViewById(R.id.lv_ruanjianguanjia_anzhuangbao);
        // The delete icon on the first row removes the file, and the count drops to "0项".
        packages.getAdapter().getView(0, null, packages).findViewById(R.id.iv_deleteanzhuangbao).performClick();
        assertFalse(old.exists());
        assertEquals("0项", text(main, R.id.tv_noinstalledappcounts));
        assertEquals("http://m.apk.hiapk.com/", shadowOf((WebView) main.findViewById(R.id.wv_ruanjiangengxin)).getLastLoadedUrl());
    }

    @Test
    public void virusScanListsAppsWhoseApkIsKnown() throws Exception {
        // The first scan runs with no known virus hashes, so it ends with the safe result and a
        // rescan label on the button.
        final MainActivity clean = mainWith("病毒查杀");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "扫描完成".equals(text(clean, R.id.tv_bingduchasha_tips));
            }
        });
        assertEquals("系统很安全，没有查杀到病毒！", text(clean, R.id.tv_bingduchasha_result));
        assertEquals("重新扫描", text(clean, R.id.btn_yijianchasha));

        File bad = apk(installApp("com.example.bad", "坏应用", 10061, false), "trojan");
        // The bad app's APK MD5 is registered, so the next scan flags it by file hash.
        VirusUtils.addVirus(app(), MD5Utils.getFileMD5(bad.getPath()));
        final MainActivity main = mainWith("病毒查杀");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "扫描完成".equals(text(main, R.id.tv_bingduchasha_tips));
            }
        });
        LinearLayout found = (LinearLayout) main.findViewById(R.id.ll_bingduchasha_bingduapp);
        // Three children, with the flagged app's line at index 2. After a confirmed uninstall the
        // count drops to 2.
        assertEquals(3, found.getChildCount());
        assertEquals("应用名称:坏应用(com.example.bad)", ((TextView) found.getChildAt(2)).getText().toString());
        assertEquals("以下软件具有风险，请及时卸载！", text(main, R.id.tv_bingduchasha_result));
        // No connection to antivirus.db stays open once the scan has finished.
        assertEquals(0, openDatabases(new File(app().getFilesDir(), "antivirus.db")));
        // A cancelled delete keeps the app listed and the button asks again.
        click(main.getWindow().getDecorView(), "一键查杀");
        Intent delete = shadowOf(main).getNextStartedActivity();
        assertEquals("package:com.example.bad", delete.getDataString());
        // receiveResult delivers the result as onActivityResult would; a cancel keeps the app in
        // the list.
        shadowOf(main).receiveResult(delete, Activity.RESULT_CANCELED, null);
        AppTestSupport.idle();
        assertEquals(3, found.getChildCount());
        assertEquals("扫描完成", text(main, R.id.tv_bingduchasha_tips));
        click(main.getWindow().getDecorView(), "一键查杀");
        delete = shadowOf(main).getNextStartedActivity();
        // The package leaves the package manager before the OK result arrives, as a real uninstall
        // would.
        shadowOf(app().getPackageManager()).removePackage("com.example.bad");
        shadowOf(main).receiveResult(delete, Activity.RESULT_OK, null);
        AppTestSupport.idle();
        assertEquals(2, found.getChildCount());
        assertEquals("危险应用卸载完成", text(main, R.id.tv_bingduchasha_tips));

        // Leaving during a scan lets it finish behind the screen.
        MainActivity left = mainWith("病毒查杀");
        // The tips view is kept so the test can still watch it after another tool replaces the
        // fragment.
        final TextView tips = (TextView) left.findViewById(R.id.tv_bingduchasha_tips);
        click(left.getWindow().getDecorView(), "手机防护");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "扫描完成".equals(tips.getText().toString());
            }
        });
    }

    @Test
    public void cacheIsFoundShownAndCleaned() throws Exception {
        // With no package stats registered, every size query comes back empty and unsuccessful, so
        // no cache is found.
        final HuanCunQingLiActivity clean = Robolectric.buildActivity(HuanCunQingLiActivity.class).setup().get();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "重新扫描".equals(text(clean, R.id.btn_huancunqingli));
            }
        });
        assertEquals("手机很干净，没有缓存垃圾哦！！", text(clean, R.id.tv_huancunqingli_nocache));

        PackageInfo game = app().getPackageManager().getPackageInfo("com.example.game", 0);
        PackageStats stats = new PackageStats("com.example.game");
        stats.cacheSize = 2048;
        // addPackage puts a 2048-byte cache size into the static map that
        // ShadowSystemPackageManager reads.
        shadowOf(app().getPackageManager()).addPackage(game, stats);
        final HuanCunQingLiActivity cache = Robolectric.buildActivity(HuanCunQingLiActivity.class).setup().get();
        final LinearLayout apps = (LinearLayout) cache.findViewById(R.id.ll_huancunqingli_allapp);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The button is re-enabled when the scan ends; one child means one app with cache.
                return cache.findViewById(R.id.btn_huancunqingli).isEnabled() && apps.getChildCount() == 1;
            }
        });
        assertEquals(Formatter.formatFileSize(cache, 2048), text(cache, R.id.tv_huancunqingli_lajisum));
        assertEquals("游戏", ((TextView) apps.getChildAt(0).findViewById(R.id.tv_huancunqingli_appname)).getText().toString());
        // Tapping the row opens the system details screen for that package.
        apps.getChildAt(0).performClick();
        Intent details = shadowOf(cache).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.game", details.getDataString());

        // Cache freeing reports success at once, so the totals and labels update synchronously.
        click(cache.getWindow().getDecorView(), "一键清理");
        assertEquals("缓存清理完毕，您的手机很干净！", text(cache, R.id.tv_huancunqingli_nocache));
        assertEquals("暂无缓存", text(cache, R.id.tv_huancunqingli_lajisum));
        assertEquals("重新扫描", text(cache, R.id.btn_huancunqingli));

        // Sizes that come back after the scan's pause still count.
        ((AppTestSupport.ShadowSystemPackageManager) Shadow.extract(app().getPackageManager())).sizeDelayMillis = 500;
        // Each size callback now comes on its own thread 500 ms after the query.
        click(cache.getWindow().getDecorView(), "重新扫描");
        // Waits for the rescan to finish with a result other than the cleaned message, then checks
        // that the game is listed again.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return cache.findViewById(R.id.btn_huancunqingli).isEnabled()
                        && !"缓存清理完毕，您的手机很干净！".equals(text(cache, R.id.tv_huancunqingli_nocache));
            }
        });
        assertEquals(View.VISIBLE, apps.getVisibility());
        assertEquals("游戏", ((TextView) apps.getChildAt(0).findViewById(R.id.tv_huancunqingli_appname)).getText().toString());
    }

    @Test
    public void circleShowsMemoryAndClosesRunningApps() throws Exception {
        // create() alone adds the circle view to the window manager.
        ServiceController<RocketService> controller = Robolectric.buildService(RocketService.class).create();
        ShadowWindowManagerImpl windows = Shadow.extract(controller.get().getSystemService(Context.WINDOW_SERVICE));
        // The first window view is the circle; 25% is 1 GiB free of 4 GiB.
        TextView circle = (TextView) windows.getViews().get(0);
        assertEquals("25%", circle.getText().toString());
        circle.performClick();
        // Either running package may be the one recorded, because the shadow keeps only the last
        // kill, so the order is not pinned.
        assertTrue(Arrays.asList("com.example.game", "com.android.phone").contains(shadowOf(am).getBackgroundPackage()));
        Intent rocket = shadowOf(app()).getNextStartedActivity();
        assertEquals(RocketActivity.class.getName(), rocket.getComponent().getClassName());
        // Destroying the service removes its window view.
        controller.destroy();
        assertTrue(windows.getViews().isEmpty());

        // RocketActivity is built from the intent the service started.
        final Activity smog = Robolectric.buildActivity(RocketActivity.class, rocket).setup().get();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The activity finishes itself after running, so the test waits in real time.
                return smog.isFinishing();
            }
        });
    }

    @Test
    public void homeSettingSwitchesTheCircle() {
        MainActivitySetting setting = Robolectric.buildActivity(MainActivitySetting.class).setup().get();
        View circle = setting.findViewById(R.id.sv_mainactivity_setting_show_jiasucircle);
        // Listing RocketService as running makes the first click stop it.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app(), RocketService.class);
        shadowOf(am).setServices(Collections.singletonList(running));
        // Each click flips both the service and the stored preference: the first stops it and
        // stores false, the second starts it and stores true.
        circle.performClick();
        assertEquals(RocketService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertFalse(SharedPreferenceUtils.getBoolean(app(), "showjiasucircle", true));
        circle.performClick();
        assertEquals(RocketService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertTrue(SharedPreferenceUtils.getBoolean(app(), "showjiasucircle", false));
    }
}

