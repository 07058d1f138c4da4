/*
 * Robolectric tests drive the guard feature's screens and background services through their views
 * and system shadows, then check the blacklist database, shared preferences, started and stopped
 * services, notifications, toasts and overlay windows. Helpers from AppTestSupport supply the
 * application context, clicking by visible text, fake content-provider rows, SMS delivery that
 * reports whether the message passed, a counter of open database connections and a polling wait
 * for background loads. Several checks rely on the three feature flags being on by default, so the
 * services start when a screen opens. The blacklist helper re-reads the table on every call, so
 * each assertion sees what the preceding clicks wrote.
 */
package com.yz.mobilesafety;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.yz.mobilesafety.activity.HaomabiaojiActivity;
import com.yz.mobilesafety.activity.HeimingdanActivity;
import com.yz.mobilesafety.activity.Heimingdan_AddbycontactActivity;
import com.yz.mobilesafety.activity.Heimingdan_AdddirectlyActivity;
import com.yz.mobilesafety.activity.LajiduanxinActivity;
import com.yz.mobilesafety.activity.SaoraodianhuaActivity;
import com.yz.mobilesafety.activity.TongXunWeiShiActivity;
import com.yz.mobilesafety.activity.TongxunweishiSettingActivity;
import com.yz.mobilesafety.domain.HeimingdanBean;
import com.yz.mobilesafety.service.HeimingdanTelSmsService;
import com.yz.mobilesafety.service.LajiduanxinService;
import com.yz.mobilesafety.service.ShowPhoneTypeAndLocationService;
import com.yz.mobilesafety.tools.SettingView;
import com.yz.mobilesafety.utils.DateUtils;
import com.yz.mobilesafety.utils.HaomabiaojiDBUtils;
import com.yz.mobilesafety.utils.HeimingdanDBUtils;
import com.yz.mobilesafety.utils.LajiduanxinUtils;
import com.yz.mobilesafety.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import static com.yz.mobilesafety.AppTestSupport.ShadowEndCallTelecomManager.endedCalls;
import static com.yz.mobilesafety.AppTestSupport.app;
import static com.yz.mobilesafety.AppTestSupport.click;
import static com.yz.mobilesafety.AppTestSupport.openDatabases;
import static com.yz.mobilesafety.AppTestSupport.receiveSms;
import static com.yz.mobilesafety.AppTestSupport.startedServices;
import static com.yz.mobilesafety.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Guard screen, blacklist, blocking, spam SMS, number tags, harassing calls, caller display, settings. */
@RunWith(RobolectricTestRunner.class)
public class GuardTest {

    /**
     * Used to check that notification 1 is posted when the guard screen starts blocking and is
     * gone once blacklist blocking is switched off in settings.
     */
    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The view under the id is cast to TextView, so an id that names another view type fails with
     * a ClassCastException rather than a false mismatch.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * A new database helper is made on each call, so the list reflects the table at that moment;
     * the tests expect the most recently added number at index 0.
     */
    private static List<HeimingdanBean> blacklist() {
        return new HeimingdanDBUtils(app()).QueryAllFromHeimingdan();
    }

