/*
 * Settings screen that ties three switches to three background services: blacklist call and SMS
 * blocking, spam SMS blocking, and caller type and location display. Each switch pairs a
 * SettingView field, a SharedPreferences boolean key and a service class. When the screen is
 * created, initView reads each key and starts or stops the matching service. Each click handler
 * flips its switch, writes the key and starts or stops the service in the same way. The blacklist
 * feature also posts or cancels notification id 1 along with its service.
 */
package com.yz.mobilesafety.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.yz.mobilesafety.R;
import com.yz.mobilesafety.service.HeimingdanTelSmsService;
import com.yz.mobilesafety.service.LajiduanxinService;
import com.yz.mobilesafety.service.ShowPhoneTypeAndLocationService;
import com.yz.mobilesafety.tools.SettingView;
import com.yz.mobilesafety.utils.NotificationUtils;
import com.yz.mobilesafety.utils.ServiceUtils;
import com.yz.mobilesafety.utils.SharedPreferenceUtils;

public class TongxunweishiSettingActivity extends AppCompatActivity {

    /**
     * These switch views are set in assignViews and stay null until initView runs, so every later
     * use depends on onCreate having called it first.
     */
    private SettingView mSvTongxunweishiOpenhemingdanlanjie;
    private SettingView mSvTongxunweishiOpenlajiduanxinlanjie;
    private SettingView mSvTongxunweishiShowphonelocation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tongxunweishi_setting);
        // Order matters here: initView needs the layout set above to find its views, and initEvent
        // attaches listeners to the fields that initView fills.
        initView();
        initData();
        initEvent();

    }

    private void assignViews() {
        mSvTongxunweishiOpenhemingdanlanjie = (SettingView) findViewById(R.id.sv_tongxunweishi_openhemingdanlanjie);
        mSvTongxunweishiOpenlajiduanxinlanjie = (SettingView) findViewById(R.id.sv_tongxunweishi_openlajiduanxinlanjie);
        mSvTongxunweishiShowphonelocation = (SettingView) findViewById(R.id.sv_tongxunweishi_showphonelocation);

    }


    private void initView() {
        assignViews();
        // A missing key defaults to true, so on a fresh install all three services are started and
        // their switches checked. Calling startService on a service that is already running
        // delivers another start request rather than creating a second instance.
        if (SharedPreferenceUtils.getBoolean(getApplicationContext(), "openheimingdanlanjie", true)) {
            mSvTongxunweishiOpenhemingdanlanjie.setCheckable(true);
            //打开黑名单拦截 开启服务
            Intent heimingdanIntent = new Intent(TongxunweishiSettingActivity.this, HeimingdanTelSmsService.class);
            startService(heimingdanIntent);
            //弹出通知
            NotificationUtils.createNoticification(getApplicationContext(), "黑名单拦截服务", "黑名单电话短信拦截已开启，点击此处关闭", 1);
        } else {
            //如果服务正在运行，那么需要停止服务
            if (ServiceUtils.isServiceRunning(getApplicationContext(), "com.yz.mobilesafety.service.HeimingdanTelSmsService")) {
                // This branch runs only when the key is false and ServiceUtils reports the service
                // running by its full class name. That string must match the service's package and
                // class, or this stop path never runs.
                mSvTongxunweishiOpenhemingdanlanjie.setCheckable(false);
                //关闭黑名单拦截 停止服务
                Intent heimingdanIntent = new Intent(TongxunweishiSettingActivity.this, HeimingdanTelSmsService.class);
                // Stopping the service is paired with cancelling notification id 1, the same id
                // used when it was posted, so the notice does not outlive the service.
                stopService(heimingdanIntent);
                //关闭掉通知
                NotificationUtils.cancleNotification(getApplicationContext(), 1);
            }
        }
        // Spam SMS blocking follows the same pattern under the key openlajiduanxinlanjie, without
        // a notification.
        if (SharedPreferenceUtils.getBoolean(getApplicationContext(), "openlajiduanxinlanjie", true)) {
            mSvTongxunweishiOpenlajiduanxinlanjie.setCheckable(true);
            //打开垃圾短信拦截
            Intent lajiduanxinIntent = new Intent(TongxunweishiSettingActivity.this, LajiduanxinService.class);
            startService(lajiduanxinIntent);
        } else {
            if (ServiceUtils.isServiceRunning(getApplicationContext(), "com.yz.mobilesafety.service.LajiduanxinService")) {
                mSvTongxunweishiOpenlajiduanxinlanjie.setCheckable(false);
                //关闭垃圾短信拦截
                Intent lajiduanxinIntent = new Intent(TongxunweishiSettingActivity.this, LajiduanxinService.class);
                stopService(lajiduanxinIntent);
            }

        }

        // Location display uses the key showphonelocation, which also defaults to true and posts
        // no notification.
        if (SharedPreferenceUtils.getBoolean(getApplicationContext(), "showphonelocation", true)) {
            mSvTongxunweishiShowphonelocation.setCheckable(true);
            //电话归属地显示
            Intent phoneLocationIntent = new Intent(TongxunweishiSettingActivity.this, ShowPhoneTypeAndLocationService.class);
            startService(phoneLocationIntent);
        } else {
            if (ServiceUtils.isServiceRunning(getApplicationContext(), "com.yz.mobilesafety.service.ShowPhoneTypeAndLocationService")) {
                mSvTongxunweishiShowphonelocation.setCheckable(false);
                //关闭电话归属地显示
                Intent phoneLocationIntent = new Intent(TongxunweishiSettingActivity.this, ShowPhoneTypeAndLocationService.class);
                stopService(phoneLocationIntent);
            }

        }
    }

    /**
     * Has no body; onCreate calls it between initView and initEvent.
     */
    private void initData() {
    }

    /**
     * Each listener picks its direction from the switch's current state through getCheckable, not
     * from the stored preference. It then writes the new value to the same key initView reads, so
     * the next launch restores it. Example: with the key unset, initView checks the switch; a
     * click writes false and stops the service; on reopening, initView takes the off branch.
     */
    private void initEvent() {
        //开启黑名单拦截处理
        mSvTongxunweishiOpenhemingdanlanjie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否开启
                if (mSvTongxunweishiOpenhemingdanlanjie.getCheckable()) {
                    //已开启，那么关闭黑名单拦截
                    SharedPreferenceUtils.setBoolean(getApplicationContext(), "openheimingdanlanjie", false);
                    // The key is written before the service is stopped, so the choice is saved
                    // even if no service instance is running.
                    mSvTongxunweishiOpenhemingdanlanjie.setCheckable(false);

                    //关闭掉黑名单电话短信拦截的服务
                    Intent heimingdanIntent = new Intent(TongxunweishiSettingActivity.this, HeimingdanTelSmsService.class);
                    stopService(heimingdanIntent);
                    //关闭掉通知
                    NotificationUtils.cancleNotification(getApplicationContext(), 1);
                } else {
                    //未开启，那么开启黑名单拦截
                    SharedPreferenceUtils.setBoolean(getApplicationContext(), "openheimingdanlanjie", true);
                    mSvTongxunweishiOpenhemingdanlanjie.setCheckable(true);
                    //开启黑名单电话短信拦截的服务
                    Intent heimingdanIntent = new Intent(TongxunweishiSettingActivity.this, HeimingdanTelSmsService.class);
                    // Notification id 1 matches the id cancelled in the off branch and in
                    // initView.
                    startService(heimingdanIntent);
                    //提醒已经开启了
                    NotificationUtils.createNoticification(getApplicationContext(), "黑名单拦截服务", "黑名单电话短信拦截已开启，点击此处关闭", 1);
                }
            }
        });

        //垃圾短信拦截
        mSvTongxunweishiOpenlajiduanxinlanjie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先判断是否开启
                if (mSvTongxunweishiOpenlajiduanxinlanjie.getCheckable()) {
                    //关闭拦截
                    SharedPreferenceUtils.setBoolean(getApplicationContext(), "openlajiduanxinlanjie", false);
                    mSvTongxunweishiOpenlajiduanxinlanjie.setCheckable(false);
                    //关闭拦截服务
                    Intent lajiduanxinIntent = new Intent(TongxunweishiSettingActivity.this, LajiduanxinService.class);
                    stopService(lajiduanxinIntent);
                } else {
                    //开启拦截
                    SharedPreferenceUtils.setBoolean(getApplicationContext(), "openlajiduanxinlanjie", true);
                    mSvTongxunweishiOpenlajiduanxinlanjie.setCheckable(true);
                    //开始拦截
                    Intent lajiduanxinIntent = new Intent(TongxunweishiSettingActivity.this, LajiduanxinService.class);
                    startService(lajiduanxinIntent);
                }
            }
        });

        //判断是否打开电话归属地显示
        mSvTongxunweishiShowphonelocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the other two switches; no notification is shown for location
                // display.
                if (mSvTongxunweishiShowphonelocation.getCheckable()) {
                    //关闭掉电话归属地显示
                    SharedPreferenceUtils.setBoolean(getApplicationContext(), "showphonelocation", false);
                    mSvTongxunweishiShowphonelocation.setCheckable(false);
                    //关闭掉电话归属地服务
                    Intent phoneLocationIntent = new Intent(TongxunweishiSettingActivity.this, ShowPhoneTypeAndLocationService.class);
                    stopService(phoneLocationIntent);
                } else {
                    //开启电话显示
                    SharedPreferenceUtils.setBoolean(getApplicationContext(), "showphonelocation", true);
                    mSvTongxunweishiShowphonelocation.setCheckable(true);
                    //开启电话归属地服务
                    Intent phoneLocationIntent = new Intent(TongxunweishiSettingActivity.this, ShowPhoneTypeAndLocationService.class);
                    startService(phoneLocationIntent);
                }
            }
        });
    }

    //返回
    public void back(View view) {
        // overridePendingTransition must come right after finish to replace the default exit
        // animation of this screen.
        finish();
        overridePendingTransition(R.anim.keep_position, R.anim.push_right_out);
    }

}
