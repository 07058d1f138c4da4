/*
 * Lists the device's contacts, each with a checkbox, and collects the numbers the user ticks into
 * numberLists. ContactReaderUtils supplies contactLists once in initView, before the adapter is
 * set. Each row's checkbox listener adds or removes its number and updates the count on the submit
 * button. Submitting passes the whole list to HeimingdanDBUtils.InsertListsIntoHeimingdan and
 * closes the screen.
 */
package com.yz.mobilesafety.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yz.mobilesafety.R;
import com.yz.mobilesafety.domain.ContactBean;
import com.yz.mobilesafety.utils.ContactReaderUtils;
import com.yz.mobilesafety.utils.HeimingdanDBUtils;

import java.util.ArrayList;
import java.util.List;

public class Heimingdan_AddbycontactActivity extends AppCompatActivity {

    /**
     * Starts empty and is replaced in initView by the contacts read at startup. The adapter reads
     * it by position.
     */
    List<ContactBean> contactLists = new ArrayList<ContactBean>();
    //被勾选的联系人号码
    List<String> numberLists=new ArrayList<String>();
    private Button mBtnHeimingdanAddbycontactSubmit;
    private ListView mLvHeimingdanAddbycontact;

    private void assignViews() {
        mLvHeimingdanAddbycontact = (ListView) findViewById(R.id.lv_heimingdan_addbycontact);
        mBtnHeimingdanAddbycontactSubmit = (Button) findViewById(R.id.btn_heimingdan_addbycontact_submit);
    }

    private MyContactListAdapter myContactListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heimingdan__addbycontact);
        //将控件等初始化
        initView();
        initData();
        initEvent();
    }

    /**
     * Hold the views of the row getView bound most recently; each call overwrites them.
     */
    TextView name;
    TextView phonenumber;
    CheckBox checkBox;

    private void initView() {
        assignViews();
        // Contacts must be loaded before the adapter is set, since getCount reads contactLists
        // directly.
        contactLists = ContactReaderUtils.getContactList(getApplicationContext());
        myContactListAdapter= new MyContactListAdapter();
        mLvHeimingdanAddbycontact.setAdapter(myContactListAdapter);
    }

    private void initData() {
    }

    private void initEvent() {
        mBtnHeimingdanAddbycontactSubmit.setOnClickListener(new View.OnClickListener() {
            //将numberLists里的序列分别加入数据库
            @Override
            public void onClick(View v) {
                // Inserts every ticked number in one call. If nothing is ticked, an empty list is
                // passed.
                HeimingdanDBUtils utils = new HeimingdanDBUtils(getApplicationContext());
                utils.InsertListsIntoHeimingdan(numberLists);
                //销毁activity
                finish();
                // The toast uses the application context, so it still shows after finish.
                Toast.makeText(getApplicationContext(),"添加到黑名单成功",Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Closes the screen with the slide-out transition. The animation is set right after finish so
     * that it applies to this exit.
     */
    public void back(View view){
        finish();
        //返回上级界面的动画
        overridePendingTransition(R.anim.keep_position,R.anim.push_right_out);
    }



    private class MyContactListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return contactLists.size();
        }

        @Override
        public Object getItem(int position) {
            return contactLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if(convertView==null){
                view = View.inflate(getApplicationContext(),R.layout.hemingdan_addbycontact_item,null);
            }
            else{
                view = convertView;
            }
            //TODO:需要注意的是这里不能用final，两个地方不一样！
            name = (TextView) view.findViewById(R.id.tv_heimingdan_addbycontact_name);
            phonenumber = (TextView) view.findViewById(R.id.tv_heimingdan_addbycontact_phonenumber);
            checkBox = (CheckBox) view.findViewById(R.id.cb_heimingdan_addbycontact_checkbox);

//TODO:使名字不会动态改变
            final String currentPhonnenumber = contactLists.get(position).getNumber();

            name.setText(contactLists.get(position).getName());
            phonenumber.setText(currentPhonnenumber);
            // A possibly recycled checkbox drops its old row's listener, shows whether this row's
            // number is checked, and then gets a new listener that captures this row's number.
            checkBox.setOnCheckedChangeListener(null);
            // Checked state is looked up by number, so two contacts that share a number show the
            // same tick.
            checkBox.setChecked(numberLists.contains(currentPhonnenumber));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        //TODO:这个监听会一直存在么
                        //被选中，加入要拦截的列表
                        numberLists.add(currentPhonnenumber);
                        // Example: ticking two rows enables the button and sets its label to
                        // 确定(2).
                        mBtnHeimingdanAddbycontactSubmit.setEnabled(true);
                        mBtnHeimingdanAddbycontactSubmit.setText("确定("+numberLists.size()+")");
                    }
                    else{
                        // Removes one occurrence of the number. When the last number is removed,
                        // the button is disabled and the count is dropped from its label.
                        numberLists.remove(currentPhonnenumber);
                        if (numberLists.size()==0){
                            mBtnHeimingdanAddbycontactSubmit.setEnabled(false);
                            mBtnHeimingdanAddbycontactSubmit.setText("确定");
                        }
                        else{
                            mBtnHeimingdanAddbycontactSubmit.setEnabled(true);
                            mBtnHeimingdanAddbycontactSubmit.setText("确定("+numberLists.size()+")");
                        }
                    }

                }
            });
            return view;
        }

    }
}
