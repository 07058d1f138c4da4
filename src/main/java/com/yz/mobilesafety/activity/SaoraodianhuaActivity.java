/*
 * Lists call records loaded off the main thread, using one text view for loading and empty
 * messages. initView shows the loading text and starts TonghuajiluTask. doInBackground replaces
 * the shared tonghuajiluLists field with what TonghuajiluUtils.getHeimingdanTonghuajiluFromSystem
 * returns. onPostExecute then either shows the no-record message and hides the list, or creates
 * the adapter, which reads that same field for every row. onResume only redraws an existing
 * adapter and never reloads the records.
 */
package com.yz.mobilesafety.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yz.mobilesafety.R;
import com.yz.mobilesafety.domain.TonghuajiluBean;
import com.yz.mobilesafety.utils.DateUtils;
import com.yz.mobilesafety.utils.ThreadUtils;
import com.yz.mobilesafety.utils.TonghuajiluUtils;

import java.util.ArrayList;
import java.util.List;

public class SaoraodianhuaActivity extends AppCompatActivity {

    /**
     * Starts empty and is replaced wholesale by the background task. The adapter reads this field,
     * not the task's result parameter, so the two must point to the same list.
     */
    List<TonghuajiluBean> tonghuajiluLists = new ArrayList<>();
    private ListView mLvSaoraodianhua;
    TextView mTvSaoraodianhuaNorecord;
    MySaoraodianhuaAdapter mySaoraodianhuaAdapter;


    private void assignViews() {
        mLvSaoraodianhua = (ListView) findViewById(R.id.lv_saoraodianhua);
        mTvSaoraodianhuaNorecord = (TextView) findViewById(R.id.tv_saoraodianhua_norecord);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saoraodianhua);

        initView();
    }

    private void initView() {
        assignViews();

        // Makes the message view visible with the loading text while the task runs; onPostExecute
        // later replaces or hides it.
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                mTvSaoraodianhuaNorecord.setVisibility(View.VISIBLE);
                mTvSaoraodianhuaNorecord.setText("正在加载");
            }
        });

        new TonghuajiluTask().execute();
    }

    @Override
    protected void onResume() {

        // Redraws rows from the current list. Until the task has created an adapter, this field is
        // null and nothing happens.
        if (mySaoraodianhuaAdapter != null) {
            mySaoraodianhuaAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }


    //通讯记录异步任务
    private class TonghuajiluTask extends AsyncTask<Void, Void, List<TonghuajiluBean>> {

        /**
         * Runs on a worker thread and assigns the field as well as returning it, so the adapter
         * created later reads the same list.
         */
        @Override
        protected List<TonghuajiluBean> doInBackground(Void... params) {
            //每次重新加载数据
            tonghuajiluLists = TonghuajiluUtils.getHeimingdanTonghuajiluFromSystem(getApplicationContext());
            return tonghuajiluLists;
        }

        @Override
        protected void onPostExecute(List<TonghuajiluBean> tonghuajiluLists) {
            // With zero records, the message is shown, the list is hidden and no adapter is
            // created, so onResume later finds it null.
            if (tonghuajiluLists.size() == 0) {
                mTvSaoraodianhuaNorecord.setVisibility(View.VISIBLE);
                mTvSaoraodianhuaNorecord.setText("没有任何记录！");
                mLvSaoraodianhua.setVisibility(View.GONE);
            } else {
                mTvSaoraodianhuaNorecord.setVisibility(View.GONE);
                mySaoraodianhuaAdapter = new MySaoraodianhuaAdapter();
                mLvSaoraodianhua.setAdapter(mySaoraodianhuaAdapter);
            }
        }
    }

    /**
     * getCount also hides the message view and shows the list every time the ListView asks for the
     * count.
     */
    private class MySaoraodianhuaAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            mTvSaoraodianhuaNorecord.setVisibility(View.GONE);
            mLvSaoraodianhua.setVisibility(View.VISIBLE);
            return tonghuajiluLists.size();
        }

        @Override
        public Object getItem(int position) {
            return tonghuajiluLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles rows through the tagged holder. The date is formatted by
         * DateUtils.millionsToDate from tb_date, and the type code is turned into text by
         * TonghuajiluUtils.typecodeToType.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tonghuajilu_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_phonenumber = (TextView) convertView.findViewById(R.id.tv_tonghuajilu_phonenumber);
                viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_tonghuajilu_date);
                viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_tonghuajilu_type);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Every field is rebound on each call, so a recycled row shows only the record at its
            // current position.
            viewHolder.tv_phonenumber.setText(tonghuajiluLists.get(position).getTb_phonenumber());
            viewHolder.tv_date.setText(DateUtils.millionsToDate(tonghuajiluLists.get(position).getTb_date()));
            viewHolder.tv_type.setText(TonghuajiluUtils.typecodeToType(tonghuajiluLists.get(position).getTbtype()));
            return convertView;
        }

        private class ViewHolder {
            TextView tv_phonenumber;
            TextView tv_date;
            TextView tv_type;
        }
    }
}