    /**
     * With the blocking flag at its default, opening the guard screen must start the blacklist
     * service and post notification 1 before any tab is checked.
     */
    @Test
    public void guardScreenStartsBlockingAndHasFourTabs() {
        TongXunWeiShiActivity guard = Robolectric.buildActivity(TongXunWeiShiActivity.class).setup().get();
        assertTrue(startedServices().contains(".service.HeimingdanTelSmsService"));
        assertNotNull(shadowOf(notifications()).getNotification(1));
        TabHost tabs = (TabHost) guard.findViewById(android.R.id.tabhost);
        // The tags, labels and screens arrays are parallel: entry i of each describes the same
        // tab, whose indicator text and intent target class are compared together.
        String[] tags = { "hemingdan", "lajiduanxin", "haomabiaoji", "saoraodianhua" };
        String[] labels = { "黑名单", "垃圾短信", "号码标记", "骚扰电话" };
        Class<?>[] screens = { HeimingdanActivity.class, LajiduanxinActivity.class, HaomabiaojiActivity.class,
                SaoraodianhuaActivity.class };
        for (int i = 0; i < tags.length; i++) {
            TabHost.TabSpec spec = shadowOf(tabs).getSpecByTag(tags[i]);
            assertEquals(labels[i], shadowOf(spec).getIndicatorLabel());
            assertEquals(screens[i].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
        }
        // The settings entry is found by its visible text, and opening it must launch the settings
        // activity from the guard screen.
        click(guard.getWindow().getDecorView(), "设置");
        assertEquals(TongxunweishiSettingActivity.class.getName(),
                shadowOf(guard).getNextStartedActivity().getComponent().getClassName());

        // With the flag stored as false, building the guard screen again must not start the
        // blocking service.
        SharedPreferenceUtils.setBoolean(app(), "openheimingdanlanjie", false);
        Robolectric.buildActivity(TongXunWeiShiActivity.class).setup();
        assertFalse(startedServices().contains(".service.HeimingdanTelSmsService"));
    }

    @Test
    public void popupOpensTheAddScreensAndDirectAddTakesTwoEqualNumbers() {
        TongXunWeiShiActivity guard = Robolectric.buildActivity(TongXunWeiShiActivity.class).setup().get();
        HeimingdanActivity list = Robolectric.buildActivity(HeimingdanActivity.class).setup().get();
        // The list runs as a child of the guard screen, as it does inside a tab.
        shadowOf(list).setParent(guard);
        String[] buttons = { "从联系人添加", "手动添加" };
        Class<?>[] screens = { Heimingdan_AddbycontactActivity.class, Heimingdan_AdddirectlyActivity.class };
        // The popup is opened again on every pass because choosing one of its entries must both
        // dismiss it and launch the matching add screen.
        for (int i = 0; i < buttons.length; i++) {
            click(list.getWindow().getDecorView(), "添加黑名单");
            PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            click(popup.getContentView(), buttons[i]);
            assertFalse(popup.isShowing());
            assertEquals(screens[i].getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        }

        Activity add = Robolectric.buildActivity(Heimingdan_AdddirectlyActivity.class).setup().get();
        EditText number = (EditText) add.findViewById(R.id.et_heimingdan_adddirectly_phonenumber);
        EditText confirm = (EditText) add.findViewById(R.id.et_heimingdan_adddirectly_confirm_phonenumber);
        // Submitting two empty fields must set an error on the first field and store nothing.
        click(add.getWindow().getDecorView(), "添加");
        assertNotNull(number.getError());
        // Numbers that differ clear the first field and leave the blacklist empty; only the
        // matching pair below is stored.
        number.setText("5551");
        confirm.setText("5552");
        click(add.getWindow().getDecorView(), "添加");
        assertEquals("", number.getText().toString());
        assertTrue(blacklist().isEmpty());
        number.setText("5551");
        confirm.setText("5551");
        click(add.getWindow().getDecorView(), "添加");
        // A directly added number gets mode 2, which the row-popup test shows is the mode with
        // both SMS and call blocking ticked.
        assertEquals("5551", blacklist().get(0).getPhonenumber());
        assertEquals(2, blacklist().get(0).getMode());
        assertTrue(add.isFinishing());
    }

    @Test
    public void contactsAreAddedByTheirCheckedRows() {
        // Three fake contacts are served as name and number rows; rows 0 and 2 are ticked below,
        // so 5551 and 5553 should be stored and 5552 left out.
        AppTestSupport.provide(ContactsContract.AUTHORITY, new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER }, new Object[] { "推销", "5551" },
                new Object[] { "妈妈", "5552" }, new Object[] { "骗子", "5553" });
        Activity add = Robolectric.buildActivity(Heimingdan_AddbycontactActivity.class).setup().get();
        ListView rows = (ListView) add.findViewById(R.id.lv_heimingdan_addbycontact);
        Button submit = (Button) add.findViewById(R.id.btn_heimingdan_addbycontact_submit);
        // The submit button stays disabled until at least one row is ticked.
        assertFalse(submit.isEnabled());
        rows.getChildAt(0).findViewById(R.id.cb_heimingdan_addbycontact_checkbox).performClick();
        // A ticked row scrolled away comes back unticked for another contact.
        View recycled = rows.getAdapter().getView(1, rows.getChildAt(0), rows);
        assertFalse(((CheckBox) recycled.findViewById(R.id.cb_heimingdan_addbycontact_checkbox)).isChecked());
        rows.getChildAt(2).findViewById(R.id.cb_heimingdan_addbycontact_checkbox).performClick();
        // The button label counts the ticked rows, here two after rows 0 and 2.
        assertEquals("确定(2)", submit.getText().toString());
        submit.performClick();
        // The later tick, 5553, comes first, matching the newest-first order that the blacklist
        // helper returns.
        assertEquals(2, blacklist().size());
        assertEquals("5553", blacklist().get(0).getPhonenumber());
        assertEquals("5551", blacklist().get(1).getPhonenumber());
    }

    @Test
    public void listPagesTenAtATime() {
        HeimingdanActivity list = Robolectric.buildActivity(HeimingdanActivity.class).setup().get();
        View screen = list.getWindow().getDecorView();
        ListView rows = (ListView) list.findViewById(R.id.lv_heimingdan);
        // The count is discarded; it is requested so the adapter has been queried before the
        // empty-state checks, which expect the "no data" label shown and the list hidden.
        rows.getAdapter().getCount();
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_heimingdan_nodata).getVisibility());
        assertEquals(View.GONE, rows.getVisibility());

