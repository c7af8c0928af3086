package com.bravimex.hub.shellsdk.common.component.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravimex.hub.shellsdk.model.User;
import com.google.gson.Gson;

/**
 * Keeps the logged-in user across restarts (shared preferences "shellsdk", as JSON).
 */
public class SPUtils {
    private static final String USER = "current_user";
    private final SharedPreferences preferences;

    private SPUtils(Context context) {
        preferences = context.getSharedPreferences("shellsdk", Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(Context context) {
        return new SPUtils(context);
    }

    public User getCurrentUser() {
        String json = preferences.getString(USER, null);
        return json == null ? null : new Gson().fromJson(json, User.class);
    }

    public void saveUser(User user) {
        preferences.edit().putString(USER, new Gson().toJson(user)).apply();
    }
}
