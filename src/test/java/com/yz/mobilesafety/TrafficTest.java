/*
 * Exercises the traffic feature end to end under Robolectric: the summary screen, the three
 * per-app lists, the background service and the save made at shutdown. Before each test, three
 * apps with fixed uids and received-byte counts are installed, and the mobile counters are fixed
 * at 2048 received and 1024 sent. Only the browser (3000) and the map (5000) ask for INTERNET, so
 * every test expects a day total of 8000 and never the notes app's 7000. Each test reads results
 * back through TrafficInfoUtils and the traffic.db file.
 */
package com.yz.mobilesafety;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.Formatter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yz.mobilesafety.activity.LiuliangtongjiActivity;
import com.yz.mobilesafety.activity.LiuliangtongjiMainActivity;
import com.yz.mobilesafety.database.TrafficDB;
import com.yz.mobilesafety.domain.TrafficInfo;
import com.yz.mobilesafety.service.LiuliangTongjiService;
import com.yz.mobilesafety.service.ShutdownService;
import com.yz.mobilesafety.utils.TrafficInfoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import static com.yz.mobilesafety.AppTestSupport.ShadowUidTrafficStats.rxBytes;
import static com.yz.mobilesafety.AppTestSupport.app;
import static com.yz.mobilesafety.AppTestSupport.click;
import static com.yz.mobilesafety.AppTestSupport.installApp;
import static com.yz.mobilesafety.AppTestSupport.openDatabases;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Traffic summary, per-app lists, the traffic service and the save at shutdown. */
@RunWith(RobolectricTestRunner.class)
public class TrafficTest {

    @Before
    public void phoneWithTwoOnlineApps() {
        installApp("com.example.browser", "浏览器", 10050, false, "android.permission.INTERNET");
        installApp("com.example.map", "地图", 10051, false, "android.permission.CAMERA", "android.permission.INTERNET");
        installApp("com.example.notes", "便签", 10052, false, "android.permission.CAMERA");
        // Counts are keyed by uid, matching the uids given to installApp above.
        rxBytes.put(10050, 3000L);
        rxBytes.put(10051, 5000L);
        rxBytes.put(10052, 7000L);
        // The after-boot figure the tests expect, 3072, is this 2048 plus the 1024 sent.
        ShadowTrafficStats.setMobileRxBytes(2048);
        ShadowTrafficStats.setMobileTxBytes(1024);
    }

    /**
     * Returns the first matching entry's traffic, or -1 when the app has no entry, which the
     * service test uses to prove an app was left out.
     */
    private static int trafficOf(List<TrafficInfo> infos, String appname) {
        for (TrafficInfo info : infos) {
            if (appname.equals(info.getAppname())) {
                return info.getTraffic();
            }
        }
        return -1;
    }

    /**
     * Formats with the app's own context, so the text matches what the screens display for the
     * same byte count.
     */
    private static String size(long bytes) {
        return Formatter.formatFileSize(app(), bytes);
    }

    @Test
    public void summaryShowsTotalsAndOpensEachList() {
        Activity summary = Robolectric.buildActivity(LiuliangtongjiMainActivity.class).setup().get();
        assertEquals(size(3072), ((TextView) summary.findViewById(R.id.tv_afterboottraffic)).getText().toString());
        assertEquals(size(8000), ((TextView) summary.findViewById(R.id.tv_daytraffic)).getText().toString());
        assertEquals(size(8000), ((TextView) summary.findViewById(R.id.tv_monthtraffic)).getText().toString());
        // At any hour one of these zones has another date than UTC, which SQLite's date('now') names.
        TimeZone zone = TimeZone.getDefault();
        try {
            for (String id : new String[] { "Pacific/Honolulu", "Pacific/Kiritimati" }) {
                TimeZone.setDefault(TimeZone.getTimeZone(id));
                // Each zone starts from an empty database, so rows stored under an earlier zone's
                // date cannot satisfy the day total.
                app().deleteDatabase("traffic.db");
                Activity there = Robolectric.buildActivity(LiuliangtongjiMainActivity.class).setup().get();
                assertEquals(size(8000), ((TextView) there.findViewById(R.id.tv_daytraffic)).getText().toString());
            }
        } finally {
            TimeZone.setDefault(zone);
        }
        // The labels are paired by index with the type extra each one must send: the first with 2,
        // the second with 0 and the third with 1.
        String[] rows = { "开机至今", "今日流量", "本月流量" };
        int[] types = { 2, 0, 1 };
        for (int i = 0; i < rows.length; i++) {
            click(summary.getWindow().getDecorView(), rows[i]);
            Intent list = shadowOf(summary).getNextStartedActivity();
            assertEquals(LiuliangtongjiActivity.class.getName(), list.getComponent().getClassName());
            assertEquals(types[i], list.getExtras().getInt("type"));
        }
        // Checks that no handle on traffic.db is still open after the screens were built and
        // clicked.
        assertEquals(0, openDatabases(app().getDatabasePath("traffic.db")));
    }