        HeimingdanDBUtils db = new HeimingdanDBUtils(app());
        // This loop adds 25 numbers, 1000 to 1024, which at ten per page gives three pages holding
        // 10, 10 and 5 rows, newest first.
        for (int i = 1000; i < 1025; i++) {
            db.AddToHeimingdan("" + i, 2);
        }
        // Trace: first page starts at 1024, next at 1014, next at 1004 with 5 rows, next on the
        // last page stays at 1004, previous returns to 1014, last goes to 1004 and first back to
        // 1024.
        String[] buttons = { "首页", "下一页", "下一页", "下一页", "上一页", "尾页", "首页" };
        String[] firsts = { "1024", "1014", "1004", "1004", "1014", "1004", "1024" };
        int[] counts = { 10, 10, 5, 5, 10, 5, 10 };
        for (int i = 0; i < buttons.length; i++) {
            click(screen, buttons[i]);
            ListAdapter adapter = rows.getAdapter();
            assertEquals(counts[i], adapter.getCount());
            assertEquals(firsts[i], ((HeimingdanBean) adapter.getItem(0)).getPhonenumber());
        }
        assertEquals(View.VISIBLE, rows.getVisibility());
        EditText page = (EditText) list.findViewById(R.id.et_heimingdan_gotopage);
        // Page 4 is out of range for three pages, so a toast names the page total and the list
        // stays on page 1; page 2 then moves the first row to 1014.
        page.setText("4");
        click(screen, "跳转");
        assertEquals("共3页!请输入相应页数", ShadowToast.getTextOfLatestToast());
        assertEquals("1024", ((HeimingdanBean) rows.getAdapter().getItem(0)).getPhonenumber());
        page.setText("2");
        click(screen, "跳转");
        assertEquals("1014", ((HeimingdanBean) rows.getAdapter().getItem(0)).getPhonenumber());
    }

    @Test
    public void rowPopupChangesTheModeAndRemovesTheNumber() {
        new HeimingdanDBUtils(app()).AddToHeimingdan("5551", 2);
        HeimingdanActivity list = Robolectric.buildActivity(HeimingdanActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.lv_heimingdan);
        // Clicking the only row opens its popup; with mode 2 both boxes start ticked.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        CheckBox sms = (CheckBox) popup.findViewById(R.id.cb_heimingdan_lanjieduanxin);
        CheckBox calls = (CheckBox) popup.findViewById(R.id.cb_heimingdan_lanjiedianhua);
        assertTrue(sms.isChecked() && calls.isChecked());
        // Each click writes the new mode at once, which fixes the encoding: unticking SMS gives 1
        // (calls only), unticking calls too gives 3 (neither), ticking SMS back gives 0 (SMS
        // only), and ticking calls back gives 2 (both).
        sms.performClick();
        assertEquals(1, blacklist().get(0).getMode());
        calls.performClick();
        assertEquals(3, blacklist().get(0).getMode());
        sms.performClick();
        assertEquals(0, blacklist().get(0).getMode());
        calls.performClick();
        assertEquals(2, blacklist().get(0).getMode());
        // Removing from the popup deletes the row and reports success with a toast.
        click(popup, "从黑名单移除");
        assertTrue(blacklist().isEmpty());
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blacklistedCallsAreEndedAndSmsAbortedByMode() {
        HeimingdanDBUtils db = new HeimingdanDBUtils(app());
        // Numbers 5550 to 5553 get modes 0 to 3, so every mode is covered once; 5559 stays off the
        // list.
        for (int mode = 0; mode < 4; mode++) {
            db.AddToHeimingdan("555" + mode, mode);
        }
        Robolectric.setupService(HeimingdanTelSmsService.class);
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        String[] callers = { "5550", "5551", "5552", "5553", "5559" };
        // The ended-call counter is cumulative: mode 0 (SMS only) ends nothing, mode 1 (calls)
        // brings it to 1, mode 2 (both) to 2, and mode 3 and the unlisted caller add nothing. The
        // passes entries are false only for modes 0 and 2, whose SMS must be aborted.
        int[] ended = { 0, 1, 2, 2, 2 };
        boolean[] passes = { false, true, false, true, true };
        for (int i = 0; i < callers.length; i++) {
            shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, callers[i]);
            assertEquals(callers[i], ended[i], endedCalls);
            assertEquals(callers[i], passes[i], receiveSms(callers[i], "你好"));
        }
        // Only this test's own connection stays open.
        assertEquals(1, openDatabases(app().getDatabasePath("heimingdan.db")));
    }

    @Test
    public void spamSmsIsAbortedStoredAndListed() throws Exception {
        Robolectric.setupService(LajiduanxinService.class);
        ActivityController<LajiduanxinActivity> controller = Robolectric.buildActivity(LajiduanxinActivity.class).setup();
        final LajiduanxinActivity spam = controller.get();
        final ListView rows = (ListView) spam.findViewById(R.id.lv_lajiduanxin);
        // Waits for the background load to attach an adapter with items; the "no record" label is
        // still expected visible afterwards, so a nonzero count here does not mean spam has been
        // stored.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter() != null && rows.getAdapter().getCount() > 0;
            }
        });
        assertEquals(View.VISIBLE, spam.findViewById(R.id.tv_lajiduanxin_norecord).getVisibility());

        // An ordinary message must pass, while the prize-reply text must be aborted by the spam
        // service and stored.
        assertTrue(receiveSms("10690", "明天开会"));
        assertFalse(receiveSms("10690", "恭喜您中奖了，请回复领取"));
        // The count is requested on each poll so the adapter can refresh; the wait ends once the
        // "no record" label is gone.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                rows.getAdapter().getCount();
                return spam.findViewById(R.id.tv_lajiduanxin_norecord).getVisibility() == View.GONE;
            }
        });
        assertEquals(1, LajiduanxinUtils.getAllLajiduanxinFromDB(app()).size());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("10690", text(row, R.id.tv_lajjiduanxin_phonenumber));
        TextView body = (TextView) row.findViewById(R.id.tv_lajjiduanxin_smsbody);
        assertEquals("恭喜您中奖了，请回复领取", body.getText().toString());
        // Clicking a row toggles its body between unlimited lines and a two-line preview.
        rows.performItemClick(row, 0, 0);
        assertEquals(Integer.MAX_VALUE, body.getMaxLines());
        rows.performItemClick(row, 0, 0);
        assertEquals(2, body.getMaxLines());
        // After the activity is destroyed, no registered receiver may be an inner class of it, so
        // the screen must unregister its own receiver on teardown.
        controller.destroy();
        for (ShadowApplication.Wrapper wrapper : shadowOf(app()).getRegisteredReceivers()) {
            assertNotEquals(LajiduanxinActivity.class, wrapper.getBroadcastReceiver().getClass().getEnclosingClass());
        }
    }

    @Test
    public void numberTagsAreAddedUnderTheirTypeAndDeleted() {
        HaomabiaojiActivity tags = Robolectric.buildActivity(HaomabiaojiActivity.class).setup().get();
        ExpandableListView groups = (ExpandableListView) tags.findViewById(R.id.elv_haomabiaoji);
        ExpandableListAdapter adapter = groups.getExpandableListAdapter();
        // Group 3 starts with a placeholder child instead of a number, and the placeholder's
        // delete icon is hidden.
        assertEquals("当前还没有号码被标记！", adapter.getChild(3, 0));
        View placeholder = adapter.getChildView(3, 0, false, null, groups);
        assertEquals(View.INVISIBLE, placeholder.findViewById(R.id.iv_haomabiaoji_delete).getVisibility());

        click(tags.getWindow().getDecorView(), "添加号码标记");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) dialog.findViewById(R.id.sp_zidingyi_haomabiaoji)).setSelection(3);
        // Letting the looper run delivers the spinner selection to the dialog before it is
        // submitted.
        AppTestSupport.idle();
        click(dialog.getWindow().getDecorView(), "添加");
        // Submitting without a number shows a toast and stores nothing.
        assertEquals("号码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_zidingyi_haomabiaoji)).setText("13912345678");
        click(dialog.getWindow().getDecorView(), "添加");
        // The tag type is stored as the string "3", the spinner position chosen above, and group 3
        // is titled as fraud calls.
        assertEquals("3", HaomabiaojiDBUtils.queryFromHaomabiaoji(app(), "13912345678"));
        assertEquals("欺诈电话", adapter.getGroup(3));
        assertEquals("13912345678", adapter.getChild(3, 0));

        View row = adapter.getChildView(3, 0, false, null, groups);
        row.findViewById(R.id.iv_haomabiaoji_delete).performClick();
        // Deletion goes through a confirmation dialog; the positive button removes the tag, after
        // which the lookup returns "-1" and group 3 falls back to its placeholder.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        assertEquals("-1", HaomabiaojiDBUtils.queryFromHaomabiaoji(app(), "13912345678"));
        assertEquals("当前还没有号码被标记！", adapter.getChild(3, 0));
    }

    @Test
    public void harassingCallsListBlacklistedCallsOnly() throws Exception {
        String now = "" + System.currentTimeMillis();
        String[] columns = { "name", "number", "type", "date" };
        // Two call-log rows share one timestamp: 5551 with type 1 and 5552 with type 3.
        AppTestSupport.provide(CallLog.AUTHORITY, columns, new Object[] { "推销", "5551", "1", now },
                new Object[] { "妈妈", "5552", "3", now });
        final SaoraodianhuaActivity calls = Robolectric.buildActivity(SaoraodianhuaActivity.class).setup().get();
        // With an empty blacklist the screen must end up showing its "no record" text once the
        // background load finishes.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "没有任何记录！".equals(text(calls.getWindow().getDecorView(), R.id.tv_saoraodianhua_norecord));
            }
        });

        // Mode 1 blocks calls only; the call log is registered again before the second screen
        // reads it.
        new HeimingdanDBUtils(app()).AddToHeimingdan("5551", 1);
        AppTestSupport.provide(CallLog.AUTHORITY, columns, new Object[] { "推销", "5551", "1", now },
                new Object[] { "妈妈", "5552", "3", now });
        final SaoraodianhuaActivity again = Robolectric.buildActivity(SaoraodianhuaActivity.class).setup().get();
        final ListView rows = (ListView) again.findViewById(R.id.lv_saoraodianhua);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter() != null;
            }
        });
        // Only the blacklisted 5551 is listed, and its type 1 is shown as an answered incoming
        // call, with the timestamp formatted by the app's own date helper.
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("5551", text(row, R.id.tv_tonghuajilu_phonenumber));
        assertEquals(DateUtils.millionsToDate(now), text(row, R.id.tv_tonghuajilu_date));
        assertEquals("已接来电", text(row, R.id.tv_tonghuajilu_type));
    }

    @Test
    public void ringingCallShowsLocationAndTagUntilAnswered() {
        // This number is tagged with type 3 so its panel shows a location line and the fraud tag;
        // the other two callers are untagged.
        HaomabiaojiDBUtils.insertIntoHaomabiaoji(app(), "13800100000", "3");
        ShowPhoneTypeAndLocationService service = Robolectric.setupService(ShowPhoneTypeAndLocationService.class);
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        String[] callers = { "13800100000", "10086", "17712345678" };
        String[] shown = { "北京移动\n欺诈电话", "中国移动\n", "未知来源地\n" };
        // The panel must disappear both when the call is answered (off-hook) and when it goes
        // idle.
        int[] ends = { TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_IDLE, TelephonyManager.CALL_STATE_IDLE };
        for (int i = 0; i < callers.length; i++) {
            shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, callers[i]);
            assertEquals(1, windows.getViews().size());
            assertEquals(callers[i], text(windows.getViews().get(0), R.id.tv_pw_phonenumber));
            assertEquals(shown[i], text(windows.getViews().get(0), R.id.tv_pw_typeandlocation));
            shadowOf(tm).setCallState(ends[i], null);
            assertTrue(windows.getViews().isEmpty());
        }
        // After these lookups no connection to the location database may remain open.
        assertEquals(0, openDatabases(new File(app().getFilesDir(), "address.db")));

        // A second ring replaces the panel, which drags anywhere on the screen and no further.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "10010");
        assertEquals(1, windows.getViews().size());
        View panel = windows.getViews().get(0);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) panel.getLayoutParams();
        float[][] moves = { { 100, 100 }, { 80, 90 }, { 60, 80 }, { 5000, 5000 } };
        for (int i = 0; i < moves.length; i++) {
            // The first event is the down press at 100,100; the moves to 80,90 and 60,80 shift by
            // -20,-10 twice, so the offsets reach -40,-20, starting from zero.
            panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    moves[i][0], moves[i][1], 0));
            if (i == 2) {
                assertEquals(-40, params.x);
                assertEquals(-20, params.y);
            }
        }
        // The far move to 5000,5000 must be clamped: offsets stay positive and at most half of the
        // display width or height left beside the panel.
        WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        assertTrue(params.x > 0 && 2 * params.x + panel.getWidth() <= wm.getDefaultDisplay().getWidth());
        assertTrue(params.y > 0 && 2 * params.y + panel.getHeight() <= wm.getDefaultDisplay().getHeight());
    }

    @Test
    public void settingsRowsSwitchTheServicesAndTheirFlags() {
        TongxunweishiSettingActivity settings = Robolectric.buildActivity(TongxunweishiSettingActivity.class).setup().get();
        // Opening settings with the default flags must start all three services.
        assertEquals(3, startedServices().size());
        int[] rows = { R.id.sv_tongxunweishi_openhemingdanlanjie, R.id.sv_tongxunweishi_openlajiduanxinlanjie,
                R.id.sv_tongxunweishi_showphonelocation };
        String[] flags = { "openheimingdanlanjie", "openlajiduanxinlanjie", "showphonelocation" };
        Class<?>[] services = { HeimingdanTelSmsService.class, LajiduanxinService.class, ShowPhoneTypeAndLocationService.class };
        // The rows, flags and services arrays are parallel; each row is switched off and then on
        // again.
        for (int i = 0; i < rows.length; i++) {
            SettingView row = (SettingView) settings.findViewById(rows[i]);
            assertTrue(row.getCheckable());
            row.performClick();
            assertFalse(row.getCheckable());
            // The getBoolean default is the opposite of the expected value, so a flag that was
            // never written fails the check instead of passing.
            assertFalse(SharedPreferenceUtils.getBoolean(app(), flags[i], true));
            assertEquals(services[i].getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
            row.performClick();
            assertTrue(SharedPreferenceUtils.getBoolean(app(), flags[i], false));
            assertEquals(services[i].getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        }
        // Switching blacklist blocking off from settings must also cancel notification 1.
        settings.findViewById(rows[0]).performClick();
        assertNull(shadowOf(notifications()).getNotification(1));

        // With all three flags stored as false, a newly opened settings screen must show every row
        // unchecked.
        for (String flag : flags) {
            SharedPreferenceUtils.setBoolean(app(), flag, false);
        }
        TongxunweishiSettingActivity reopened = Robolectric.buildActivity(TongxunweishiSettingActivity.class).setup().get();
        for (int row : rows) {
            assertFalse(((SettingView) reopened.findViewById(row)).getCheckable());
        }
    }
}
