/*
 * Settings screen for the anti-theft features, which keeps each toggle row in step with a
 * SharedPreferences flag and starts or stops the matching service. initView reads
 * "openfangdaoservice" (default true) and "simsendmessag" (default false) to set the two rows.
 * sendMessageToContact and openFangdao are the click handlers, and each branches on the row's
 * current getCheckable() state. Turning SIM-change messaging on needs a non-empty "urgentcontact",
 * then saves the current SIM serial under "siminfo" and starts BootReceiverService. Turning it off
 * clears "siminfo" and stops that service. The anti-theft toggle starts or stops FangDaoService
 * and posts or cancels notification id 0.
 */
package com.yz.mobilesafety.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

import com.yz.mobilesafety.R;
import com.yz.mobilesafety.service.BootReceiverService;
import com.yz.mobilesafety.service.FangDaoService;
import com.yz.mobilesafety.tools.SettingView;
import com.yz.mobilesafety.utils.NotificationUtils;
import com.yz.mobilesafety.utils.ServiceUtils;
import com.yz.mobilesafety.utils.SharedPreferenceUtils;

public class ShoujifangdaoSettingActivity extends AppCompatActivity {

    SettingView mSettingFangdaoService;
    SettingView mSettingAutoUpdate;
    SettingView mSettingSendmessageTocontact;
    /**
     * Kept so that UncheckSIM can stop the service started in checkSIMCard; it is rebuilt there
     * when null, because stopService matches on the component, not on the Intent instance.
     */
    Intent bootIntent;

    /**
     * Must run after setContentView, or findViewById finds nothing and returns null.
     */
    private void assignViews() {
        mSettingFangdaoService = (SettingView) findViewById(R.id.setting_fangdao_service);
        mSettingAutoUpdate = (SettingView) findViewById(R.id.setting_auto_update);
        mSettingSendmessageTocontact = (SettingView) findViewById(R.id.setting_sendmessage_tocontact);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shouji_fangdao_setting);
        initView();
        initEvent();
    }

    private void initEvent() {
    }

    /**去做判空，判断是否设置了紧急联系人
     * 没有设置紧急联系人则无法开启此功能。
     */
    private void checkSIMCard(){
        String phoneNumber= SharedPreferenceUtils.getString(getApplicationContext(),"urgentcontact","");
        if("".equals(phoneNumber)){
            SharedPreferenceUtils.setBoolean(getApplicationContext(),"simsendmessag",false);
            Toast.makeText(getApplicationContext(),"请先设置好紧急联系人！",Toast.LENGTH_LONG).show();
            mSettingSendmessageTocontact.setCheckable(false);
        } else {
            mSettingSendmessageTocontact.setCheckable(true);
            SharedPreferenceUtils.setBoolean(getApplicationContext(),"simsendmessag",true);
            // The serial is bound before the service starts, so whatever BootReceiverService reads
            // from "siminfo" is already set.
            BangdingSIMCard();

            bootIntent=new Intent(this, BootReceiverService.class);
            //执行BootReceiverService里面的代码
            startService(bootIntent);
        }
    }

    /**没有开启更换SIM卡发送免费短信的按钮。则关闭此功能
     */
    private void UncheckSIM(){
        SharedPreferenceUtils.setBoolean(getApplicationContext(),"simsendmessag",false);
        JiebangSIM();
        //关闭服务
        if(ServiceUtils.isServiceRunning(getApplicationContext(),"com.yz.mobilesafety.service.BootReceiverService")){
            if(bootIntent==null){
                bootIntent=new Intent(this, BootReceiverService.class);
            }
            //取消开机启动服务
            stopService(bootIntent);
        }
    }
    /**绑定SIM卡的方法
     */
    private void BangdingSIMCard(){
        // getSimSerialNumber needs the READ_PHONE_STATE permission, and its value is saved as-is
        // under "siminfo".
        TelephonyManager tm=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        String simSerialNumber = tm.getSimSerialNumber();//返回SIM卡的id
        SharedPreferenceUtils.setString(getApplicationContext(),"siminfo",simSerialNumber);

    }
    /**解除绑定Sim卡
     */
    private void JiebangSIM(){
        SharedPreferenceUtils.setString(getApplicationContext(),"siminfo","");
    }

    private void initView() {
        assignViews();

        //防盗服务设置
        if(SharedPreferenceUtils.getBoolean(getApplicationContext(),"openfangdaoservice",true)){
            mSettingFangdaoService.setCheckable(true);
        } else {
            mSettingFangdaoService.setCheckable(false);
        }
        //更换sim卡发送短息功能设置
        boolean checkable = SharedPreferenceUtils.getBoolean(getApplicationContext(), "simsendmessag", false);
        if(!checkable){
            mSettingSendmessageTocontact.setCheckable(false);
        } else {
            mSettingSendmessageTocontact.setCheckable(true);
        }
    }

    /**
     * overridePendingTransition is called right after finish so the right-slide exit animation
     * applies to this closing screen.
     */
    public void back(View v){
        this.finish();
        overridePendingTransition(R.anim.keep_position,R.anim.push_right_out);
    }

    /**
     * 开机启动服务，更换sim卡，向紧急联系人发送短信逻辑
     * @param view
     */
    public void sendMessageToContact(View view) {
        SettingView v =(SettingView)view;
        if(v.getCheckable()){
            //取消功能
            UncheckSIM();
            v.setCheckable(false);
            SharedPreferenceUtils.setBoolean(getApplicationContext(),"simsendmessag",false);
        } else {
            checkSIMCard();
        }

    }

    public void autoUpdate(View view) {
        //TODO:自动更新
    }


    //防盗服务设置
    public void openFangdao(View view) {
        //开启防盗服务，这边要给用户提示的通知
        Intent intent=new Intent(this,FangDaoService.class);
        SettingView v =(SettingView)view;
        // When switching off, the "openfangdaoservice" flag is saved as false even if the service
        // was not running, so the next launch does not restart it.
        if(v.getCheckable()){
            //如果正在运行。关闭服务
            if(ServiceUtils.isServiceRunning(getApplicationContext(),"com.yz.mobilesafety.service.FangDaoService")){
                //关闭服务
                stopService(intent);
                //关闭通知
                NotificationUtils.cancleNotification(getApplicationContext(),0);
            }
            SharedPreferenceUtils.setBoolean(getApplicationContext(),"openfangdaoservice",false);
            v.setCheckable(false);
        } else {
            //开启服务
            startService(intent);
            // Notification id 0 is the same id SplashActivity uses for this service, so this call
            // replaces that notification rather than adding a second one, and cancleNotification
            // with id 0 removes either.
            NotificationUtils.createNoticification(getApplicationContext(), "防盗服务已经开启",
                    "您已经开启了防盗服务，手机丢失可以通过紧急联系人进行控制，如果想取消，请在点击此处！", 0);
            v.setCheckable(true);
            SharedPreferenceUtils.setBoolean(getApplicationContext(),"openfangdaoservice",true);
        }
    }
}
