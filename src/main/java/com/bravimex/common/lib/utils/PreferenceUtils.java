package com.bravimex.common.lib.utils;

import android.content.Context;

/**
 * Boolean flags kept in the common library's shared preferences.
 */
public class PreferenceUtils {
    private static final String PREFERENCES_NAME = "common_lib_preferences";

    public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
