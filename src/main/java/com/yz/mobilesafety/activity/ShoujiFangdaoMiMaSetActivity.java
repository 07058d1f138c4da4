/*
 * Asks for a new anti-theft password twice, checks it and stores only its MD5 hash under
 * "fangdaomima", the key that ShoujiFangdaoLoginActivity checks later. The checks run in a fixed
 * order: empty first field, empty second field, then mismatch. Only when all three pass is the
 * hash written and AddContactActivity started. Saving a password therefore always leads straight
 * into choosing the urgent contact.
 */
package com.yz.mobilesafety.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.yz.mobilesafety.R;
import com.yz.mobilesafety.utils.MD5Utils;
import com.yz.mobilesafety.utils.SharedPreferenceUtils;

import java.security.NoSuchAlgorithmException;

/**
 * 第一次进入手机防盗时设置防盗密码，保存加密后的密码，然后设置紧急联系人
 */
public class ShoujiFangdaoMiMaSetActivity extends AppCompatActivity {

    private EditText mEtMimasetPassword;
    private EditText mEtMimasetConfirmPassword;

    /**
     * Must run after setContentView; before the layout is set, findViewById has no views to
     * return.
     */
    private void assignViews() {
        mEtMimasetPassword = (EditText) findViewById(R.id.et_mimaset_password);
        mEtMimasetConfirmPassword = (EditText) findViewById(R.id.et_mimaset_confirm_password);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shouji_fangdao_mima_set);
        assignViews();
    }

    /**
     * Both inputs are trimmed before comparing. Example: "1234" and "4321" clears both fields and
     * shows the mismatch toast, and the stored hash is left as it was.
     */
    public void setMima(View view) throws NoSuchAlgorithmException {
        String password = mEtMimasetPassword.getText().toString().trim();
        String confirmPassword = mEtMimasetConfirmPassword.getText().toString().trim();
        // Only one problem is flagged per click. An empty first field hides any problem with the
        // confirm field until it is filled.
        if (TextUtils.isEmpty(password)) {
            mEtMimasetPassword.setError("不能为空！！");
        } else if (TextUtils.isEmpty(confirmPassword)) {
            mEtMimasetConfirmPassword.setError("不能为空！！");
        } else if (!password.equals(confirmPassword)) {
            mEtMimasetPassword.setText("");
            mEtMimasetConfirmPassword.setText("");
            Toast.makeText(getApplicationContext(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
        } else {
            // Overwrites any earlier hash under the same key. The login screen compares against
            // this value, so the two screens must hash the same way.
            SharedPreferenceUtils.setString(getApplicationContext(), "fangdaomima", MD5Utils.md5(password));
            Toast.makeText(getApplicationContext(), "防盗密码设置成功！", Toast.LENGTH_SHORT).show();
            //设置紧急联系人
            Intent intent = new Intent(this, AddContactActivity.class);
            startActivity(intent);
            finish();
        }
    }

    public void back(View view) {
        finish();
        overridePendingTransition(R.anim.keep_position, R.anim.rotate_fade_out);
    }
}
