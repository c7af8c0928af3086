package com.bravimex.hub.crm.phone.itera.utils;

import android.content.Context;

import com.bravimex.hub.crm.phone.itera.common.constants.CrmConstants;

/**
 * The CRM screens' own settings (list mode, sort mode); -1 for a value never set.
 */
public class SharedPreferencesUtil {

    public static int getSharedPreferencesByInt(Context context, String key) {
        return context.getSharedPreferences(CrmConstants.sharedPreferences_name, Context.MODE_PRIVATE).getInt(key, -1);
    }

    public static void setSharedPreferences(Context context, String key, int value) {
        context.getSharedPreferences(CrmConstants.sharedPreferences_name, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
