/*
 * Summary screen for traffic totals. initData first calls TrafficInfoUtils.updateTraffic, then
 * shows the boot, day and month totals that the same utility returns. Each of the three show
 * handlers opens LiuliangtongjiActivity with an int "type" extra: 2 for boot, 0 for day and 1 for
 * month. That screen uses the extra to choose its per-app list.
 */
package com.yz.mobilesafety.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.yz.mobilesafety.R;
import com.yz.mobilesafety.utils.TrafficInfoUtils;

public class LiuliangtongjiMainActivity extends AppCompatActivity {

    TextView mTvMonthtraffic;
    TextView mTvDaytraffic;
    TextView mTvAfterboottraffic;


    private void assignViews() {
        mTvMonthtraffic = (TextView) findViewById(R.id.tv_monthtraffic);
        mTvDaytraffic = (TextView) findViewById(R.id.tv_daytraffic);
        mTvAfterboottraffic = (TextView) findViewById(R.id.tv_afterboottraffic);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liuliangtongji_main);
        initData();
    }

    private void initData() {
        assignViews();
        // Runs before the three getters, so the totals they return reflect this update.
        TrafficInfoUtils.updateTraffic(getApplicationContext());
        mTvAfterboottraffic.setText(TrafficInfoUtils.getBootTraffic(getApplicationContext()));
        mTvDaytraffic.setText(TrafficInfoUtils.getDayTraffic(getApplicationContext()));
        mTvMonthtraffic.setText(TrafficInfoUtils.getMonthTraffic(getApplicationContext()));
    }

    /**
     * Type 2 selects the boot list in LiuliangtongjiActivity.
     */
    public void showboottraffic(View view) {
        Intent intent = new Intent(this, LiuliangtongjiActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type",2);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * Type 0 selects the day list in LiuliangtongjiActivity.
     */
    public void showdaytraffic(View view) {
        Intent intent = new Intent(this, LiuliangtongjiActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type",0);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Type 1 selects the month list in LiuliangtongjiActivity.
     */
    public void showmonthtraffic(View view) {
        Intent intent = new Intent(this, LiuliangtongjiActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type",1);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void back(View view) {
        this.finish();
    }



}
