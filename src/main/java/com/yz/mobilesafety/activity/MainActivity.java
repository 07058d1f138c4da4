/*
 * Home screen that hosts a left sliding menu and swaps fragments in the fl_main_fragment
 * container; its other click handlers start separate activities with custom transitions. onCreate
 * gets the framework FragmentManager before initView, because setDefaultFragment needs it to place
 * ShoujiFanghuFragment in the container at start. initView sets the content view first and builds
 * the SlidingMenu before initSlidingMenuEvent looks up the three menu text views. The
 * shoujifangdao handler branches on the stored "fangdaomima" preference to choose between two
 * activities.
 */
package com.yz.mobilesafety.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.yz.mobilesafety.R;
import com.yz.mobilesafety.fragment.BingduChashaFragment;
import com.yz.mobilesafety.fragment.RuanjianguanjiaFragment;
import com.yz.mobilesafety.fragment.ShoujiFanghuFragment;
import com.yz.mobilesafety.fragment.ShoujijiasuFragment;
import com.yz.mobilesafety.utils.SharedPreferenceUtils;

public class MainActivity extends AppCompatActivity {


    TextView mTvMenusettings;
    TextView mTvMenufeedback;
    TextView mTvMenuauthor;
    /**
     * The android.app FragmentManager, not the support-library one; it is set in onCreate before
     * any transaction begins.
     */
    FragmentManager fm;
    /**
     * Each of these fields holds only the most recently created instance, since every tab click
     * builds a new fragment.
     */
    ShoujiFanghuFragment fragment_shoujifanghu;
    RuanjianguanjiaFragment fragment_ruanjianguanjia;
    BingduChashaFragment fragment_bingduchasha;
    /**
     * Built in initSlidingmenu; showmenu checks it for null before opening it.
     */
    SlidingMenu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fm = getFragmentManager();
        initView();
    }

    private void initView() {
        setContentView(R.layout.activity_main);


        initSlidingmenu();
        initSlidingMenuEvent();
        setDefaultFragment();
    }


    private void initSlidingMenuEvent() {
        mTvMenusettings = (TextView) findViewById(R.id.tv_menusettings);
        mTvMenufeedback = (TextView) findViewById(R.id.tv_menufeedback);
        mTvMenuauthor = (TextView) findViewById(R.id.tv_menuauthor);

        // Each of the three menu entries starts its own activity with the default transition,
        // unlike the home buttons, which override it.
        mTvMenusettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,ShowMenuSettingsActivity.class);
                startActivity(intent);
            }
        });
        mTvMenufeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,ShowFeedbackActivity.class);
                startActivity(intent);

            }
        });
        mTvMenuauthor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,ShowAuthorActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initSlidingmenu() {
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.LEFT);
        // Full-screen touch mode lets a swipe anywhere over the content open the menu.
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        // Sets a partial fade of the menu while it slides, on the library's 0-to-1 scale.
        menu.setFadeDegree(0.35f);
        menu.setMenu(R.layout.menu);
        // SLIDING_CONTENT moves only the content area, so the action bar stays in place while the
        // menu opens.
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
    }

    /**
     * Replaces whatever sits in the container with a new ShoujiFanghuFragment. It runs at start
     * and from shoujifanghuClicked, so returning to this tab always builds a fresh instance.
     */
    private void setDefaultFragment() {
        FragmentTransaction transaction = fm.beginTransaction();
        fragment_shoujifanghu = new ShoujiFanghuFragment();
        // replace leaves at most one fragment in the container. No back-stack entry is added, so
        // Back leaves the activity instead of returning to the previous tab.
        transaction.replace(R.id.fl_main_fragment, fragment_shoujifanghu);
        transaction.commit();
    }

    public void shoujijiasuClicked(View view) {
        FragmentTransaction transaction = fm.beginTransaction();
        ShoujijiasuFragment shoujijiasuFragment = new ShoujijiasuFragment();
        transaction.replace(R.id.fl_main_fragment, shoujijiasuFragment);
        transaction.commit();

    }


    public void shoujifangdaoClicked(View v) {
        // A missing or empty fangdaomima value (default "") opens the set-up screen, and any
        // stored value opens the login screen. Both branches use the same push_down_in /
        // keep_position transition.
        if ("".equals(SharedPreferenceUtils.getString(getApplicationContext(), "fangdaomima", ""))) {
            Intent intent = new Intent(this, ShoujiFangdaoMiMaSetActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_down_in, R.anim.keep_position);
        } else {
            Intent intent = new Intent(this, ShoujiFangdaoLoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_down_in, R.anim.keep_position);

        }

    }

    public void liuliangtongjiClicked(View v) {

        Intent intent = new Intent(this, LiuliangtongjiMainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in,R.anim.keep_position);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void tongxunweishiClicked(View view) {
        Intent intent = new Intent(this, TongXunWeiShiActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in,R.anim.keep_position);
    }

    public void huancunqingliClicked(View view) {
        Intent intent = new Intent(this, HuanCunQingLiActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in,R.anim.keep_position);
    }

    public void shoujifanghuClicked(View view) {
        setDefaultFragment();
    }

    public void ruanjianguanjiaClicked(View view) {
        FragmentTransaction transaction = fm.beginTransaction();
        fragment_ruanjianguanjia = new RuanjianguanjiaFragment();
        transaction.replace(R.id.fl_main_fragment, fragment_ruanjianguanjia);
        transaction.commit();
    }

    public void bingduchashaClicked(View view) {
        FragmentTransaction transaction = fm.beginTransaction();
        fragment_bingduchasha = new BingduChashaFragment();
        transaction.replace(R.id.fl_main_fragment, fragment_bingduchasha);
        transaction.commit();
    }


    public void opensetting(View view) {
        Intent intent = new Intent(this, MainActivitySetting.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_right_in , R.anim.keep_position);
    }

    /**
     * The null guard makes a call before initSlidingmenu has run do nothing.
     */
    public void showmenu(View view) {
        if(menu !=null){
            menu.showMenu();
        }
    }


}
