/*
 * Manages phone numbers marked with one of five types, stored through HaomabiaojiDBUtils and shown
 * in an ExpandableListView. The type codes "0" to "4" are also the group positions. Group i shows
 * menuFont[i] and lists menulists.get(i). initSubMenuList reloads all five arrays from the
 * database, and the hand-written adapter reads menulists on every call. Because it ignores
 * data-set observers, changes appear only after the affected group is collapsed and re-expanded.
 * addHaomabiaoji opens a dialog whose spinner position becomes the type code for an insert. Each
 * child row has a delete icon that asks for confirmation, then deletes by number.
 */
package com.yz.mobilesafety.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.yz.mobilesafety.R;
import com.yz.mobilesafety.utils.HaomabiaojiDBUtils;

import java.util.ArrayList;
import java.util.List;

public class HaomabiaojiActivity extends AppCompatActivity {

    /**
     * These codes are stored with each number and, parsed as ints, used as group positions, so
     * their order must match menuFont, haomabiaojiTypeLists and the add order in initSubMenuList.
     */
    private static final String EYIGUANGGAO = "0";
    private static final String FANGCHANZHONGJIE = "1";
    private static final String JIAOYUPEIXUN = "2";
    private static final String QIZHADIANHUA = "3";
    private static final String MOSHENGRENDIANHUA = "4";
    String[] adsPhoneLists;
    String[] housePhoneLists;
    private ExpandableListView mElvHaomabiaoji;
    MyExpandableListViewAdapter myExpandableListViewAdapter;
    String[] educationPhoneLists;
    String[] cheatPhoneLists;
    String[] strangerPhoneLists;
    /**
     * Group titles, in the order of the type codes above, so group i shows the numbers of type i.
     */
    String[] menuFont = {"恶意广告","房产中介","教育培训","欺诈电话","陌生人电话"};
    /**
     * Holds one array per type, in code order; initSubMenuList rebuilds it and the adapter indexes
     * it by group.
     */
    List<String[]> menulists = new ArrayList<String[]>();
    /**
     * Spinner entries; position i yields code i, matching the constants above.
     */
    String[] haomabiaojiTypeLists = {"恶意广告","房产中介","教育培训","欺诈电话","陌生人电话"};
    View root;
    AlertDialog.Builder builder;
    ArrayAdapter<String> arrayAdapter;
    AlertDialog alertDialog;
    /**
     * Static and stored as text, so it keeps the last reported spinner position across dialogs and
     * instances; it is null until the spinner first reports a selection.
     */
    static String spinnerPosition;