    @Test
    public void listsShowOnlineAppsLargestFirst() {
        // Stores the current counters first, so the lists read rows rather than an empty table.
        TrafficInfoUtils.updateTraffic(app());
        for (int type = 0; type < 3; type++) {
            Intent intent = new Intent(app(), LiuliangtongjiActivity.class).putExtra("type", type);
            Activity list = Robolectric.buildActivity(LiuliangtongjiActivity.class, intent).setup().get();
            // The sum line shows the mobile total of 3072 for each of the three list types.
            assertEquals(size(3072), ((TextView) list.findViewById(R.id.tv_trafficsum)).getText().toString());
            ListAdapter adapter = ((ListView) list.findViewById(R.id.lv_liuliangtongji)).getAdapter();
            // The map's 5000 comes before the browser's 3000, so the list is ordered by traffic.
            assertEquals("地图", ((TrafficInfo) adapter.getItem(0)).getAppname());
            assertEquals(5000, ((TrafficInfo) adapter.getItem(0)).getTraffic());
            assertEquals("浏览器", ((TrafficInfo) adapter.getItem(1)).getAppname());
            for (int i = 0; i < adapter.getCount(); i++) {
                // The notes app is absent even though its 7000 is the largest count.
                assertNotEquals("便签", ((TrafficInfo) adapter.getItem(i)).getAppname());
            }
        }
        // Reading the live counters again stores no second row for today.
        TrafficInfoUtils.getTrafficInfos(app());
        assertEquals(size(8000), TrafficInfoUtils.getDayTraffic(app()));
        // Another day of this month adds to the app's one row in the month's list.
        SQLiteDatabase db = new TrafficDB(app()).getWritableDatabase();
        // Adds 1000 for the map under the month's first date, and the month list must sum it with
        // the 5000 stored today, giving 6000.
        db.execSQL("insert into traffictb(appname,uid,traffic,shutdowntraffic,date) values(?,?,?,0,date('now','start of month'))",
                new Object[] { "地图", 10051, 1000 });
        db.close();
        List<TrafficInfo> month = TrafficInfoUtils.getMonthTrafficInfos(app());
        assertEquals(6000, trafficOf(month, "地图"));
        assertEquals(0, openDatabases(app().getDatabasePath("traffic.db")));
    }

    @Test
    public void serviceWritesTodaysRowsUntilDestroyed() throws Exception {
        // Only create is called, so any rows written come from the service's own setup.
        ServiceController<LiuliangTongjiService> controller = Robolectric.buildService(LiuliangTongjiService.class).create();
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Read only once the service's own helper has created the table.
                File file = app().getDatabasePath("traffic.db");
                if (!file.exists()) {
                    return false;
                }
                // A version of 1 shows the helper has finished creating the schema, so the query
                // below does not race an empty file.
                SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
                int version = db.getVersion();
                db.close();
                return version == 1 && trafficOf(TrafficInfoUtils.getDayTrafficInfos(app()), "地图") == 5000;
            }
        });
        assertEquals(3000, trafficOf(TrafficInfoUtils.getDayTrafficInfos(app()), "浏览器"));
        assertEquals(-1, trafficOf(TrafficInfoUtils.getDayTrafficInfos(app()), "便签"));
        // The timer is taken before destroy, because it is the only way to see afterwards whether
        // it was stopped.
        Timer timer = ReflectionHelpers.getField(controller.get(), "timer");
        controller.destroy();
        try {
            // A cancelled java.util.Timer rejects new tasks with IllegalStateException, so
            // reaching fail means destroy left the timer running.
            timer.schedule(new TimerTask() {
                public void run() {
                }
            }, 0);
            fail("the timer still runs");
        } catch (IllegalStateException cancelled) {
        }
    }

    @Test
    public void shutdownSavesTodaysTrafficForAfterTheRestart() {
        // The service is started before the broadcast is sent.
        Robolectric.setupService(ShutdownService.class);
        TrafficInfoUtils.updateTraffic(app());
        app().sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        // Runs the main looper so the ACTION_SHUTDOWN broadcast is delivered before the counters
        // change.
        AppTestSupport.idle();
        // After the restart the counters start again from zero.
        rxBytes.put(10050, 100L);
        rxBytes.put(10051, 200L);
        TrafficInfoUtils.updateTraffic(app());
        List<TrafficInfo> today = TrafficInfoUtils.getDayTrafficInfos(app());
        assertEquals(3100, trafficOf(today, "浏览器"));
        assertEquals(5200, trafficOf(today, "地图"));
    }
}
