/*
 * Shows a layout with no data or listeners of its own. back() closes it with the same slide-out
 * transition the other add screens use.
 */
package com.yz.mobilesafety.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.yz.mobilesafety.R;

public class Hemingdan_AddbyMessageActivity extends AppCompatActivity {

//TODO:如果是在手机留言中添加呢？吐过在ListView里显示添加么？
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hemingdan__addby_message);
    }

    public void back(View view){
        finish();
        //返回上级界面的动画
        overridePendingTransition(R.anim.keep_position,R.anim.push_right_out);
    }
}
