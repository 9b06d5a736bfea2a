package com.zendavo.smarthome.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saves and reads the app's string settings (tokens, user code, account data) in one
 * preferences file.
 */
public class SharedPreferencesUtils {

    /** Name of the preferences file. */
    public static final String FILE_NAME = "config";

    public static void saveString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }
}
