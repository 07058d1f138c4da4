package com.yz.mobilesafety;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.yz.mobilesafety.activity.GuideActivity;
import com.yz.mobilesafety.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone does: SplashActivity from the launcher intent, then the screen it
 * opens (the guide on first use), then MainActivity through the guide's button. Each screen is
 * written as a PNG under target/screens/. Run with: mvn -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        // Each screen is built from the intent the one before it started, so it gets the same
        // extras as on a phone.
        Activity splash = AppTestSupport.startSplash();
        screen(splash, "1-splash");
        Intent next = AppTestSupport.nextScreen(splash);
        System.out.println("Splash opened: " + next.getComponent().getClassName());
        Activity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        screen(guide, "2-guide");
        guide.findViewById(R.id.btn_guide_enter).performClick();
        // This is null if the click started nothing, and the next line then fails with a
        // NullPointerException.
        Intent main = shadowOf(guide).getNextStartedActivity();
        System.out.println("Guide opened: " + main.getComponent().getClassName());
        Activity mainActivity = Robolectric.buildActivity(
                com.yz.mobilesafety.activity.MainActivity.class, main).setup().get();
        screen(mainActivity, "3-main");
    }

    private static void screen(Activity activity, String name) throws Exception {
        // Runs the main looper's pending messages first, so posted work is done before the screen
        // is drawn.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        File dir = new File("target/screens");
        // The result is ignored because the folder may already exist; if it cannot be made, the
        // stream below throws.
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            AppTestSupport.draw(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + activity.getClass().getSimpleName() + " -> " + file);
    }
}
