/*
 * Checks the typed anti-theft password against the hash that ShoujiFangdaoMiMaSetActivity saves
 * under the "fangdaomima" key. The input is trimmed and passed through MD5Utils.md5 before the
 * comparison, so the plain password is never compared directly. A match opens AddContactActivity
 * and closes this screen. A mismatch shows a toast and clears the field.
 */
package com.yz.mobilesafety.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.yz.mobilesafety.R;
import com.yz.mobilesafety.utils.MD5Utils;
import com.yz.mobilesafety.utils.SharedPreferenceUtils;

import java.security.NoSuchAlgorithmException;

/**
 * 已设置防盗密码时的登录界面，密码正确进入紧急联系人设置
 */
public class ShoujiFangdaoLoginActivity extends AppCompatActivity {

    private EditText mEtFangdaologinPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shouji_fangdao_login);
        mEtFangdaologinPassword = (EditText) findViewById(R.id.et_fangdaologin_password);
    }

    /**
     * Click handler from the layout. The input is trimmed before hashing, as it is when the
     * password is set, so "1234 " logs in like "1234".
     */
    public void login(View view) throws NoSuchAlgorithmException {
        String password = mEtFangdaologinPassword.getText().toString().trim();
        String savedPassword = SharedPreferenceUtils.getString(getApplicationContext(), "fangdaomima", "");
        if (MD5Utils.md5(password).equals(savedPassword)) {
            Intent intent = new Intent(this, AddContactActivity.class);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "密码错误！", Toast.LENGTH_SHORT).show();
            // Clearing the field after a miss makes the user retype the whole password rather than
            // edit a wrong one.
            mEtFangdaologinPassword.setText("");
        }
    }

    public void back(View view) {
        // The custom animation pair is applied right after finish, so this closing screen uses the
        // rotate-fade instead of the default transition.
        finish();
        overridePendingTransition(R.anim.keep_position, R.anim.rotate_fade_out);
    }
}
