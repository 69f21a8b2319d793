package com.solrovia.tinalantrat;

import android.app.Application;

import com.solrovia.tinalantrat.entity.PhotographerInfo;
import com.solrovia.tinalantrat.entity.UserInfo;
import com.solrovia.tinalantrat.utils.MyLog;

/**
 * The app's session: the photographer profile and the logged-in client (a client with id 0 until
 * someone logs in). Analytics are only logged.
 */
public class WZApplication extends Application {
    public static UserInfo userInfo = new UserInfo();
    public static PhotographerInfo photographerInfo = new PhotographerInfo();

    @Override
    public void onCreate() {
        super.onCreate();
        userInfo = new UserInfo();
        photographerInfo = new PhotographerInfo();
    }

    public void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    public void handleScreenTrackingAnalytics(String screenName) {
        MyLog.d("Screen: %s", screenName);
    }

    public void handleEventTrackingAnalytics(String category, String action, String label) {
        MyLog.d("Event: %s / %s / %s", category, action, label);
    }
}
