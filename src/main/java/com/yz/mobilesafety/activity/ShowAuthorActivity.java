/*
 * A static "about" screen: it inflates a fixed layout and closes when the back button's click
 * handler runs. It keeps no state.
 */
package com.yz.mobilesafety.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.yz.mobilesafety.R;

/**
 * 关于作者：软件名称、版本和反馈邮箱
 */
public class ShowAuthorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_author);
    }

    /**
     * A plain finish, without the custom exit animation that the anti-theft screens use.
     */
    public void back(View view) {
        finish();
    }
}
