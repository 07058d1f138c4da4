/*
 * Shows the stored spam text messages in a list and refreshes it when the store changes. onCreate
 * starts LajiduanxinService, and ReadMessageTask loads the records off the UI thread and hands
 * them to the adapter in onPostExecute. The same task runs again on onRestart and each time
 * LajiduanxinDBReceiver receives the change broadcast. Tapping a row switches its message between
 * two lines and full length.
 */
package com.yz.mobilesafety.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yz.mobilesafety.R;
import com.yz.mobilesafety.domain.LajiduanxinBean;
import com.yz.mobilesafety.service.LajiduanxinService;
import com.yz.mobilesafety.utils.LajiduanxinUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 垃圾短信的Activity,用AsyncTask从数据库读取垃圾短信，
 * 收到数据库变化的广播后刷新列表
 */


public class LajiduanxinActivity extends AppCompatActivity {

    private ListView mLvLajiduanxin;
    /**
     * Starts as an empty list so the adapter has data before the first read; each read replaces
     * the reference rather than the contents.
     */
    List<LajiduanxinBean> lajiduanxinBeanLists = new ArrayList<>();
    /**
     * Created after the first completed read and reused from then on, so later reads only notify
     * it.
     */
    private MyLajiDuanxinListViewAdapter myLajiDuanxinListViewAdapter;
    TextView mTvLajiduanxinNorecord;
    private LajiduanxinDBReceiver receiver;

    /**
     * 在此导入所有的控件
     */

    private void assignViews() {
        mLvLajiduanxin = (ListView) findViewById(R.id.lv_lajiduanxin);
        mTvLajiduanxinNorecord = (TextView) findViewById(R.id.tv_lajiduanxin_norecord);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lajiduanxin);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onRestart() {
        // Returning from another screen reloads the records, because they may have changed while
        // the screen was stopped.
        new ReadMessageTask().execute();
        super.onRestart();
    }

    private void initView() {
        assignViews();
        Intent intent = new Intent(this, LajiduanxinService.class);
        startService(intent);
        new ReadMessageTask().execute();
    }

    private void initData() {
    }

    /**
     * Reads every record in doInBackground and publishes the result in onPostExecute, which runs
     * on the UI thread.
     */
    private class ReadMessageTask extends AsyncTask<Void, Void, List<LajiduanxinBean>> {
        @Override
        protected List<LajiduanxinBean> doInBackground(Void... params) {
            // Read on the background thread; the activity field is replaced on the UI thread in
            // onPostExecute, which the adapter reads.
            return LajiduanxinUtils.getAllLajiduanxinFromDB(
                    getApplicationContext()
            );
        }

        @Override
        protected void onPostExecute(List<LajiduanxinBean> lajiduanxinBeanLists) {
            // The new list replaces the field before the adapter is created or notified, so
            // getCount and getView see the fresh records.
            LajiduanxinActivity.this.lajiduanxinBeanLists = lajiduanxinBeanLists;
            if (myLajiDuanxinListViewAdapter == null) {
                /**
                 * 从数据库中读到的短信数据
                 */
                Log.e("第一次使用的smsBeanLists", lajiduanxinBeanLists.size() + "");
                myLajiDuanxinListViewAdapter = new MyLajiDuanxinListViewAdapter();
                mLvLajiduanxin.setAdapter(myLajiDuanxinListViewAdapter);
            } else {
                /**
                 * 从数据库中读到的短信数据
                 */
                Log.e("复用的smsBeanLists", lajiduanxinBeanLists.size() + "");
                myLajiDuanxinListViewAdapter.notifyDataSetChanged();
            }

        }
    }

    private void initEvent() {
        mLvLajiduanxin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tv_smsbody = (TextView) view.findViewById(R.id.tv_lajjiduanxin_smsbody);
                // Two lines or fewer counts as collapsed; one tap expands the message to all its
                // lines, and the next tap collapses it back to two.
                if (tv_smsbody.getMaxLines() <= 2) {
                    tv_smsbody.setMaxLines(Integer.MAX_VALUE);
                } else {
                    tv_smsbody.setMaxLines(2);
                }

            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yz.mobilesafety.trashmessagedbchange");
        // The highest priority puts this receiver first when the broadcast is sent as an ordered
        // broadcast.
        filter.setPriority(Integer.MAX_VALUE);
        receiver = new LajiduanxinDBReceiver();
        // The receiver is registered once in onCreate with the highest priority, and unregistered
        // in onDestroy.
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private class LajiduanxinDBReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("result", "更新界面");
            //证明短信数据库改变了，那么我们就更新listiview就好了
            new ReadMessageTask().execute();
        }
    }

    /**
     * Reads lajiduanxinBeanLists directly, so it always shows whichever list onPostExecute stored
     * most recently.
     */
    private class MyLajiDuanxinListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            //没有记录时显示提示并隐藏列表
            if (lajiduanxinBeanLists.size() == 0) {
                mTvLajiduanxinNorecord.setVisibility(View.VISIBLE);
                mLvLajiduanxin.setVisibility(View.GONE);
                // An empty list shows the no-record hint and hides the list view; the two views'
                // visibility is set again each time the list asks for its count.
                return 1;
            } else {
                mTvLajiduanxinNorecord.setVisibility(View.GONE);
                mLvLajiduanxin.setVisibility(View.VISIBLE);
                return lajiduanxinBeanLists.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return lajiduanxinBeanLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            // A row is inflated only when there is no view to recycle; a recycled row carries its
            // ViewHolder in its tag, which avoids repeating the findViewById calls.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.lajiduanxin_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_phoneNumber = (TextView) convertView.findViewById(R.id.tv_lajjiduanxin_phonenumber);
                viewHolder.tv_smsbody = (TextView) convertView.findViewById(R.id.tv_lajjiduanxin_smsbody);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Both text fields come from the record at this position in the current list.
            viewHolder.tv_phoneNumber.setText(lajiduanxinBeanLists.get(position).getNumber());
            viewHolder.tv_smsbody.setText(lajiduanxinBeanLists.get(position).getMessage());
            return convertView;
        }

        private class ViewHolder {
            private TextView tv_phoneNumber;
            private TextView tv_smsbody;
        }
    }


}
