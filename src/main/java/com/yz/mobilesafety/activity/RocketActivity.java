/*
 * Short-lived screen that plays an alpha animation on the iv_activity_smog image, then closes
 * itself about one second after creation, from a background thread.
 */
package com.yz.mobilesafety.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import com.yz.mobilesafety.R;

public class RocketActivity extends Activity {
    private ImageView mIvActivitySmog;

    private void assignViews() {
        mIvActivitySmog = (ImageView) findViewById(R.id.iv_activity_smog);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rocket);
        assignViews();
        // Both alpha animations are added with no start offset, so they run over the same 2000 ms
        // rather than one after the other. The true argument makes them share the set's
        // interpolator.
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(2000);
        AlphaAnimation fadeOut = new AlphaAnimation(1,0);
        fadeOut.setDuration(2000);
        set.addAnimation(fadeIn);
        set.addAnimation(fadeOut);
        mIvActivitySmog.setAnimation(set);
        set.startNow();

        // The one-second sleep runs off the main thread so the UI keeps drawing during the wait.
        // The activity therefore finishes before the 2000 ms animation ends.
        new Thread() {
            @Override
            public void run() {
                SystemClock.sleep(1000);
                    RocketActivity.this.finish();
            }
        }.start();
    }




}
