/*
 * Settings menu whose three public click handlers each open one settings screen with a plain
 * explicit intent, and whose back handler just closes it.
 */
package com.yz.mobilesafety.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.yz.mobilesafety.R;

public class ShowMenuSettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_menu_settings);
    }

    /**防盗服务
     * @param view
     */
    public void tofangdaosetting(View view) {
        // No extras are passed; ShoujifangdaoSettingActivity rebuilds its toggle states from
        // SharedPreferences in its own initView.
        Intent intent=new Intent(this,ShoujifangdaoSettingActivity.class);
        startActivity(intent);
    }
    /**首页显示设置
     * @param view
     */
    public void tomainsetting(View view) {
        Intent intent=new Intent(this,MainActivitySetting.class);
        startActivity(intent);
    }
    /**通讯卫士服务项目
     * @param view
     */
    public void totongxunweishisetting(View view) {
        Intent intent=new Intent(this,TongxunweishiSettingActivity.class);
        startActivity(intent);
    }

    /**
     * Unlike the other screens' back handlers, this one sets no custom transition, so the default
     * exit animation is used.
     */
    public void back(View view) {
        finish();
    }
}