    private void assignViews() {
        mElvHaomabiaoji = (ExpandableListView) findViewById(R.id.elv_haomabiaoji);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_haomabiaoji);
        initView();//初始化操作
        initData();
        initEvent();
    }

    private void initEvent() {



    }

    /**
     * initSubMenuList must run before the adapter is set, since getChildrenCount indexes
     * menulists, which is empty until then.
     */
    private void initData() {
        initSubMenuList();

        Log.e("tag",adsPhoneLists.toString()+","+housePhoneLists.toString());

        myExpandableListViewAdapter = new MyExpandableListViewAdapter();
        mElvHaomabiaoji.setAdapter(myExpandableListViewAdapter);
        Drawable drawable = getResources().getDrawable(R.drawable.haomabiaoji_arrow_selector);
        mElvHaomabiaoji.setGroupIndicator(drawable);
    }

    private void initSubMenuList() {
        // Clearing first keeps exactly five entries, so a reload does not append a second set and
        // shift the group indexes.
        menulists.clear();
        //获取全部号码的list
        adsPhoneLists = HaomabiaojiDBUtils.getPhoneListsFromType(getApplicationContext(),EYIGUANGGAO);
         housePhoneLists = HaomabiaojiDBUtils.getPhoneListsFromType(getApplicationContext(),FANGCHANZHONGJIE);
        educationPhoneLists = HaomabiaojiDBUtils.getPhoneListsFromType(getApplicationContext(),JIAOYUPEIXUN);
        cheatPhoneLists = HaomabiaojiDBUtils.getPhoneListsFromType(getApplicationContext(),QIZHADIANHUA);
        strangerPhoneLists = HaomabiaojiDBUtils.getPhoneListsFromType(getApplicationContext(),MOSHENGRENDIANHUA);
        menulists.add(adsPhoneLists);
        menulists.add(housePhoneLists);
        menulists.add(educationPhoneLists);
        menulists.add(cheatPhoneLists);
        menulists.add(strangerPhoneLists);


    }

    private void initView() {

        assignViews();//将控件找到
    }

    public void addHaomabiaoji(View view) {
        // Each call inflates a fresh dialog view into root; initBuilderEvent reads root, so it has
        // to run after this.
        root = View.inflate(getApplicationContext(), R.layout.zidingyi_addhaomabiaoji,null);
        builder = new AlertDialog.Builder(this);
        builder.setTitle("添加号码标记");
        builder.setView(root);
        initBuilderEvent();
        alertDialog = builder.create();
        alertDialog.show();
    }

    private void initBuilderEvent() {
        final EditText et_haomabiaoji = (EditText) root.findViewById(R.id.et_zidingyi_haomabiaoji);
        Spinner sp_haomabiaoji = (Spinner) root.findViewById(R.id.sp_zidingyi_haomabiaoji);
        Button btn_haomabiaoji = (Button) root.findViewById(R.id.btn_zidingyi_haomabiaoji);
        arrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,haomabiaojiTypeLists);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_haomabiaoji.setAdapter(arrayAdapter);
        sp_haomabiaoji.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // For example, position 2 becomes "2", the code JIAOYUPEIXUN, which is also group
                // 2.
                spinnerPosition = position+"";

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btn_haomabiaoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phonenumber = et_haomabiaoji.getText().toString().trim();
                // With an empty number only a toast is shown; the dialog stays open and nothing is
                // stored.
                if (TextUtils.isEmpty(phonenumber)){
                    Log.e("number+id",phonenumber+","+spinnerPosition);
                    Toast.makeText(getApplicationContext(),"号码不能为空",Toast.LENGTH_SHORT).show();

                }else {
                    Log.e("number+id",phonenumber+","+spinnerPosition);
                    // After the insert, the arrays are reloaded and the group with the same index
                    // as the stored code is redrawn, e.g. "3" refreshes group 3.
                    HaomabiaojiDBUtils.insertIntoHaomabiaoji(getApplicationContext(),phonenumber,spinnerPosition);
                    Toast.makeText(getApplicationContext(),"添加成功！",Toast.LENGTH_SHORT).show();
                    alertDialog.dismiss();
                    initSubMenuList();
                    // A refresh is needed because registerDataSetObserver keeps no observer, so
                    // the list is never told the data changed; re-expanding makes it query the
                    // adapter again.
                    mElvHaomabiaoji.collapseGroup(Integer.parseInt(spinnerPosition));//先收起  后展开才能刷新
                    mElvHaomabiaoji.expandGroup(Integer.parseInt(spinnerPosition));
                }

            }
        });
    }

    private class MyExpandableListViewAdapter implements ExpandableListAdapter {

        /**
         * No observer is kept, so the list is never notified of changes and relies on the collapse
         * and expand calls.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public int getGroupCount() {
            return menuFont.length;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // The length of the type's array; an empty array gives the group no rows.
            return menulists.get(groupPosition).length;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return menuFont[groupPosition];
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return menulists.get(groupPosition)[childPosition];
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, and hasStableIds reports them as stable.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            // A new TextView is built for every group row; convertView is never reused.
            TextView tv = getTextView();
            tv.setText(menuFont[groupPosition]);

            return tv;
        }
        TextView getTextView(){
            // The 64 height and 36 padding are raw pixels, while setTextSize(24) uses scaled
            // pixels.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,64);
            TextView tv= new TextView(HaomabiaojiActivity.this);
            tv.setLayoutParams(lp);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(36,0,0,0);
            tv.setTextSize(24);
            tv.setTextColor(Color.BLACK);
            return tv;
        }

        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                // Final so the delete listener captures the number shown at bind time; the
                // listener is set again on every bind, so a recycled row deletes the number it
                // currently shows.
                final String childNumber = menulists.get(groupPosition)[childPosition];
                ViewHolder holder;
                if (convertView == null) {// 实例化子条目的布局
                    convertView = View.inflate(getApplicationContext(),
                            R.layout.haomabiaoji_childview, null);
                    holder = new ViewHolder();
                    holder.tv = (TextView) convertView.findViewById(R.id.tv_childview_haomabiaoji);
                    holder.iv = (ImageView) convertView.findViewById(R.id.iv_haomabiaoji_delete);
                    convertView.setTag(holder);
                }else {
                    holder = (ViewHolder) convertView.getTag();
                }
            // A row showing exactly this fixed text gets no delete icon; INVISIBLE keeps the
            // icon's space so the layout does not shift.
            if (childNumber.equals("当前还没有号码被标记！")){
                holder.iv.setVisibility(View.INVISIBLE);
            }else {
                holder.iv.setVisibility(View.VISIBLE);
            }
                holder.tv.setText(childNumber);
                holder.iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(HaomabiaojiActivity.this);
                        builder.setMessage("确定移除该号码标记吗？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes by number alone, then reloads and redraws the group
                                // captured when the row was bound.
                                HaomabiaojiDBUtils.deleteFromHaomabiaoji(getApplicationContext(),childNumber);
                                dialog.dismiss();
                                initSubMenuList();
                                mElvHaomabiaoji.collapseGroup(groupPosition);//先收起  后展开才能刷新
                                mElvHaomabiaoji.expandGroup(groupPosition);
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                });
                return convertView;
        }

        /**
         * Stored with setTag so recycled rows skip the findViewById lookups.
         */
        private class ViewHolder {
            TextView tv;
            ImageView iv;
        }
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEmpty() {
            // Always false, even when every type array is empty.
            return false;
        }

        @Override
        public void onGroupExpanded(int groupPosition) {

        }

        @Override
        public void onGroupCollapsed(int groupPosition) {

        }

        @Override
        public long getCombinedChildId(long groupId, long childId) {
            return 0;
        }

        @Override
        public long getCombinedGroupId(long groupId) {
            return 0;
        }
    }
}
