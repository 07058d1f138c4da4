/*
 * Launch screen that plays a grow-and-fade-in animation on ll_splash and then moves on. When the
 * animation ends, a worker thread starts the background services allowed by preference flags,
 * waits 2.5 s and opens GuideActivity on first use or MainActivity after that. initAnimation must
 * run before initEvent, because initEvent attaches its listener to the AnimationSet that
 * initAnimation fills. initProgressBar posts PBVALUE messages with counts 1 to 101 to mhandler.
 */
package com.yz.mobilesafety.activity;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yz.mobilesafety.R;
import com.yz.mobilesafety.domain.UrlBean;
import com.yz.mobilesafety.service.BootReceiverService;
import com.yz.mobilesafety.service.FangDaoService;
import com.yz.mobilesafety.service.HeimingdanTelSmsService;
import com.yz.mobilesafety.service.LiuliangTongjiService;
import com.yz.mobilesafety.service.RocketService;
import com.yz.mobilesafety.service.ShowPhoneTypeAndLocationService;
import com.yz.mobilesafety.service.ShutdownService;
import com.yz.mobilesafety.utils.NotificationUtils;
import com.yz.mobilesafety.utils.SharedPreferenceUtils;
import com.yz.mobilesafety.utils.ThreadUtils;

public class SplashActivity extends AppCompatActivity {

    LinearLayout ll_splash;
    /**
     * Values for Message.what, used to tell mhandler's messages apart.
     */
    private static final int PBVALUE=1;
    private static final int DIALOGSHOW=2;

    ProgressBar pb_splash_download;
    //显示进度条上显示进度的百分比
    TextView tv_splash_pb_value;

    private RotateAnimation rotateAnimation;
    private ScaleAnimation scaleAnimation;
    private AlphaAnimation alphaAnimation;
    private AnimationSet animationSet;
    //软件升级新版本修改。json格式文件的bean
    UrlBean jsonBean;
    ProgressBar pb_splash;

    /**
     * Built with the no-argument constructor on the main thread, so it binds to the main looper
     * and handleMessage runs on the UI thread even when the messages come from a worker.
     */
    Handler mhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PBVALUE:
                    break;
            }

            super.handleMessage(msg);
        }

    };
    //定时器
    AlarmManager mAlarmManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initView();
        initEvent();
    }

    //手机防盗、查看归属地服务等常用后台服务在这边统一开启
    private void initService() {
        //手机防盗服务。没有开启防盗服务则不需要
        if(SharedPreferenceUtils.getBoolean(getApplicationContext(),"openfangdaoservice",true)){
            Intent fangdaoIntent=new Intent(this,FangDaoService.class);
            startService(fangdaoIntent);
            NotificationUtils.createNoticification(getApplicationContext(),"防盗服务已经开启",
                    "您已经开启了防盗服务，手机丢失可以通过紧急联系人进行控制，如果想取消，请在点击此处！",0);
        }
        //查看归属地
        if(SharedPreferenceUtils.getBoolean(getApplicationContext(),"showphonelocation",true)){
            Intent showLocationIntent=new Intent(this,ShowPhoneTypeAndLocationService.class);
            //开启显示号码的归属地
            startService(showLocationIntent);
        }
        //手机打开自启
        Intent bootIntent=new Intent(this,BootReceiverService.class);
        //执行BootReceiverService里面的代码
        startService(bootIntent);
        Intent shutdownIntent=new Intent(this,ShutdownService.class);
        startService(shutdownIntent);
        //流量统计服务
        Intent liuliangtongjiIntent=new Intent(this,LiuliangTongjiService.class);
        startService(liuliangtongjiIntent);

        //黑名单拦截服务
        if(SharedPreferenceUtils.getBoolean(getApplicationContext(),"openheimingdanlanjie",true)){
            //打开黑名单拦截服务
            Intent intent=new Intent(this,HeimingdanTelSmsService.class);
            startService(intent);
            // Notification id 1 is shared with TongXunWeiShiActivity's initService, so posting
            // from both places replaces one notification instead of stacking two.
            NotificationUtils.createNoticification(getApplicationContext(),"黑名单拦截服务",
                    "黑名单电话短信拦截已开启，点击此处关闭",1);
        }
        if(SharedPreferenceUtils.getBoolean(getApplicationContext(),"showjiasucircle",true)){
         //开启一键加速服务
            Intent intent=new Intent(this, RocketService.class);
            startService(intent);
        }
    }


    /**
     * 初始化相关参数
     */
    private void initView() {
        ll_splash=(LinearLayout)findViewById(R.id.ll_splash);
        // Passing false lets each child keep its own interpolator instead of sharing the set's.
        animationSet=new AnimationSet(false);
        initAnimation();

    }

    private void initEvent() {
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                    // The work runs on a worker thread so that the 2.5 s sleep does not block the
                    // UI thread. startActivity and finish are called from that same thread.
                    ThreadUtils.runInThread(new Runnable() {
                        @Override
                        public void run() {
                            //初始化后台服务
                            initService();
                            // The animation runs for 5000 ms and this adds 2500 ms, so the splash
                            // shows for about 7.5 s before the next screen opens.
                            SystemClock.sleep(2500);
                            //如果软件是第一次使用，跳到用户使用指导，否则跳到首页
                            if(SharedPreferenceUtils.getBoolean(getApplicationContext(),"firstuseTag",true)){
                                Intent intent=new Intent(SplashActivity.this,GuideActivity.class);
                                startActivity(intent);
                                finish();
                                //修改为不是第一次使用该软件
                                SharedPreferenceUtils.setBoolean(getApplicationContext(),"firstuseTag",false);
                            } else {
                                   //正式进入首页
                                Intent intent=new Intent(SplashActivity.this,MainActivity.class);
                                startActivity(intent);
                                finish();
                            }

                        }
                    });

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 闪屏界面的动画效果
     */
    private void initAnimation() {
        //渐变动画
        alphaAnimation=new AlphaAnimation(0.1f,1.0f);
        alphaAnimation.setDuration(2000);
        alphaAnimation.setFillAfter(true);
        //放大动画
        scaleAnimation=new ScaleAnimation(0,1,0,1,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        scaleAnimation.setDuration(2000);
        scaleAnimation.setFillAfter(true);
        //给动画集合
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setFillAfter(true);
        // An AnimationSet's duration is pushed down to its children, so the 2000 ms set on each
        // child is overridden and both run for 5000 ms.
        animationSet.setDuration(5000);
        //启动动画
        ll_splash.setAnimation(animationSet);
        animationSet.start();

    }
    /**进度条
     */
    private void initProgressBar() {
            ThreadUtils.runInThread(new Runnable() {
                @Override
                public void run() {

                    // Sends 101 messages 50 ms apart, about 5 s in all, with the count boxed as an
                    // Integer in obj; for example the last message carries 101.
                    for (int i=1;i<=101;i++) {
                        Message msg = Message.obtain();
                        msg.what=PBVALUE;
                        msg.obj =i;
                        mhandler.sendMessage(msg);
                        //这里是为了控制sleep的速度。
                        SystemClock.sleep(50);
                    }
                }
            });
    }

}
