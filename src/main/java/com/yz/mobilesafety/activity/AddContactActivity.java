/*
 * Lets the user set an emergency contact number, stored under the shared-preference key
 * "urgentcontact", and optionally text that contact about it. On creation the field is pre-filled
 * from that key. The number can be typed or picked through ContactList, whose reply arrives in
 * onActivityResult. AddContact saves the number and, if the checkbox flag is set, sends a fixed
 * SMS split into parts. The checkbox state lives in a static flag, which initEvent keeps in step
 * with the box.
 */
package com.yz.mobilesafety.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.yz.mobilesafety.R;
import com.yz.mobilesafety.utils.SharedPreferenceUtils;

import java.util.List;

public class AddContactActivity extends AppCompatActivity {
    /**
     * Static, so every instance shares it for the life of the process; it starts true, and
     * assignViews copies it into the checkbox so the last choice reappears when the screen is
     * opened again.
     */
    private static boolean CBCHECKEDFLAG = true;
    private EditText mEtAddcontactPhonenumber;
    private CheckBox mCbAddcontactSendmessage;


    private void assignViews() {
        mEtAddcontactPhonenumber = (EditText) findViewById(R.id.et_addcontact_phonenumber);
        mCbAddcontactSendmessage = (CheckBox) findViewById(R.id.cb_addcontact_sendmessage);
        // This runs before initEvent registers the listener, so restoring the state here triggers
        // no callback.
        mCbAddcontactSendmessage.setChecked(CBCHECKEDFLAG);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact);
        // initView must run before initEvent, because initEvent uses the checkbox that assignViews
        // looks up; in the other order the listener call would hit a null field.
        initView();//初始化操作
        initEvent();
    }

    private void initEvent() {
        mCbAddcontactSendmessage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    CBCHECKEDFLAG = true;
                } else {
                    CBCHECKEDFLAG = false;
                }
            }
        });
    }

    private void initView() {
        assignViews();//找到View
        HasSetUrgentContact();
    }


    private void HasSetUrgentContact() {
        // The empty default means a missing key leaves the field as the layout set it.
        String phonenum = SharedPreferenceUtils.getString(this,"urgentcontact", "");
        if (!TextUtils.isEmpty(phonenum)){
            mEtAddcontactPhonenumber.setText(phonenum);
        }
    }

    /**
     * The trimmed text is saved even when empty, overwriting any stored contact. The SMS is
     * attempted only if the flag is set, and the screen closes in every case; an empty number with
     * the flag set only shows the error toast.
     */
    public void AddContact(View view) {
        String phonenumber = mEtAddcontactPhonenumber.getText().toString().trim();
        SharedPreferenceUtils.setString(this, "urgentcontact", phonenumber);
        if (CBCHECKEDFLAG) {
            sendMessageToContact(phonenumber);
        }
        finish();
    }

    private void sendMessageToContact(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(getApplicationContext(), "手机号码填写错误！！", Toast.LENGTH_SHORT)
                    .show();
        } else {
            String content = "亲，我正在使用闪电卫士的手机防盗功能，已经将您设置成为了紧急联系人，如果我的手机丢失了，可以通过你的手机对于丢失的手机进行定位、响铃、数据清除等操作！【闪电卫士温馨提示】";
            SmsManager sm = SmsManager.getDefault();
            // divideMessage splits text longer than one SMS into parts; each part goes out as its
            // own message, with no sent or delivery intents.
            List<String> dividContent = sm.divideMessage(content);
            for (String text : dividContent) {
                sm.sendTextMessage(phoneNumber, null, text, null, null);
            }
        }
    }

    public void selectContact(View view) {
        Intent intent = new Intent(this, ContactList.class);
        // Request code 0; the picked number comes back through onActivityResult.
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.push_left_in, R.anim.keep_position);
    }

    public void back(View view) {
        finish();
        overridePendingTransition(R.anim.keep_position, R.anim.rotate_fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 0 is handled, and the picker sends 0 both for a chosen contact and for
        // its back button, which sends no intent; the requestCode is never checked.
        switch (resultCode) {
            case 0:
                // the system back key returns this code without an intent
                if (data != null) {
                    String number = data.getStringExtra("str");
                    mEtAddcontactPhonenumber.setText(number);
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
