package com.solrovia.tinalantrat.utils;

import android.util.Log;

/** The app's log: a format and its arguments, as String.format takes them. */
public class MyLog {
    private static final String TAG = "Tinalantrat";

    public static void d(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void e(String format, Object... args) {
        Log.e(TAG, String.format(format, args));
    }
}
