/*
 * Helpers that the test classes call statically to launch the splash, tap views by their text,
 * drain started-service queues, deliver SMS broadcasts, install packages and serve
 * content-provider rows, plus Robolectric shadows that supply phone behaviour the app relies on.
 * Most helpers run the main looper after acting, so posted work is done before the caller asserts.
 * waitUntil also sleeps in real time for work on background threads. Several shadows keep static
 * state, such as traffic counters, geocoder answers and the ended-call count, which their
 * @Resetter methods clear.
 */
package com.yz.mobilesafety;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.graphics.Canvas;
import android.os.Debug;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.telecom.TelecomManager;
import android.telephony.SmsManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yz.mobilesafety.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the phone's side of launching, SMS, taps and installed apps. */
public final class AppTestSupport {

    /**
     * The per-test Application that every helper uses for preferences, receivers and the package
     * manager.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs main-looper tasks that are already due without moving the clock, so delayed tasks stay
     * queued.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Polls until the app's worker threads have made the condition true. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Up to 500 passes, 20 ms apart, give roughly 10 s of real time before failing. Each pass
        // first runs main-thread tasks, so results that a worker posted back to the UI are applied
        // before the check.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition never became true");
    }

    /** Starts the app from the launcher, as the phone's home screen does. */
    static Activity startSplash() {
        // MAIN and LAUNCHER plus an explicit SplashActivity component give the activity the same
        // intent that a home-screen launch delivers.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app(), SplashActivity.class.getName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    /** Lets the splash's 5 s animation end and returns the screen that it opens. */
    static Intent nextScreen(final Activity splash) throws Exception {
        // Moves the simulated clock forward 5 s and runs the tasks scheduled in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The animation ends on the next frame drawn, as on the phone.
        draw(splash);
        // The one-element array lets the anonymous Callable pass the intent out, because captured
        // locals must be final.
        final Intent[] next = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so it is kept in next[0]
                // rather than read a second time.
                next[0] = shadowOf(splash).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Draws the activity's window as the phone's next frame would. */
    static Bitmap draw(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Width and height are clamped to at least 1, because createBitmap rejects zero sizes,
        // which a window that has not been laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        // Drawing runs the view tree's draw pass, which is when view animations advance.
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    static List<String> startedServices() {
        List<String> names = new ArrayList<String>();
        // Reads the application's started-service queue until it returns null. The result
        // therefore holds every service started since the last drain, in start order, and an
        // immediate second call returns an empty list.
        for (Intent i = shadowOf(app()).getNextStartedService(); i != null; i = shadowOf(app()).getNextStartedService()) {
            names.add(i.getComponent().getShortClassName());
        }
        return names;
    }

    /** Taps the view that shows the text, or its nearest clickable parent. */
    static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        // Climbs from the matched text view to the first clickable ancestor, such as a clickable
        // row around a label. With no clickable ancestor, the walk runs past the root and throws.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs work the click posted, such as fragment transactions, which commit asynchronously,
        // before the caller asserts.
        idle();
    }

    static View find(View root, String text) {
        // Depth-first and pre-order: a TextView, including Button and EditText, matches only when
        // its whole text equals the string. The first match in child order wins, and null means no
        // view matched.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Delivers an SMS as the radio does, ordered by priority; true when it got past the app. */
    static boolean receiveSms(String from, String body) {
        // Builds the broadcast for an incoming message: one PDU in "pdus" and a "format" extra so
        // that the PDU can be parsed.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] { deliverPdu(from, body) });
        sms.putExtra("format", "3gpp");
        final boolean[] reachedInbox = { false };
        BroadcastReceiver inbox = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reachedInbox[0] = true;
            }
        };
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // Priority 0 puts this receiver after any receiver of the app registered with a higher
        // priority. If one of those aborts the ordered broadcast, this receiver never runs, so the
        // return value tells whether the app let the message through.
        filter.setPriority(0);
        app().registerReceiver(inbox, filter);
        // Ordered delivery goes one receiver at a time by priority; idle() completes it before the
        // receiver is unregistered.
        app().sendOrderedBroadcast(sms, null);
        idle();
        app().unregisterReceiver(inbox);
        return reachedInbox[0];
    }

    /** A 3GPP SMS-DELIVER PDU with the body in UCS-2. */
    static byte[] deliverPdu(String from, String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00);
        out.write(0x04);
        // This length byte is the number of characters in from, not the number of packed bytes.
        out.write(from.length());
        out.write(0x81);
        // Odd-length numbers get an F appended so the digits come in pairs, e.g. "12345" becomes
        // "12345F".
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair goes into one byte, with the second character in the high nibble: "12345F"
            // gives 0x21, 0x43, 0xF5.
            out.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
        }
        out.write(0x00);
        out.write(0x08);
        byte[] timestamp = { 0x62, 0x21, 0x21, 0x70, 0, 0, 0 };
        out.write(timestamp, 0, timestamp.length);
        // UTF-16BE uses two bytes per character for BMP text, so a 3-character body gives 6 bytes.
        // The length byte counts bytes, and write(int) keeps only its low 8 bits.
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        out.write(text.length);
        out.write(text, 0, text.length);
        return out.toByteArray();
    }

    /** How many connections to the database file the app holds open. */
    static int openDatabases(File file) {
        // Reads SQLiteDatabase's private static map of active databases by reflection and counts
        // the entries whose path equals the file's path exactly. It synchronizes on the map
        // because app threads may open or close databases during the loop.
        Map<SQLiteDatabase, Object> all = ReflectionHelpers.getStaticField(SQLiteDatabase.class, "sActiveDatabases");
        int open = 0;
        synchronized (all) {
            for (SQLiteDatabase db : all.keySet()) {
                if (file.getPath().equals(db.getPath())) {
                    open++;
                }
            }
        }
        return open;
    }

    /**
     * Builds a minimal PackageInfo and installs it. The process name equals the package name, the
     * label is set as nonLocalizedLabel so loadLabel returns it without resources, and FLAG_SYSTEM
     * alone marks a system app. The info is returned so callers can set more fields and install it
     * again.
     */
    static PackageInfo installApp(String packageName, String label, int uid, boolean system, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.processName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.uid = uid;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app().getPackageManager()).installPackage(info);
        return info;
    }

    /** Serves the given rows for every query on the authority, as the contacts or call-log provider would. */
    static void provide(String authority, String[] columns, Object[]... rows) {
        // All rows go into one MatrixCursor, and every query returns that same instance.
        // Successive readers therefore share its position and, once one closes it, its closed
        // state.
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        // create(authority) registers the provider under the authority, so resolver queries to it
        // reach this instance. The cursor is attached after creation.
        Robolectric.buildContentProvider(RowsProvider.class).create(authority).get().rows = cursor;
    }

    /**
     * Returns the preset cursor, which is null until provide sets it, for every query regardless
     * of uri, projection or selection. Writes change nothing and report a null uri or zero rows.
     */
    public static class RowsProvider extends ContentProvider {
        Cursor rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Per-app traffic counters, which Robolectric's TrafficStats always reports as unsupported. */
    @Implements(TrafficStats.class)
    public static class ShadowUidTrafficStats extends ShadowTrafficStats {
        /**
         * Received bytes per uid. A uid listed here reports its value as received and 0 as sent;
         * any other uid reports UNSUPPORTED for both. The map is static, so tests fill it before
         * the app reads it.
         */
        static final Map<Integer, Long> rxBytes = new HashMap<Integer, Long>();

        @Implementation
        protected static long getUidRxBytes(int uid) {
            return rxBytes.containsKey(uid) ? rxBytes.get(uid) : TrafficStats.UNSUPPORTED;
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return rxBytes.containsKey(uid) ? 0 : TrafficStats.UNSUPPORTED;
        }

        @Resetter
        public static void reset() {
            // Runs between tests, so counters set in one test do not reach the next.
            rxBytes.clear();
        }
    }

    /** Answers the default SMS subscription, which Robolectric's SmsManager asks a missing service for. */
    @Implements(SmsManager.class)
    public static class ShadowSubscriptionSmsManager extends ShadowSmsManager {
        @Implementation
        protected int getSubscriptionId() {
            // A fixed subscription id of 1 lets SmsManager calls that need a subscription go
            // ahead.
            return 1;
        }
    }

    /** One geocoding answer for every new Geocoder; Robolectric's is set per instance. */
    @Implements(Geocoder.class)
    public static class ShadowOneAnswerGeocoder {
        /**
         * One static list answers every Geocoder instance, whatever coordinates or maxResults are
         * asked. Tests set it before the app builds its own Geocoder, and the resetter replaces it
         * with a fresh empty list.
         */
        static List<Address> addresses = new ArrayList<Address>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }

        @Resetter
        public static void reset() {
            addresses = new ArrayList<Address>();
        }
    }

    /**
     * Answers package sizes on the calling thread at once and frees caches, as the system does;
     * Robolectric answers sizes later on the main thread and never answers a cache freeing.
     */
    @Implements(className = "android.app.ApplicationPackageManager")
    public static class ShadowSystemPackageManager extends ShadowApplicationPackageManager {
        /** When set, sizes come back this late on another thread, as from a busy phone. */
        long sizeDelayMillis;

        @Implementation
        @Override
        protected void getPackageSizeInfoAsUser(final String packageName, int userId, final Object observer) {
            // Reads the stats that tests registered with ShadowPackageManager.addPackage from its
            // private static map. A package with no entry is answered with an empty PackageStats
            // and succeeded=false.
            Map<String, PackageStats> allStats = ReflectionHelpers.getStaticField(ShadowPackageManager.class, "packageStatsMap");
            final PackageStats stats = allStats.get(packageName);
            Runnable answer = new Runnable() {
                public void run() {
                    // With a delay of 0 this returns at once, so the synchronous path answers on
                    // the caller's thread before the method returns.
                    SystemClock.sleep(sizeDelayMillis);
                    try {
                        ((IPackageStatsObserver) observer).onGetStatsCompleted(
                                stats != null ? stats : new PackageStats(packageName), stats != null);
                    } catch (RemoteException e) {
                        // Runnable.run cannot throw checked exceptions, so the RemoteException is
                        // wrapped.
                        throw new RuntimeException(e);
                    }
                }
            };
            // With a positive delay, the answer comes on a new thread after the method has
            // returned, and it may arrive after the app stops waiting.
            if (sizeDelayMillis > 0) {
                new Thread(answer).start();
            } else {
                answer.run();
            }
        }

        @Implementation
        @Override
        protected void freeStorageAndNotify(long freeStorageSize, IPackageDataObserver observer) {
            try {
                // Reports success at once with a null package name and leaves the stored
                // PackageStats unchanged.
                observer.onRemoveCompleted(null, true);
            } catch (RemoteException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Each process's private memory in KB, which Robolectric's ActivityManager leaves out. */
    @Implements(ActivityManager.class)
    public static class ShadowProcessMemoryActivityManager extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                // The private dirty size in KB comes from the pid, e.g. pid 101 gives 101 * 1024 =
                // 103424 KB, which CareTest expects to see as "101MB". Other fields stay zero.
                infos[i].dalvikPrivateDirty = pids[i] * 1024;
            }
            return infos;
        }
    }

    /** Counts ended calls, which Robolectric's TelecomManager does not record. */
    @Implements(TelecomManager.class)
    public static class ShadowEndCallTelecomManager extends ShadowTelecomManager {
        /**
         * A static count of endCall calls, shared by every TelecomManager instance and cleared by
         * the resetter.
         */
        static int endedCalls;

        @Implementation
        @Override
        public boolean endCall() {
            // Counts the call and always reports success.
            endedCalls++;
            return true;
        }

        @Resetter
        public static void resetEndedCalls() {
            endedCalls = 0;
        }
    }
}
