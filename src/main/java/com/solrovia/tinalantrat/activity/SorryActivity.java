/*
 * Fills the limit notice with texts from the logged-in user's profile and closes on the button. It
 * extends the plain Activity rather than BaseActivity, so none of that base class's setup runs
 * here.
 */
package com.solrovia.tinalantrat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.entity.UserInfo;

/** The selection limit is reached: says so, how to change a photo, and closes on "got it". */
public class SorryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sorry);
        // The user profile's fields are dereferenced directly, so a user must be stored before
        // this screen opens. The change-photo text goes through Html.fromHtml and may carry
        // markup; the others are set as plain text.
        UserInfo userInfo = WZApplication.userInfo;
        ((TextView) findViewById(R.id.txtSorry)).setText(userInfo.txtSorry);
        ((TextView) findViewById(R.id.txtYouReachedTheMaxNumberSelected)).setText(userInfo.txtYouReachedTheMaxNumberSelected);
        ((TextView) findViewById(R.id.txtForchangingYourPreferredPhoto)).setText(Html.fromHtml(userInfo.txtForchangingYourPreferredPhoto));
        Button gotIt = (Button) findViewById(R.id.txtGotIT);
        gotIt.setText(userInfo.txtGotIT);
        gotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
