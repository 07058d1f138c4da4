/*
 * Shows a paged list of stored numbers with their block mode, and lets the user change a mode,
 * remove a number, move between pages or open one of two add screens. The adapter built in
 * initListView creates the shared HeimingdanDBUtils and loads the first page into heimingdanBeans.
 * Each navigation method and onResume then replaces that list and calls notifyDataSetChanged. This
 * works because the adapter reads the field on every call rather than keeping its own copy.
 * Tapping a row opens a popup whose checkboxes and delete button write to the database and also
 * patch the in-memory row at the same position.
 */
package com.yz.mobilesafety.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.yz.mobilesafety.R;
import com.yz.mobilesafety.domain.HeimingdanBean;
import com.yz.mobilesafety.tools.MyPopupWindow;
import com.yz.mobilesafety.utils.HeimingdanDBUtils;
import com.yz.mobilesafety.utils.HeimingdanUtils;

import java.util.List;

public class HeimingdanActivity extends AppCompatActivity {

    //TODO:这些控件要看一下用的时候什么类型的控件比较好
    private LinearLayout mLlHeimingdan;
    private EditText mEtHeimingdanGotopage;
    private ListView mLvHeimingdan;
    private TextView mTvHeimingdanNodata;
    /**
     * Block modes as stored on each bean. The checkbox listener moves a row between these four
     * values.
     */
    private static final int DUANXINLANJIEMODE=0;
    private static final int DIANHUALANJIEMODE=1;
    private static final int QUANBULANJIEMODE=2;
    private static final int NOLANJIEMODE=3;

    /**
     * Set by addHeimingdan and dismissed in itemOnclick, so that popup must have been shown before
     * one of its buttons is handled.
     */
    PopupWindow popupWindow;
    //TODO:需要来在pagesize修改后数据库显示的对不对
    private int currentPage=1;
    /**
     * currentPage is 1-based. perPage goes to both getPageDatas and getTotalPages, so the loaded
     * rows and the page bounds are computed with the same page size.
     */
    private int perPage=10;

    private void assignViews() {
        mLlHeimingdan = (LinearLayout) findViewById(R.id.ll_heimingdan);
        mEtHeimingdanGotopage = (EditText) findViewById(R.id.et_heimingdan_gotopage);
        mLvHeimingdan = (ListView) findViewById(R.id.lv_heimingdan);
        mTvHeimingdanNodata = (TextView) findViewById(R.id.tv_heimingdan_nodata);
    }


