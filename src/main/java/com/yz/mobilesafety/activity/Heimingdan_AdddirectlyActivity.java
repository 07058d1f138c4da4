/*
 * Adds one typed number after the user enters it twice. submitPhonenumber checks, in order, an
 * empty first field, an empty second field and a mismatch. Only when all checks pass does it store
 * the number and close the screen with the slide-out transition.
 */
package com.yz.mobilesafety.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.yz.mobilesafety.R;
import com.yz.mobilesafety.utils.HeimingdanDBUtils;

public class Heimingdan_AdddirectlyActivity extends AppCompatActivity {

    private EditText mEtHeimingdanAdddirectlyPhonenumber;
    private EditText mEtHeimingdanAdddirectlyConfirmPhonenumber;

    private void assignViews() {
        mEtHeimingdanAdddirectlyPhonenumber = (EditText) findViewById(R.id.et_heimingdan_adddirectly_phonenumber);
        mEtHeimingdanAdddirectlyConfirmPhonenumber = (EditText) findViewById(R.id.et_heimingdan_adddirectly_confirm_phonenumber);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heimingdan__adddirectly);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        assignViews();
    }

    private void initData() {
    }

    private void initEvent() {
    }

    public void back(View view){
        finish();
        //返回上级界面的动画
        overridePendingTransition(R.anim.keep_position,R.anim.push_right_out);
    }

    public void submitPhonenumber(View view) {
        String phonenumber = mEtHeimingdanAdddirectlyPhonenumber.getText().toString().trim();
        String confirmPhonenumber = mEtHeimingdanAdddirectlyConfirmPhonenumber.getText().toString().trim();
        // Only the first failing check reports. An empty first field shows an inline error and
        // nothing else is checked.
        if(TextUtils.isEmpty(phonenumber)){
            mEtHeimingdanAdddirectlyPhonenumber.setError("不能为空！！");
        }
        else if (TextUtils.isEmpty(confirmPhonenumber)) {
            mEtHeimingdanAdddirectlyConfirmPhonenumber.setError("不能为空！！");
        }
        else if(!phonenumber.equals(confirmPhonenumber)){
            // On a mismatch both fields are cleared, so the user must retype both.
            mEtHeimingdanAdddirectlyConfirmPhonenumber.setText("");
            mEtHeimingdanAdddirectlyPhonenumber.setText("");
            Toast.makeText(getApplicationContext(),"两次输入的手机号码不一致",Toast.LENGTH_SHORT).show();
        }
        else{
            HeimingdanDBUtils utils = new HeimingdanDBUtils(getApplicationContext());
            // Stored with mode 2, which the list screen shows with both checkboxes ticked.
            utils.AddToHeimingdan(phonenumber,2);
            Toast.makeText(getApplicationContext(),"添加成功!",Toast.LENGTH_SHORT).show();
            finish();
            overridePendingTransition(R.anim.keep_position,R.anim.push_right_out);
        }
    }
}
