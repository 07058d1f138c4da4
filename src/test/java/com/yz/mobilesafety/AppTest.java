/*
 * Drives the app's screens under Robolectric and checks which activity or service each launch or
 * tap starts. Each test builds one activity, taps views found by their visible text through
 * AppTestSupport.click, then pops the next started intent from that activity's shadow. The shadow
 * queues started intents in order and each read removes one, so every assertion sees the intent
 * produced by the tap just before it. The launch test also polls shared preferences that the
 * splash writes off the main thread, and it drains the application's started-service queue between
 * launches.
 */
package com.yz.mobilesafety;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yz.mobilesafety.activity.GuideActivity;
import com.yz.mobilesafety.activity.MainActivity;
import com.yz.mobilesafety.activity.ShowAuthorActivity;
import com.yz.mobilesafety.activity.ShowFeedbackActivity;
import com.yz.mobilesafety.activity.ShowMenuSettingsActivity;
import com.yz.mobilesafety.fragment.BingduChashaFragment;
import com.yz.mobilesafety.fragment.RuanjianguanjiaFragment;
import com.yz.mobilesafety.fragment.ShoujiFanghuFragment;
import com.yz.mobilesafety.fragment.ShoujijiasuFragment;
import com.yz.mobilesafety.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static com.yz.mobilesafety.AppTestSupport.app;
import static com.yz.mobilesafety.AppTestSupport.click;
import static com.yz.mobilesafety.AppTestSupport.nextScreen;
import static com.yz.mobilesafety.AppTestSupport.startSplash;
import static com.yz.mobilesafety.AppTestSupport.startedServices;
import static com.yz.mobilesafety.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch, guide, main screen, sliding menu, menu settings, feedback and author screens. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Pops the activity's next started intent and returns its component's short class name, which
     * drops the package prefix, e.g. ".activity.MainActivity". With nothing started,
     * getNextStartedActivity returns null and this throws a NullPointerException.
     */
    private static String opened(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void launchOpensTheGuideOnceThenTheMainScreen() throws Exception {
        // With a fresh preference store, the first launch's next screen is the guide.
        assertEquals(".activity.GuideActivity", nextScreen(startSplash()).getComponent().getShortClassName());
        // The flag is written off the main thread, so the test polls until it reads false. The
        // default of true makes a key that has not been written yet count as first use.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !SharedPreferenceUtils.getBoolean(app(), "firstuseTag", true);
            }
        });
        // The list comparison is order-sensitive and startedServices keeps start order, so all
        // seven services must start in exactly this sequence.
        assertEquals(Arrays.asList(".service.FangDaoService", ".service.ShowPhoneTypeAndLocationService",
                ".service.BootReceiverService", ".service.ShutdownService", ".service.LiuliangTongjiService",
                ".service.HeimingdanTelSmsService", ".service.RocketService"), startedServices());

        // Turning these two preferences off before the second launch shows that each one gates one
        // service, while HeimingdanTelSmsService still starts.
        SharedPreferenceUtils.setBoolean(app(), "openfangdaoservice", false);
        SharedPreferenceUtils.setBoolean(app(), "showjiasucircle", false);
        // The first-use flag is now false, so the splash goes straight to MainActivity.
        assertEquals(".activity.MainActivity", nextScreen(startSplash()).getComponent().getShortClassName());
        // The earlier call drained the queue, so this list holds only services started by the
        // second launch.
        List<String> services = startedServices();
        assertFalse(services.contains(".service.FangDaoService"));
        assertFalse(services.contains(".service.RocketService"));
        assertTrue(services.contains(".service.HeimingdanTelSmsService"));
    }

    @Test
    public void guideButtonOpensTheMainScreen() {
        // setup() runs create, start, postCreate, resume and visible, so the views are attached
        // and can be clicked.
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        click(guide.getWindow().getDecorView(), "进入手机卫士");
        assertEquals(".activity.MainActivity", opened(guide));
        // The guide finishes itself after starting the main screen.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void mainScreenSwapsToolsAndOpensScreensAndMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView motto = (TextView) main.findViewById(R.id.tv_main_everyday_motto);
        // A typeface other than the default shows the motto view was given a custom font.
        assertNotEquals(Typeface.DEFAULT, motto.getTypeface());
        String[] tools = { "手机加速", "软件管家", "病毒查杀", "手机防护" };
        Class<?>[] fragments = { ShoujijiasuFragment.class, RuanjianguanjiaFragment.class,
                BingduChashaFragment.class, ShoujiFanghuFragment.class };
        // Labels are searched from the container's parent, which is also the view whose
        // translationX moves when the menu opens.
        View content = (View) main.findViewById(R.id.fl_main_fragment).getParent();
        for (int i = 0; i < tools.length; i++) {
            click(content, tools[i]);
            // Labels and fragment classes are paired by index, and the class must match exactly.
            assertEquals(fragments[i], main.getFragmentManager().findFragmentById(R.id.fl_main_fragment).getClass());
        }
        String[] buttons = { "手机防盗", "流量统计", "通讯卫士", "缓存清理", "设置" };
        String[] screens = { ".activity.ShoujiFangdaoMiMaSetActivity", ".activity.LiuliangtongjiMainActivity",
                ".activity.TongXunWeiShiActivity", ".activity.HuanCunQingLiActivity", ".activity.MainActivitySetting" };
        // opened pops each intent, so every loop pass sees only the intent from its own button.
        for (int i = 0; i < buttons.length; i++) {
            click(content, buttons[i]);
            assertEquals(screens[i], opened(main));
        }

        click(content, "菜单");
        // Opening the menu slides the content right, which gives a positive translationX.
        assertTrue(content.getTranslationX() > 0);
        main.findViewById(R.id.tv_menusettings).performClick();
        assertEquals(".activity.ShowMenuSettingsActivity", opened(main));
        main.findViewById(R.id.tv_menufeedback).performClick();
        assertEquals(".activity.ShowFeedbackActivity", opened(main));
        main.findViewById(R.id.tv_menuauthor).performClick();
        assertEquals(".activity.ShowAuthorActivity", opened(main));
    }

    @Test
    public void menuSettingsOpenTheThreeSettingsScreens() {
        Activity settings = Robolectric.buildActivity(ShowMenuSettingsActivity.class).setup().get();
        // Each of the three taps starts exactly one screen, read and removed by opened before the
        // next tap.
        click(settings.getWindow().getDecorView(), "防盗设置");
        assertEquals(".activity.ShoujifangdaoSettingActivity", opened(settings));
        click(settings.getWindow().getDecorView(), "首页设置");
        assertEquals(".activity.MainActivitySetting", opened(settings));
        click(settings.getWindow().getDecorView(), "通讯卫士设置");
        assertEquals(".activity.TongxunweishiSettingActivity", opened(settings));
    }

    @Test
    public void feedbackGoesToAMailChooserAndCanBeCleared() {
        Activity feedback = Robolectric.buildActivity(ShowFeedbackActivity.class).setup().get();
        EditText problem = (EditText) feedback.findViewById(R.id.et_feedbackproblem);
        // The padding checks that the sent body is trimmed: "  闪退了  " must arrive as "闪退了".
        problem.setText("  闪退了  ");
        click(feedback.getWindow().getDecorView(), "发送");
        // Send wraps the mail intent in a chooser, so the SENDTO intent is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("闪退了", mail.getStringExtra(Intent.EXTRA_TEXT));

        click(feedback.getWindow().getDecorView(), "清空");
        // After clearing, a second send still opens a chooser, and its mail body is the empty
        // string, not null.
        assertEquals("", problem.getText().toString());
        click(feedback.getWindow().getDecorView(), "发送");
        mail = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void authorScreenClosesOnBack() {
        Activity author = Robolectric.buildActivity(ShowAuthorActivity.class).setup().get();
        // find needs an exact match of a whole TextView's text, so the label and the address must
        // sit in one view.
        assertTrue(AppTestSupport.find(author.getWindow().getDecorView(), "反馈邮箱：feedback@mail.example") != null);
        click(author.getWindow().getDecorView(), "返回");
        // The back label's tap finishes the activity.
        assertTrue(author.isFinishing());
    }
}