    /**
     * Rows of the page currently shown. heimingdanDBUtils stays null until the adapter constructor
     * runs inside initListView.
     */
    List<HeimingdanBean> heimingdanBeans;
    HeimingdanDBUtils heimingdanDBUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("onCreate","activity创建了");
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views. initView must build the adapter,
        // which creates heimingdanDBUtils, before onResume uses it.
        setContentView(R.layout.activity_heimingdan);
        //将控件等初始化
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        assignViews();
        initListView();
    }

    private void initData() {

    }

    private void initEvent() {

        mLvHeimingdan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //设置点击item的监听事件
                setLvHeimingdanItemClickListener(view, position);
            }
        });
    }


    /**
     * item监听
     */
    private void setLvHeimingdanItemClickListener(View view, final int position) {
        // A fresh popup is built for each tap and anchored below the tapped row. The last
        // constructor argument makes it focusable, so it takes touches and can be closed from
        // outside.
        final View crudView = View.inflate(getApplicationContext(), R.layout.heimingdan_listview_crud, null);
        final PopupWindow window=new PopupWindow(crudView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        //窗体可触摸
        window.setTouchable(true);
        //需要设置背景才能够点击外部关闭窗体
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.speechbubble));

        window.showAsDropDown(view);
        Button btn_removefromheimingdan = (Button) crudView.findViewById(R.id.btn_heimingdna_removefromheimingdan);
        final CheckBox cb_lanjieduanxin = (CheckBox) crudView.findViewById(R.id.cb_heimingdan_lanjieduanxin);
        final CheckBox cb_lanjiedianhua = (CheckBox) crudView.findViewById(R.id.cb_heimingdan_lanjiedianhua);
        //根据当前的拦截模式显示选中状态，0是选中短信，1是选中电话，2都选中，3都不选中
        int currentMode = heimingdanBeans.get(position).getMode();
        // The boxes are ticked before their listener is attached at the end of this method, so
        // this initial state is not written back to the database. Mode 3 or an unknown value
        // leaves both boxes unticked.
        switch (currentMode){
            case DUANXINLANJIEMODE:
                cb_lanjieduanxin.setChecked(true);
                break;
            case DIANHUALANJIEMODE:
                cb_lanjiedianhua.setChecked(true);
                break;
            case QUANBULANJIEMODE:
                cb_lanjiedianhua.setChecked(true);
                cb_lanjieduanxin.setChecked(true);
                break;
            case NOLANJIEMODE:
                //不用主动选
                break;
            default:
                break;
        }

        btn_removefromheimingdan.setOnClickListener(new View.OnClickListener() {
            //remove from heimingdan
            @Override
            public void onClick(View v) {
                // Deletes by phone number, then removes the row at the same index from the
                // in-memory page. The page shows one fewer row until the next reload in onResume
                // or a navigation method.
                HeimingdanDBUtils deleteUtils = new HeimingdanDBUtils(getApplicationContext());
                deleteUtils.DeleteFromHeimingdan(heimingdanBeans.get(position).getPhonenumber());
                //TODO:需要隐藏弹出窗体么？
                window.dismiss();
                Toast.makeText(getApplicationContext(),"删除成功！",Toast.LENGTH_SHORT).show();
                heimingdanBeans.remove(position);
                hmdadapter.notifyDataSetChanged();
            }
        });

        // One listener instance serves both checkboxes and tells them apart by view id.
        MyCheckedChangeListener myCheckedChangeListener = new MyCheckedChangeListener(position);
        cb_lanjieduanxin.setOnCheckedChangeListener(myCheckedChangeListener);
        cb_lanjiedianhua.setOnCheckedChangeListener(myCheckedChangeListener);
    }
    /**
     * Maps a tick or untick to a new mode based on the row's current mode. It writes the new mode
     * to the database and copies it onto the bean, so the next change starts from the updated
     * value.
     */
    private class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{
        int position;

        public MyCheckedChangeListener(int position) {
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int currentMode = heimingdanBeans.get(position).getMode();
            switch (buttonView.getId()){
                // Examples: mode 1 with messages ticked gives 2; mode 3 with messages ticked gives
                // 0; mode 2 with messages unticked gives 1; mode 0 with messages unticked gives 3.
                case R.id.cb_heimingdan_lanjieduanxin:
                    //原来只拦截电话，勾选拦截短信后全部拦截
                    if (isChecked&&currentMode==DIANHUALANJIEMODE){
                        heimingdanDBUtils.UpdateFromHeimingdan(heimingdanBeans.get(position).getPhonenumber(),QUANBULANJIEMODE);
                        heimingdanBeans.get(position).setMode(QUANBULANJIEMODE);
                    }
                    else if(isChecked){
                        //仅勾选拦截短信
                        heimingdanDBUtils.UpdateFromHeimingdan(heimingdanBeans.get(position).getPhonenumber(),DUANXINLANJIEMODE);
                        heimingdanBeans.get(position).setMode(DUANXINLANJIEMODE);
                    }
                    //如果之前都拦截，取消勾选短信拦截之后只拦截电话
                    else if(currentMode==QUANBULANJIEMODE){
                        heimingdanDBUtils.UpdateFromHeimingdan(heimingdanBeans.get(position).getPhonenumber(),DIANHUALANJIEMODE);
                        heimingdanBeans.get(position).setMode(DIANHUALANJIEMODE);
                    }
                    else{
                        //取消勾选短信拦截，其余情况更新为不拦截模式
                        heimingdanDBUtils.UpdateFromHeimingdan(heimingdanBeans.get(position).getPhonenumber(),NOLANJIEMODE);
                        heimingdanBeans.get(position).setMode(NOLANJIEMODE);
                    }
                    // Redraws the rows so the mode label of this row shows the new value.
                    hmdadapter.notifyDataSetChanged();
                    break;
                // Same logic with the roles swapped. Mode 0 with calls ticked gives 2, and mode 2
                // with calls unticked gives 0.
                case R.id.cb_heimingdan_lanjiedianhua:
                    //勾选电话和勾选短信一样
                    if(isChecked&&currentMode==DUANXINLANJIEMODE){
                        heimingdanDBUtils.UpdateFromHeimingdan(heimingdanBeans.get(position).getPhonenumber(),QUANBULANJIEMODE);
                        heimingdanBeans.get(position).setMode(QUANBULANJIEMODE);
                    }
                    else if (isChecked){
                        heimingdanDBUtils.UpdateFromHeimingdan(heimingdanBeans.get(position).getPhonenumber(),DIANHUALANJIEMODE);
                        heimingdanBeans.get(position).setMode(DIANHUALANJIEMODE);
                    }
                    else if(currentMode==QUANBULANJIEMODE){
                        heimingdanDBUtils.UpdateFromHeimingdan(heimingdanBeans.get(position).getPhonenumber(),DUANXINLANJIEMODE);
                        heimingdanBeans.get(position).setMode(DUANXINLANJIEMODE);
                    }
                    else{
                        heimingdanDBUtils.UpdateFromHeimingdan(heimingdanBeans.get(position).getPhonenumber(),NOLANJIEMODE);
                        heimingdanBeans.get(position).setMode(NOLANJIEMODE);

                    }
                    hmdadapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Jumps to page 1 without checking the page count.
     */
    public void gotomainpage(View view){
        //主页
        currentPage=1;
        heimingdanBeans = heimingdanDBUtils.getPageDatas(1,perPage);
        hmdadapter.notifyDataSetChanged();
    }


    /**
     * Moves back one page; on page 1 nothing happens.
     */
    public void gotoprepage(View view){
        //上一页
        if (currentPage>1){
            currentPage--;
            heimingdanBeans = heimingdanDBUtils.getPageDatas(currentPage,perPage);
            hmdadapter.notifyDataSetChanged();
        }
    }

    /**
     * Advances only while currentPage is below the count from getTotalPages. That count is queried
     * on every tap, so rows added or removed since the last load are taken into account.
     */
    public void gotonextpage(View view){
        //下一页
        if(currentPage<heimingdanDBUtils.getTotalPages(perPage)){
            currentPage++;
            heimingdanBeans = heimingdanDBUtils.getPageDatas(currentPage,perPage);
            hmdadapter.notifyDataSetChanged();
        }
    }


    public void gotolastpage(View view){
        //TODO:view用在listview的空间了，上述的onClick属性还可以吗？
        //到最后一页
        int totalPages = heimingdanDBUtils.getTotalPages(perPage);
        // currentPage only changes when at least one page exists. The list is reloaded with
        // totalPages in either case.
        if (totalPages>0){
            currentPage=totalPages;
        }
        heimingdanBeans = heimingdanDBUtils.getPageDatas(totalPages,perPage);
        hmdadapter.notifyDataSetChanged();
    }


    public void gotopage(View view){
        //跳到指定页
        int gotoPage;
        try {
            gotoPage= Integer.parseInt(mEtHeimingdanGotopage.getText().toString().trim());
        } catch (NumberFormatException e) {
            //输入无效时按超出范围处理
            gotoPage=0;
        }
        // Accepts 1 up to the page count. Example with 3 pages: 2 loads page 2, while 0, 4 or text
        // shows the toast with the page count.
        if (gotoPage>0&&gotoPage<=heimingdanDBUtils.getTotalPages(perPage)){
            currentPage=gotoPage;
            heimingdanBeans = heimingdanDBUtils.getPageDatas(currentPage,perPage);
            hmdadapter.notifyDataSetChanged();
        }
        else{
            Toast.makeText(getApplicationContext(),"共"+heimingdanDBUtils.getTotalPages(perPage)+"页!请输入相应页数",Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Created once by initListView. Its constructor also creates heimingdanDBUtils and loads page
     * currentPage.
     */
    HeimingdanListAdapter hmdadapter=null;
    private void initListView() {
        // A repeat call only refreshes the existing adapter.
        if(hmdadapter==null){
            hmdadapter = new HeimingdanListAdapter();
            mLvHeimingdan.setAdapter(hmdadapter);
        }
        else{
            hmdadapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the add-method popup at the bottom centre of the root layout. Its buttons are handled
     * by itemOnclick.
     */
    public void addHeimingdan(View v) {
        //弹出添加方式的选择窗口
        popupWindow = new MyPopupWindow(this, itemOnclick);

        popupWindow.showAtLocation((View) this.findViewById(R.id.ll_heimingdan), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /*
    * onclick事件
    *
    * */
    private View.OnClickListener itemOnclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each button closes the popup and opens its add screen. Coming back to this screen
            // reloads the page in onResume.
            switch (v.getId()){
                case R.id.btn_heimingdan_addbycontact:
                    popupWindow.dismiss();
                    Intent addbycontactIntent = new Intent(HeimingdanActivity.this.getParent(),Heimingdan_AddbycontactActivity.class);
                    HeimingdanActivity.this.startActivity(addbycontactIntent);
                    break;
                case R.id.btn_heimingdan_adddirectly:
                    popupWindow.dismiss();
                    Intent adddirectlyIntent = new Intent(HeimingdanActivity.this.getParent(), Heimingdan_AdddirectlyActivity.class);
                    HeimingdanActivity.this.startActivity(adddirectlyIntent);
                    break;
                default:
                    break;
            }

        }
    };


//TODO:这些是放在onCreat还是onStart，onResume之类的呀？
    @Override
    protected void onResume() {
        //加入信息后返回，需要重新加载
        super.onResume();
        Log.e("onResume","activity到前台了");
        // Reloads the current page so numbers added on the other screens appear. heimingdanDBUtils
        // exists here because onCreate built the adapter first.
        heimingdanBeans = heimingdanDBUtils.getPageDatas(currentPage,perPage);
        hmdadapter.notifyDataSetChanged();
    }


    /**
     * 数据适配器
     */
    class HeimingdanListAdapter extends BaseAdapter {

        /**
         * Creates the database helper the whole activity shares, so this must run before any
         * navigation method or onResume.
         */
        public HeimingdanListAdapter() {
            heimingdanDBUtils = new HeimingdanDBUtils(getApplicationContext());
            heimingdanBeans = heimingdanDBUtils.getPageDatas(currentPage,perPage);
        }

        @Override
        public int getCount() {
            // As a side effect, swaps the list for the empty-state text whenever the page has no
            // rows. This way visibility follows every refresh.
            if (heimingdanBeans.size() == 0) {
                mLvHeimingdan.setVisibility(View.GONE);
                mTvHeimingdanNodata.setVisibility(View.VISIBLE);
                return 0;
            } else {
                mLvHeimingdan.setVisibility(View.VISIBLE);
                mTvHeimingdanNodata.setVisibility(View.GONE);
                return heimingdanBeans.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return heimingdanBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // Reuses a recycled row view when one is given. Both text fields are reset below, so
            // no old values remain.
            if (convertView == null) {
                view = View.inflate(getApplicationContext(), R.layout.heimingdan_item, null);
            } else {
                view = convertView;
            }
            TextView phonenumber = (TextView) view.findViewById(R.id.tv_heimingdan_phonenumber);
            TextView mode = (TextView) view.findViewById(R.id.tv_heimingdan_mode);
            phonenumber.setText(heimingdanBeans.get(position).getPhonenumber());
            // The stored mode number is turned into display text by
            // HeimingdanUtils.getModeTypeFromMode.
            mode.setText(HeimingdanUtils.getModeTypeFromMode(heimingdanBeans.get(position).getMode()));
            return view;

        }
    }
}
