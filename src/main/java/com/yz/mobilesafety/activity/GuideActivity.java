/*
 * Shows the static guide layout and offers one way forward: the button handler opens the main
 * screen and closes this one.
 */
package com.yz.mobilesafety.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.yz.mobilesafety.R;

/**
 * 第一次使用时的用户指导：介绍各项功能，点击按钮进入首页
 */
public class GuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
    }

    public void enterMain(View view) {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the guide from the back stack, so pressing Back on the main screen
        // does not return here.
        finish();
    }
}
