package com.facebook;

import android.content.Context;

/** Stand-in for the Facebook Android SDK's FacebookSdk (the sign-in service can't be had here): nothing to set up. */
public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
