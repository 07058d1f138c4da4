/*
 * Robolectric tests that drive the anti-theft flow end to end: setting and entering the password,
 * choosing and saving the urgent contact, the two settings switches, the SMS commands handled by
 * FangDaoService, and the SIM check in BootReceiverService. Screens are built with
 * Robolectric.buildActivity and buttons are pressed by their visible label through
 * AppTestSupport.click. Outgoing texts are read from the SmsManager shadow and stored settings
 * through SharedPreferenceUtils. Each test sets the preferences it relies on, and reads started
 * activities and services back from the shadows to see where control went.
 */
package com.yz.mobilesafety;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.yz.mobilesafety.activity.AddContactActivity;
import com.yz.mobilesafety.activity.ContactList;
import com.yz.mobilesafety.activity.MainActivity;
import com.yz.mobilesafety.activity.ShoujiFangdaoLoginActivity;
import com.yz.mobilesafety.activity.ShoujiFangdaoMiMaSetActivity;
import com.yz.mobilesafety.activity.ShoujifangdaoSettingActivity;
import com.yz.mobilesafety.receiver.FangDaoAdminReceiver;
import com.yz.mobilesafety.service.BootReceiverService;
import com.yz.mobilesafety.service.FangDaoService;
import com.yz.mobilesafety.utils.MD5Utils;
import com.yz.mobilesafety.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Locale;

import static com.yz.mobilesafety.AppTestSupport.app;
import static com.yz.mobilesafety.AppTestSupport.click;
import static com.yz.mobilesafety.AppTestSupport.receiveSms;
import static com.yz.mobilesafety.AppTestSupport.startedServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Password, urgent contact, anti-theft settings, SMS commands and the SIM-change message. */
@RunWith(RobolectricTestRunner.class)
public class AntiTheftTest {

    /**
     * Shadow of the shared SmsManager. It keeps only the parameters of the last text sent, so each
     * assertion sees the most recent send.
     */
    private static ShadowSmsManager sms() {
        return shadowOf(SmsManager.getDefault());
    }

    /**
     * Reads a preference with "" as the default, so an unset key and an empty value look the same
     * here.
     */
    private static String stored(String key) {
        return SharedPreferenceUtils.getString(app(), key, "");
    }

    /**
     * First-run path: with no stored password, MainActivity routes to the set-password screen. An
     * empty submit flags an error, a mismatch clears the fields without storing anything, and a
     * match stores the hash and moves on to AddContactActivity.
     */
    @Test
    public void firstPasswordIsSetTwiceAndStoredHashed() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.shoujifangdaoClicked(null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ShoujiFangdaoMiMaSetActivity.class.getName(), intent.getComponent().getClassName());
        Activity set = Robolectric.buildActivity(ShoujiFangdaoMiMaSetActivity.class, intent).setup().get();
        EditText password = (EditText) set.findViewById(R.id.et_mimaset_password);
        EditText confirm = (EditText) set.findViewById(R.id.et_mimaset_confirm_password);

        // Both fields are still empty, so the first-field check fires and sets an error on the
        // password field.
        click(set.getWindow().getDecorView(), "确定");
        assertNotNull(password.getError());
        password.setText("1234");
        confirm.setText("4321");
        click(set.getWindow().getDecorView(), "确定");
        assertEquals("", password.getText().toString());
        // Still "" because the mismatch branch never writes the preference.
        assertEquals("", stored("fangdaomima"));

        password.setText("1234");
        confirm.setText("1234");
        click(set.getWindow().getDecorView(), "确定");
        // Compared against MD5Utils.md5 rather than a literal, which confirms the hash is stored
        // instead of "1234" itself.
        assertEquals(MD5Utils.md5("1234"), stored("fangdaomima"));
        assertEquals(AddContactActivity.class.getName(),
                shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        // isFinishing shows the setup screen removed itself after starting the contact screen.
        assertTrue(set.isFinishing());
    }

