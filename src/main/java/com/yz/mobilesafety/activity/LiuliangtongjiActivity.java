/*
 * Shows the device's total mobile-network traffic since boot, plus a per-app traffic list for one
 * period chosen by the launching intent. onCreate reads the int extra "type" before initView,
 * because the switch in initView uses it to pick the list: 0 gives the day list, 1 the month list
 * and 2 the boot list. The list is loaded once into trafficInfos, and the inner adapter reads that
 * same field by position for its count, items and rows.
 */
package com.yz.mobilesafety.activity;

import android.net.TrafficStats;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yz.mobilesafety.R;
import com.yz.mobilesafety.domain.TrafficInfo;
import com.yz.mobilesafety.utils.TrafficInfoUtils;

import java.util.List;

public class LiuliangtongjiActivity extends AppCompatActivity {

    /**
     * Filled once in initView according to type; nothing here reloads it while the screen is open.
     */
    List<TrafficInfo> trafficInfos;
    private TextView mTvTrafficsum;
    private ListView mLvLiuliangtongji;
    MyLiuliangtongListviewAdapter liuliangtongjiListviewAdapter;
    /**
     * Copied from the "type" extra in onCreate; it stays 0 until that happens.
     */
    int type;


    private void assignViews() {
        mLvLiuliangtongji = (ListView) findViewById(R.id.lv_liuliangtongji);
        mTvTrafficsum = (TextView) findViewById(R.id.tv_trafficsum);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liuliangtongji);
        // Must run before initView, because the switch there reads type. getExtras() relies on the
        // launcher having put a bundle on the intent, as LiuliangtongjiMainActivity does.
        type = getIntent().getExtras().getInt("type");
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        assignViews();
        // Adds the received and sent mobile bytes that TrafficStats has counted since boot. Either
        // counter can come back negative when the device cannot report it, which is why the clamp
        // below exists.
        long sumTraffic = TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes();
        // Example: if both counters are unsupported, -1 + -1 = -2, so the screen shows 0 instead
        // of a negative size.
        if (sumTraffic < 0) {
            sumTraffic = 0;
        }
        String sum = Formatter.formatFileSize(getApplicationContext(), sumTraffic);
        mTvTrafficsum.setText(sum);

        // A type other than 0, 1 or 2 matches no case and leaves trafficInfos unassigned.
        switch (type){
            case 0:
                trafficInfos = TrafficInfoUtils.getDayTrafficInfos(getApplicationContext());
                break;
            case 1:
                trafficInfos = TrafficInfoUtils.getMonthTrafficInfos(getApplicationContext());
                break;
            case 2:
                trafficInfos = TrafficInfoUtils.getBootTrafficInfos(getApplicationContext());
                break;
        }

        // The adapter is attached only after trafficInfos is set, because getCount reads its size
        // as soon as the ListView lays out.
        liuliangtongjiListviewAdapter = new MyLiuliangtongListviewAdapter();
        mLvLiuliangtongji.setAdapter(liuliangtongjiListviewAdapter);
    }


    private void initData() {
    }

    private void initEvent() {

    }


    /**
     * Closes the screen and plays the keep_position / push_right_out pair instead of the default
     * exit transition.
     */
    public void back(View view) {
        finish();
        overridePendingTransition(R.anim.keep_position, R.anim.push_right_out);
    }


    private class MyLiuliangtongListviewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return trafficInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return trafficInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Viewholder viewholder;
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.liuliangtongji_listview_item, null);
                viewholder = new Viewholder();
                viewholder.mIvLiuliangtongjiAppicon = (ImageView) convertView.findViewById(R.id.iv_liuliangtongji_appicon);
                viewholder.mTvLiuliangtongjiAppname = (TextView) convertView.findViewById(R.id.tv_liuliangtongji_appname);
                viewholder.mTvLiuliangtongjiAppalltraffic = (TextView) convertView.findViewById(R.id.tv_liuliangtongji_appalltraffic);
                convertView.setTag(viewholder);
            } else {
                viewholder = (Viewholder) convertView.getTag();
            }

            // All three fields are set on every call, so a recycled row never keeps the text or
            // icon of its previous position.
            viewholder.mTvLiuliangtongjiAppalltraffic.setText(Formatter.formatFileSize(getApplicationContext(),trafficInfos.get(position).getTraffic()));
            viewholder.mTvLiuliangtongjiAppname.setText(trafficInfos.get(position).getAppname());
            viewholder.mIvLiuliangtongjiAppicon.setImageDrawable(trafficInfos.get(position).appicon);
            return convertView;
        }

        /**
         * Caches the three child views of one row and is stored as that row's tag.
         */
        private class Viewholder {
            private ImageView mIvLiuliangtongjiAppicon;
            private TextView mTvLiuliangtongjiAppname;
            private TextView mTvLiuliangtongjiAppalltraffic;
        }
    }
}
