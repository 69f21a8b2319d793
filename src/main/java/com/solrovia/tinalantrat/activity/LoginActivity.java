/*
 * Checks the client's user name and password. It shows txtWrong for empty fields or a refused
 * login. On success it saves the credentials, makes the returned client the session and opens the
 * gallery.
 */
package com.solrovia.tinalantrat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.entity.UserInfo;
import com.solrovia.tinalantrat.network.GetUserInfoTask;
import com.solrovia.tinalantrat.utils.PrefManager;

/** The client's login: a refused or empty login shows txtWrong; a good one is saved and opens the gallery. */
public class LoginActivity extends BaseActivity {
    EditText etUserName, etPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Laid out without the side menu.
        setContentView(R.layout.activity_login, false);
        etUserName = (EditText) findViewById(R.id.et_user_name);
        etPassword = (EditText) findViewById(R.id.et_password);
        setTextOfView(R.id.btn_login, WZApplication.photographerInfo.txtLogin);
    }

    public void onLoginClick(View v) {
        // The user name is trimmed, but the password is taken exactly as typed, so spaces in it
        // count.
        final String userName = etUserName.getText().toString().trim();
        final String userPassword = etPassword.getText().toString();
        // Empty fields are refused here, before any network call.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPassword)) {
            showInformDialog(WZApplication.photographerInfo.txtWrong);
            return;
        }
        new GetUserInfoTask(this, userName, userPassword, true, new GetUserInfoTask.OnCompletedListener() {
            @Override
            public void onReceived(UserInfo userInfo) {
                // A null reply and a client that is not logged in are both treated as a wrong
                // login.
                if (userInfo == null || !userInfo.isLogined()) {
                    showInformDialog(WZApplication.photographerInfo.txtWrong);
                    return;
                }
                // The credentials are stored under the same keys that the menu's logout row
                // removes.
                PrefManager.writePrefString(LoginActivity.this, "UserName", userName);
                PrefManager.writePrefString(LoginActivity.this, "UserPassword", userPassword);
                application.setUserInfo(userInfo);
                // CLEAR_TOP plus finish leaves neither the login screen nor screens above an
                // existing gallery on the back stack.
                startActivity(new Intent(LoginActivity.this, UserGalleryActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
        }).execute();
    }
}
