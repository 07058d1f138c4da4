/*
 * Feedback screen in which the user types a problem and sends it through an email app, or clears
 * the text box. sendproblem puts the trimmed text into the body of a mailto SENDTO intent with a
 * fixed subject.
 */
package com.yz.mobilesafety.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.yz.mobilesafety.R;

public class ShowFeedbackActivity extends AppCompatActivity {

    EditText mEtFeedbackproblem;

    private void assignViews() {
        mEtFeedbackproblem = (EditText) findViewById(R.id.et_feedbackproblem);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_feedback);
        assignViews();
    }

    public void back(View view) {
        finish();
    }

    /**调用邮箱。把反馈信息发送过去。

     * @param view
     */
    public void sendproblem(View view) {
        // Trimmed text is sent even when it is empty; nothing checks for that.
        String data = mEtFeedbackproblem.getText().toString().trim();
        // ACTION_SENDTO with mailto data limits the chooser to apps that handle the mailto scheme.
        // createChooser shows the picker every time instead of using a saved default.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:feedback@mail.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "问题反馈");
        intent.putExtra(Intent.EXTRA_TEXT, data);
        startActivity(Intent.createChooser(intent, "Send email"));

    }

    public void clearproblem(View view) {
        mEtFeedbackproblem.setText("");
    }

}