    /**
     * A stored hash makes MainActivity open the login screen. A wrong password shows the error
     * toast, clears the field and starts nothing; the right one opens AddContactActivity.
     */
    @Test
    public void storedPasswordMustBeTypedToGetIn() throws Exception {
        SharedPreferenceUtils.setString(app(), "fangdaomima", MD5Utils.md5("1234"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.shoujifangdaoClicked(null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ShoujiFangdaoLoginActivity.class.getName(), intent.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(ShoujiFangdaoLoginActivity.class, intent).setup().get();
        EditText password = (EditText) login.findViewById(R.id.et_fangdaologin_password);

        password.setText("9999");
        click(login.getWindow().getDecorView(), "登录");
        assertEquals("密码错误！", ShadowToast.getTextOfLatestToast());
        assertEquals("", password.getText().toString());
        // No activity was recorded as started after the failed attempt.
        assertNull(shadowOf(login).getNextStartedActivity());

        password.setText("1234");
        click(login.getWindow().getDecorView(), "登录");
        assertEquals(AddContactActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Uses one provider row with number "5556" and a stored contact "5554". The field starts with
     * the stored number. Picking the first row replaces it, and leaving a second picker by its
     * back button keeps it. Saving stores the number and texts it; a later save with the box
     * unchecked sends nothing.
     */
    @Test
    public void urgentContactIsPickedSavedAndTexted() {
        AppTestSupport.provide(ContactsContract.AUTHORITY, new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER }, new Object[] { "妈妈", "5556" });
        SharedPreferenceUtils.setString(app(), "urgentcontact", "5554");
        AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class).setup().get();
        EditText number = (EditText) add.findViewById(R.id.et_addcontact_phonenumber);
        // The field is pre-filled from the "urgentcontact" preference.
        assertEquals("5554", number.getText().toString());

        click(add.getWindow().getDecorView(), "选择联系人");
        // The picker was started for a result. Its intent is reused both to build ContactList and
        // to deliver the result back.
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        ContactList list = Robolectric.buildActivity(ContactList.class, pick).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.lv_contact_list);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // receiveResult passes the picker's result code and data to the waiting screen, as
        // onActivityResult would.
        shadowOf(add).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("5556", number.getText().toString());
        // Leaving the picker by its own back button keeps the number.
        ContactList left = Robolectric.buildActivity(ContactList.class, pick).setup().get();
        click(left.getWindow().getDecorView(), "返回");
        shadowOf(add).receiveResult(pick, shadowOf(left).getResultCode(), shadowOf(left).getResultIntent());
        assertEquals("5556", number.getText().toString());

        click(add.getWindow().getDecorView(), "保存");
        assertEquals("5556", stored("urgentcontact"));
        // The box starts checked here, so saving also texts the saved number.
        assertEquals("5556", sms().getLastSentTextMessageParams().getDestinationAddress());
        assertTrue(add.isFinishing());

        // Cleared so the next null check reflects only the second save.
        sms().clearLastSentTextMessageParams();
        AddContactActivity again = Robolectric.buildActivity(AddContactActivity.class).setup().get();
        ((CheckBox) again.findViewById(R.id.cb_addcontact_sendmessage)).setChecked(false);
        click(again.getWindow().getDecorView(), "保存");
        // With the box unchecked, saving sends no text.
        assertNull(sms().getLastSentTextMessageParams());
        AddContactActivity third = Robolectric.buildActivity(AddContactActivity.class).setup().get();
        // The unchecked state comes back on a new screen, so it was persisted; the next line
        // checks the box again.
        assertFalse(((CheckBox) third.findViewById(R.id.cb_addcontact_sendmessage)).isChecked());
        ((CheckBox) third.findViewById(R.id.cb_addcontact_sendmessage)).setChecked(true);
    }

    /**
     * Drives the two settings rows. The service row stops a FangDaoService that is running and, on
     * a second click, starts it again with a notification, toggling "openfangdaoservice" each
     * time. The SIM row refuses while no urgent contact is set; after one is set, it binds the
     * current serial and starts BootReceiverService, and a further click unbinds.
     */
    @Test
    public void settingsSwitchTheServiceAndBindTheSim() {
        ShoujifangdaoSettingActivity settings = Robolectric.buildActivity(ShoujifangdaoSettingActivity.class).setup().get();
        View service = settings.findViewById(R.id.setting_fangdao_service);
        View sim = settings.findViewById(R.id.setting_sendmessage_tocontact);
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);

        // Reporting FangDaoService as running makes the first click take the stop branch.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app(), FangDaoService.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        service.performClick();
        assertEquals(FangDaoService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        // Reading with true as the default proves false was actually written, not just missing.
        assertFalse(SharedPreferenceUtils.getBoolean(app(), "openfangdaoservice", true));
        service.performClick();
        assertTrue(startedServices().contains(".service.FangDaoService"));
        // After the restart, a notification with id 0 must exist.
        assertNotNull(shadowOf(notifications).getNotification(0));
        assertTrue(SharedPreferenceUtils.getBoolean(app(), "openfangdaoservice", false));

        sim.performClick();
        assertEquals("请先设置好紧急联系人！", ShadowToast.getTextOfLatestToast());
        // Refused: the switch was written as false, not left unset.
        assertFalse(SharedPreferenceUtils.getBoolean(app(), "simsendmessag", true));

        SharedPreferenceUtils.setString(app(), "urgentcontact", "5554");
        // The settings screen binds this serial under "siminfo".
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setSimSerialNumber("89860001");
        sim.performClick();
        assertEquals("89860001", stored("siminfo"));
        assertTrue(SharedPreferenceUtils.getBoolean(app(), "simsendmessag", false));
        assertTrue(startedServices().contains(".service.BootReceiverService"));
        sim.performClick();
        // Unbinding leaves "" in "siminfo" rather than the old serial.
        assertEquals("", stored("siminfo"));
        assertFalse(SharedPreferenceUtils.getBoolean(app(), "simsendmessag", true));
    }

    /**
     * With "5554" as the urgent contact, starting FangDaoService asks for device admin. A plain
     * message from the contact and a command from another number both pass through with no reply.
     * "定位" replies according to the location available, "响铃" raises the alarm volume to its
     * maximum, and "数据清除" either replies or wipes depending on admin state.
     */
    @Test
    public void commandsFromTheUrgentContactAreCarriedOutAndHidden() {
        SharedPreferenceUtils.setString(app(), "urgentcontact", "5554");
        Robolectric.setupService(FangDaoService.class);
        // No admin is active in a fresh test, so onCreate opens the ACTION_ADD_DEVICE_ADMIN
        // screen.
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowOf(app()).getNextStartedActivity().getAction());

        // true here means the message was not aborted: "你好" is not a command.
        assertTrue(receiveSms("5554", "你好"));
        assertTrue(receiveSms("5559", "定位"));
        // The command from 5559 was ignored, so no reply went out.
        assertNull(sms().getLastSentTextMessageParams());

        assertFalse(receiveSms("5554", "定位"));
        // Neither provider has a fix yet.
        assertEquals("暂时无法获取手机位置", sms().getLastSentTextMessageParams().getText());
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(39.9);
        location.setLongitude(116.4);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        assertFalse(receiveSms("5554", "定位"));
        // Only the network provider has a fix, so it is used. With no geocoder answer, the reply
        // gives longitude 116.4 before latitude 39.9.
        assertEquals("手机位置：经度116.4，纬度39.9", sms().getLastSentTextMessageParams().getText());
        Address address = new Address(Locale.SIMPLIFIED_CHINESE);
        address.setAddressLine(0, "北京市东城区");
        AppTestSupport.ShadowOneAnswerGeocoder.addresses.add(address);
        assertFalse(receiveSms("5554", "定位"));
        assertEquals("5554", sms().getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("手机位置：北京市东城区", sms().getLastSentTextMessageParams().getText());

        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // Starting at volume 1 means that reaching the maximum proves playAlarm raised it.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 1, 0);
        assertFalse(receiveSms("5554", "响铃"));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM));

        DevicePolicyManager dpm = (DevicePolicyManager) app().getSystemService(Context.DEVICE_POLICY_SERVICE);
        assertFalse(receiveSms("5554", "数据清除"));
        assertEquals("手机没有激活设备管理器，无法清除数据", sms().getLastSentTextMessageParams().getText());
        // With admin inactive there is no wipe; a reply is sent instead.
        assertEquals(0, shadowOf(dpm).getWipeCalledTimes());
        shadowOf(dpm).setActiveAdmin(new ComponentName(app(), FangDaoAdminReceiver.class));
        assertFalse(receiveSms("5554", "数据清除"));
        // After activating the same admin component, the command wipes exactly once.
        assertEquals(1, shadowOf(dpm).getWipeCalledTimes());
    }

