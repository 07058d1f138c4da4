/*
 * Settings screen with two SettingView switches. initView sets the showjiasucircle switch from the
 * "showjiasucircle" preference, which defaults to true. The showjiasucircle handler starts or
 * stops RocketService and updates the switch and the preference in the same step. The three are
 * kept in step only through that handler.
 */
package com.yz.mobilesafety.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.yz.mobilesafety.R;
import com.yz.mobilesafety.service.RocketService;
import com.yz.mobilesafety.tools.SettingView;
import com.yz.mobilesafety.utils.ServiceUtils;
import com.yz.mobilesafety.utils.SharedPreferenceUtils;

public class MainActivitySetting extends AppCompatActivity {

    SettingView sv_showjiasucircle;
    SettingView sv_opentongzhilan;
    /**
     * Recreated on each toggle; only its target class is needed to start or stop the service.
     */
    Intent rocketIntent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_activity_setting);
        initView();
    }

    private void initView() {
        sv_showjiasucircle = (SettingView) findViewById(R.id.sv_mainactivity_setting_show_jiasucircle);
        sv_opentongzhilan= (SettingView) findViewById(R.id.sv_mainactivity_setting_open_tongzhilan);

        //判断当前开关状态
        if(SharedPreferenceUtils.getBoolean(getApplicationContext(),"showjiasucircle",true)){
            sv_showjiasucircle.setCheckable(true);
        }else{
            sv_showjiasucircle.setCheckable(false);
        }

    }

    public void back(View view) {
        finish();
        overridePendingTransition(R.anim.keep_position, R.anim.push_right_out);
    }


    /**
     * Case by case: if the preference is true and RocketService is running, it stops the service,
     * unchecks the switch and stores false. If the preference is true but the service is not
     * running, nothing changes. If the preference is false, it starts the service, checks the
     * switch and stores true.
     */
    public void showjiasucircle(View view) {
        if (SharedPreferenceUtils.getBoolean(getApplicationContext(), "showjiasucircle", true)) {
            // The service is matched by its fully qualified class-name string, so this literal
            // must change if RocketService moves to another package.
            if (ServiceUtils.isServiceRunning(getApplicationContext(), "com.yz.mobilesafety.service.RocketService")) {
                sv_showjiasucircle.setCheckable(false);
                rocketIntent = new Intent(this, RocketService.class);
                stopService(rocketIntent);
                SharedPreferenceUtils.setBoolean(getApplicationContext(), "showjiasucircle", false);
            }
        } else {
            rocketIntent = new Intent(this, RocketService.class);
            startService(rocketIntent);
            sv_showjiasucircle.setCheckable(true);
            SharedPreferenceUtils.setBoolean(getApplicationContext(), "showjiasucircle", true);
        }
    }

    public void showtongzhilan(View view) {
    }

}
