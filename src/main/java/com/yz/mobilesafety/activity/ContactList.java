/*
 * Shows the device contacts from ContactReaderUtils.getContactList in a ListView and hands the
 * tapped contact's number back to the caller. The number travels as extra "str" with result code
 * 0. contactList is loaded in initView before the adapter is attached. Both the adapter and the
 * click listener index it directly by position.
 */
package com.yz.mobilesafety.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yz.mobilesafety.R;
import com.yz.mobilesafety.domain.ContactBean;
import com.yz.mobilesafety.utils.ContactReaderUtils;

import java.util.List;

public class ContactList extends AppCompatActivity {
    private ListView mLvContactList;
    /**
     * Loaded once in onCreate and never refreshed; the row position is used as the index into it.
     */
    List<ContactBean> contactList;


    private void assignViews() {
        mLvContactList = (ListView) findViewById(R.id.lv_contact_list);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        initView();//初始化操作
        initData();
        initEvent();
    }

    private void initView() {
        assignViews();//找到View
        // Must be filled before setAdapter, since getCount reads its size as soon as the list lays
        // out.
        contactList = ContactReaderUtils.getContactList(this);
        MyListAdapter myListAdapter = new MyListAdapter();
        mLvContactList.setAdapter(myListAdapter);
    }

    private void initData() {
    }
    private void initEvent() {
        mLvContactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header rows, so the clicked position maps straight to the same
                // index here.
                String phoneNumber = contactList.get(position).getNumber();
                Intent intent = new Intent(ContactList.this,AddContactActivity.class);
                // The key "str" and code 0 are what AddContactActivity.onActivityResult checks;
                // the intent only carries the extra and is not used to start anything.
                intent.putExtra("str",phoneNumber);
                setResult(0,intent);
                finish();
            }
        });
    }

    public void back(View view) {
        // The back result also uses code 0 but carries no intent, so the caller keeps its number.
        setResult(0);
        finish();
        overridePendingTransition(R.anim.keep_position, R.anim.rotate_fade_out);

    }

    /**
     * Rows are built from contactList alone; getItem and getItemId return placeholders, which the
     * click handler never uses because it reads contactList itself.
     */
    class MyListAdapter extends BaseAdapter{

        @Override
        public int getCount() {

            return contactList.size();
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View root = null;
            // A recycled row is reused as is, and its two TextViews are looked up again on every
            // call.
            if (convertView == null){
                root = View.inflate(getApplicationContext(),R.layout.contact_list_items,null);
            }else {
                root = convertView;
            }
            TextView tv_name = (TextView) root.findViewById(R.id.tv_contact_list_name);
            TextView tv_phone = (TextView) root.findViewById(R.id.tv_contact_list_phone);
            tv_name.setText(contactList.get(position).getName());
            tv_phone.setText(contactList.get(position).getNumber());
            return root;
        }
    }

}