    /**
     * BootReceiverService texts only when the switch is on and the serials differ. The test also
     * checks that the boot broadcast starts the service.
     */
    @Test
    public void changedSimIsReportedToTheUrgentContact() {
        SharedPreferenceUtils.setString(app(), "urgentcontact", "5554");
        SharedPreferenceUtils.setString(app(), "siminfo", "89860001");
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimSerialNumber("89860002");
        Robolectric.setupService(BootReceiverService.class);
        // The switch is off by default, so different serials send nothing.
        assertNull(sms().getLastSentTextMessageParams());

        SharedPreferenceUtils.setBoolean(app(), "simsendmessag", true);
        shadowOf(tm).setSimSerialNumber("89860001");
        Robolectric.setupService(BootReceiverService.class);
        // Switch on and the same serial: nothing is sent.
        assertNull(sms().getLastSentTextMessageParams());
        // A SIM whose serial reads null was bound as null, which reads back as "".
        shadowOf(tm).setSimSerialNumber(null);
        SharedPreferenceUtils.setString(app(), "siminfo", null);
        Robolectric.setupService(BootReceiverService.class);
        // A null serial maps to "", which equals the unset binding, so nothing is sent.
        assertNull(sms().getLastSentTextMessageParams());
        // Restores the binding for the mismatch case that follows.
        SharedPreferenceUtils.setString(app(), "siminfo", "89860001");

        shadowOf(tm).setSimSerialNumber("89860002");
        Robolectric.setupService(BootReceiverService.class);
        // Serial 89860002 against bound 89860001: the text goes to the urgent contact.
        assertEquals("5554", sms().getLastSentTextMessageParams().getDestinationAddress());

        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Runs the queued boot broadcast so BootCompletedReceiver can start the service before the
        // assertion.
        AppTestSupport.idle();
        assertEquals(BootReceiverService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }
}
