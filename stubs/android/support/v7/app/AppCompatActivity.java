/*
 * Stand-in for the support library's AppCompatActivity (not served on Maven Central): a plain
 * Activity, since the screens call only Activity's own members.
 */
package android.support.v7.app;

import android.app.Activity;

/**
 * Unlike AppCompat, this accepts any theme and has no support action bar.
 */
public class AppCompatActivity extends Activity {
}
