/*
 * Tab screen that starts the blacklist interception service when its preference allows, then
 * builds four tabs whose content is an embedded activity run by a LocalActivityManager. The
 * activity forwards its resume, stop and destroy lifecycle steps to that manager so the embedded
 * tab activity follows them. Every tab change restyles all the tab indicators. In onCreate,
 * initView must come before initEvent and onResume because both use objects it creates.
 */
package com.yz.mobilesafety.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.yz.mobilesafety.R;
import com.yz.mobilesafety.service.HeimingdanTelSmsService;
import com.yz.mobilesafety.utils.NotificationUtils;
import com.yz.mobilesafety.utils.SharedPreferenceUtils;

/**
 * Tab screen hosting blacklist, spam SMS, number tagging and harassing calls, each tab an
 * embedded activity run by a LocalActivityManager.
 */
public class TongXunWeiShiActivity extends AppCompatActivity {

    private TabHost mTabhost;
    private TabWidget mTabs;
    private FrameLayout mTabcontent;
    /**
     * Created in generateTab, so onResume, onStop and onDestroy depend on onCreate having reached
     * initView first.
     */
    LocalActivityManager localActivityManager;

    private void assignViews() {
        mTabhost = (TabHost) findViewById(android.R.id.tabhost);
        mTabs = (TabWidget) findViewById(android.R.id.tabs);
        mTabcontent = (FrameLayout) findViewById(android.R.id.tabcontent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tong_xun_wei_shi);
        initService();
        initView(savedInstanceState);
        initData();
        initEvent();
    }

    /**
     * 开服务
     * 这边可以判断是否开启了黑名单拦截服务
     */
    private void initService() {
        if(SharedPreferenceUtils.getBoolean(getApplicationContext(),"openheimingdanlanjie",true)){
            //打开黑名单拦截服务
            Intent intent=new Intent(this,HeimingdanTelSmsService.class);
            startService(intent);
            // Uses notification id 1, the same id as SplashActivity's blacklist notification, so
            // it replaces that notification rather than adding another.
            NotificationUtils.createNoticification(getApplicationContext(),"黑名单拦截服务",
                    "黑名单电话短信拦截已开启，点击此处关闭",1);
        }
    }

    private void initView(Bundle savedInstanceState) {
        assignViews();
        generateTab(savedInstanceState);
    }

    private void initData() {

    }

    private void initEvent() {
        mTabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                //设置选中样式和正常样式
                UpdateTabStyle();
            }
        });
    }

    private void generateTab(Bundle savedInstanceState) {
        //1.把TabHost提供子窗口功能分配出来。
        localActivityManager=new LocalActivityManager(this,true);
        //窗口资源初始化
        localActivityManager.dispatchCreate(savedInstanceState);
        //切记不能少这一句
        mTabhost.setup(localActivityManager);
        //2.增加标签
        mTabhost.addTab(mTabhost.newTabSpec("hemingdan").setIndicator("黑名单").
                setContent(new Intent(this,HeimingdanActivity.class))
        );
        mTabhost.addTab(mTabhost.newTabSpec("lajiduanxin").setIndicator("垃圾短信").
                setContent(new Intent(this,LajiduanxinActivity.class))
        );
        mTabhost.addTab(mTabhost.newTabSpec("haomabiaoji").setIndicator("号码标记").
                setContent(new Intent(this,HaomabiaojiActivity.class))
        );
        mTabhost.addTab(mTabhost.newTabSpec("saoraodianhua").setIndicator("骚扰电话").
                setContent(new Intent(this,SaoraodianhuaActivity.class))
        );
        // Styles the tabs once here, because the change listener is only attached later in
        // initEvent and the first tab raises no change event.
        UpdateTabStyle();

    }
    //修改tab的样式

    private void UpdateTabStyle() {
        // Restyles every tab on each change. Layout sizes are set in pixels, 80 high and 65 wide.
        // The current tab gets the selected background and black text. The other tabs get the
        // normal background and deep gray 13sp text.
        for(int i=0; i<mTabs.getChildCount();i++){
            //设置tab的宽和高
            mTabs.getChildAt(i).getLayoutParams().height=80;
            mTabs.getChildAt(i).getLayoutParams().width=65;
            TextView tv = (TextView) mTabs.getChildAt(i).findViewById(android.R.id.title);
            if(mTabhost.getCurrentTab()==i){
               mTabs.getChildAt(i) .setBackgroundResource(R.drawable.tongxunweishi_menu_selected_bg);
                tv.setTextColor(getResources().getColor(android.R.color.black));
            } else {
                mTabs.getChildAt(i).setBackgroundResource(R.drawable.tongxunweish_background);
                tv.setTextSize(13);
                tv.setTextColor(getResources().getColor(R.color.deep_gray));
            }
        }
    }


    public void back(View v){
        this.finish();
        overridePendingTransition(R.anim.keep_position, R.anim.push_right_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //恢复子窗口
        localActivityManager.dispatchResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁子窗口
        localActivityManager.dispatchDestroy(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        localActivityManager.dispatchStop();
    }

    /**
     * 设置
     * @param view
     */
    public void setting(View view) {
        Intent intent = new Intent(this, TongxunweishiSettingActivity.class);
        startActivity(intent);
        // Slides the settings screen in from the right while this screen stays in place; the
        // settings screen's own back handler uses the reverse pair.
        overridePendingTransition(R.anim.push_left_in,R.anim.keep_position);
    }
}
