/*
 * Runs two requests in sequence. GetPhotographerInfoTask comes first; only after its profile is
 * stored does GetUserInfoTask run, with the name and password kept in preferences. A successful
 * login leads to the user gallery, and every other outcome goes through openFirstScreen. If the
 * profile cannot be loaded, an information dialog appears and the splash stays on screen. open
 * starts the next screen and finishes the splash.
 */
package com.solrovia.tinalantrat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.entity.PhotographerInfo;
import com.solrovia.tinalantrat.entity.UserInfo;
import com.solrovia.tinalantrat.network.GetPhotographerInfoTask;
import com.solrovia.tinalantrat.network.GetUserInfoTask;
import com.solrovia.tinalantrat.utils.PrefManager;

/**
 * Loads the photographer profile, then logs in again with the saved credentials (to the gallery),
 * or opens the photographer page or the login.
 */
public class SplashActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash, false);
        new GetPhotographerInfoTask(this, false, new GetPhotographerInfoTask.OnCompletedListener() {
            @Override
            public void onReceived(PhotographerInfo photographerInfo) {
                // A null profile stops here, with no next screen and only the dialog.
                if (photographerInfo == null) {
                    showInformDialog(getString(R.string.core_no_server));
                    return;
                }
                // Stored before anything else, because openFirstScreen and later screens read this
                // static field.
                WZApplication.photographerInfo = photographerInfo;
                String userName = PrefManager.readPrefString(SplashActivity.this, "UserName");
                String userPassword = PrefManager.readPrefString(SplashActivity.this, "UserPassword");
                // Only the name is checked; an empty stored password is still sent.
                if (TextUtils.isEmpty(userName)) {
                    openFirstScreen();
                    return;
                }
                new GetUserInfoTask(SplashActivity.this, userName, userPassword, false, new GetUserInfoTask.OnCompletedListener() {
                    @Override
                    public void onReceived(UserInfo userInfo) {
                        // A reply that arrives but is not logged in, for example after a password
                        // change, goes to the first screen just like a failed request.
                        if (userInfo != null && userInfo.isLogined()) {
                            application.setUserInfo(userInfo);
                            open(UserGalleryActivity.class);
                        } else {
                            openFirstScreen();
                        }
                    }
                }).execute();
            }
        }).execute();
    }

    void openFirstScreen() {
        // When availablePhotographer() is true the profile gets MainActivity; otherwise it goes
        // straight to LoginActivity.
        open(WZApplication.photographerInfo.availablePhotographer() ? MainActivity.class : LoginActivity.class);
    }

    void open(Class<?> screen) {
        startActivity(new Intent(this, screen));
        // Finishing removes the splash from the back stack, so back from the next screen does not
        // return here.
        finish();
    }
}
