/*
 * Sends the user name and password to "login" and builds a UserInfo from the JSON object it
 * answers; the listener gets that UserInfo or null.
 */
package com.solrovia.tinalantrat.network;

import android.content.Context;

import com.solrovia.tinalantrat.entity.UserInfo;

import org.json.JSONObject;

/** Logs the client in: their gallery as a UserInfo, with id 0 when the login is refused; null when the call fails. */
public class GetUserInfoTask extends ServerTask<UserInfo> {
    public interface OnCompletedListener {
        void onReceived(UserInfo userInfo);
    }

    private final String userName;
    private final String password;
    private final OnCompletedListener listener;

    public GetUserInfoTask(Context context, String userName, String password, boolean showProgress, OnCompletedListener listener) {
        super(context, showProgress);
        this.userName = userName;
        this.password = password;
        this.listener = listener;
    }

    @Override
    protected UserInfo call() throws Exception {
        // The credentials go as URL-encoded form fields in the POST body, not in the URL.
        JSONObject json = ServerApi.postJson(context, "login", "userName", userName, "password", password);
        return json == null ? null : new UserInfo(json);
    }

    @Override
    protected void deliver(UserInfo userInfo) {
        // A null result is forwarded as is, so the listener has to tell a failed call (null) from
        // a refused login.
        listener.onReceived(userInfo);
    }
}
