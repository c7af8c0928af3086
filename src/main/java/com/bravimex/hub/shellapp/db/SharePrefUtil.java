package com.bravimex.hub.shellapp.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

/**
 * String values of the shell app (widget md5, update and status flags); a missing key reads "".
 */
public class SharePrefUtil extends BaseComponent {
    public static final String PREFERENCES_STORE_KEY = "shellapp.share_pref";

    private SharedPreferences getPreferences() {
        return ShellSDK.getInstance().getCurrentContext().getSharedPreferences(PREFERENCES_STORE_KEY, Context.MODE_PRIVATE);
    }

    public String getStringValue(String key) {
        return getPreferences().getString(key, "");
    }

    public void saveStringValue(String key, String value) {
        getPreferences().edit().putString(key, value).commit();
    }
}
