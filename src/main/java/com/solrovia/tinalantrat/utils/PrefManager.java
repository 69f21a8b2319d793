/*
 * Static helpers over one private SharedPreferences file that is opened by name on each call.
 * Every write goes through apply(), which updates memory at once and saves to disk in the
 * background.
 */
package com.solrovia.tinalantrat.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings: the login ("UserName", "UserPassword"), "showFacebookReview" and the
 * API server's address ("ApiBaseUrl").
 */
public class PrefManager {
    private static final String PREF_NAME = "SolroVia";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String readPrefString(Context context, String key) {
        // A missing key reads as "", and a missing boolean as false, so callers cannot tell an
        // absent value from a stored empty or false one.
        return prefs(context).getString(key, "");
    }

    public static void writePrefString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean readPrefBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void writePrefBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void removePref(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
