/*
 * Every read and write goes through one private SharedPreferences file named PREFERENCE_NAME, so
 * keys from all callers share one namespace.
 */
package com.galsatix.jsjklibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用级 SharedPreferences 读写
 */
public class PreferencesUtils {

    public static final String PREFERENCE_NAME = "jsjk_app";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean putAppString(Context context, String key, String value) {
        // commit writes to disk before returning and reports whether it succeeded, which is why
        // the put methods return boolean.
        return getPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * @return 没有存过时返回 ""
     */
    public static String getAppString(Context context, String key) {
        return getAppString(context, key, "");
    }

    public static String getAppString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static boolean putAppBoolean(Context context, String key, boolean value) {
        return getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getAppBoolean(Context context, String key, boolean defaultValue) {
        // A key never stored returns defaultValue, which each caller picks per call.
        return getPreferences(context).getBoolean(key, defaultValue);
    }
}
