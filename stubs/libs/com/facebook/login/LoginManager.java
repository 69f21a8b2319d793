package com.facebook.login;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

/** Stand-in for the Facebook SDK's LoginManager: a login request answers cancel to the registered callback. */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Calls onCancel at once, with no login screen, unlike the SDK.
     */
    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        if (callback != null) callback.onCancel();
    }

    public void logOut() {
    }
}
