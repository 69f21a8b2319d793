/*
 * Shows an editable SMS whose title and starting text come from shared application data, chosen by
 * the integer "type" extra. The message is sent through SendSMSTask to the phone numbers and URLs
 * passed as the "phones" and "urls" extras. onCreate inflates the layout before init looks up
 * views and adds a watcher that caps the text at 100 characters. Leaving by the back control, by
 * the back key or after a finished send plays the same move_in_down/move_out_down transition.
 */
package com.solrovia.tinalantrat.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.network.SendSMSTask;

import java.util.ArrayList;

public class ThanksActivity extends BaseActivity {

    ArrayList<String> mPhones = new ArrayList<>();
    ArrayList<String> mUrls = new ArrayList<>();
    TextView mTvTitle;
    EditText mEdtText;
    /**
     * Replaced in init by the "type" extra; Bundle.getInt gives 0 for a missing key, and 0 matches
     * no branch below.
     */
    int mType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thanks);
        init();
    }

    public void init() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mEdtText = (EditText) findViewById(R.id.edt_text);
        mType = getIntent().getExtras().getInt("type");

        // 1 selects the invite texts, 2 the reminder texts and 3 the thanks texts; any other value
        // leaves the title and the field as the layout inflated them.
        if(mType == 1){
            mTvTitle.setText(WZApplication.photographerInfo.txtInviteTitleSMS);
            mEdtText.setText(WZApplication.userInfo.smsInvite);
        } else if(mType == 3){
            mTvTitle.setText(WZApplication.photographerInfo.txtThanksTitleSMS);
            mEdtText.setText(WZApplication.userInfo.smsThanks);
        } else if(mType == 2){
            mTvTitle.setText(WZApplication.photographerInfo.txtRemindTitleSMS);
            mEdtText.setText(WZApplication.userInfo.smsRemind);
        }

        setTextOfView(R.id.tv_send_text, WZApplication.photographerInfo.smsTitleText);

        // Keeps the message at most LIMIT characters by restoring the previous text
        mEdtText.addTextChangedListener(new TextWatcher() {
            String message;
            int LIMIT = 100;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The snapshot is taken before each edit and already cut to LIMIT, so the restore
                // below never puts back more than 100 characters.
                message = mEdtText.getText().toString();
                message = message.substring(0, Math.min(LIMIT, message.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: with 98 characters, pasting 5 gives 103, so the field is reset to the
                // 98-character snapshot. That setText fires the watcher again, but 98 passes this
                // check, so it stops there.
                if (s.length() > LIMIT) {
                    mEdtText.setText(message);
                }
            }
        });

        // The lists from the extras are appended to the fields, which start empty.
        mUrls.addAll(getIntent().getExtras().getStringArrayList("urls"));
        mPhones.addAll(getIntent().getExtras().getStringArrayList("phones"));
    }

    public void onSendSms(View v){
        String message = mEdtText.getText().toString();
        SendSMSTask task = new SendSMSTask(this, mType, mPhones, mUrls, message, true,
                new SendSMSTask.OnSendSmsListner() {

                    @Override
                    public void onDone() {
                        // Runs once the task reports it is done and closes the screen with the
                        // slide-down animation.
                        finish();
                        overridePendingTransition(R.anim.move_in_down, R.anim.move_out_down);
                    }
                });
        task.execute();
    }

    public void onClickBack(View v) {
        finish();
        overridePendingTransition(R.anim.move_in_down, R.anim.move_out_down);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.move_in_down, R.anim.move_out_down);
    }
}
