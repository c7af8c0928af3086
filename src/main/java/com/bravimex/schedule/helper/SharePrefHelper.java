/*
 * Keeps small schedule settings in one private SharedPreferences file. The file is opened lazily
 * into a static field that every method shares. The table-created flag is stored under one fixed
 * key. The first-entry flag and the sync time are keyed by the current ada returned from ShellSDK,
 * so each ada keeps its own values. Every method calls ensureInit before it touches the
 * preferences.
 */
package com.bravimex.schedule.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravimex.hub.shellsdk.ShellSDK;

public class SharePrefHelper {
    private static final String SCHEDULE_SYNC_TIME = "SCHEDULE_SYNC_TIME";
    private static final String SC_TABLE_CREATED = "SC_TABLE_CREATED";
    private static final String XML_FILE_NAME = "CRM-APP-INFO";
    private static final String CRM_FIRST_IN_TAG = "crm_first_in_tag";
    /**
     * This field is filled on the first call with whatever context is passed, and later contexts
     * are ignored. Until then it is null, which is why every method goes through ensureInit.
     */
    private static SharedPreferences mPreferences;

    private static void ensureInit(Context context) {
        if (null == mPreferences) {
            mPreferences = context.getSharedPreferences(XML_FILE_NAME, Context.MODE_PRIVATE);
        }
    }

    public static boolean getSCTableCreated(Context context) {
        ensureInit(context);
        // This reads false until setSCTableCreated has stored a value.
        return mPreferences.getBoolean(SC_TABLE_CREATED, false);
    }

    public static void setSCTableCreated(Context context, boolean isCreated) {
        ensureInit(context);
        // commit writes synchronously, so a read made right after this call sees the new value.
        mPreferences.edit().putBoolean(SC_TABLE_CREATED, isCreated).commit();
    }

    public static void isFirstIn(Context context, boolean isFirstIn) {
        ensureInit(context);
        String currentAda = ShellSDK.getInstance().getCurrentAda();
        // This method stores the flag rather than testing it. The key is the tag with the ada
        // appended directly, with no separator.
        mPreferences.edit().putBoolean(CRM_FIRST_IN_TAG + currentAda, isFirstIn).commit();
    }

    public static boolean getFirstInStatus(Context context) {
        ensureInit(context);
        String currentAda = ShellSDK.getInstance().getCurrentAda();
        // The default is true, so an ada with no stored flag counts as entering for the first
        // time.
        return mPreferences.getBoolean(CRM_FIRST_IN_TAG + currentAda, true);
    }


    public static void putSyncTime(Context context, String time) {
        ensureInit(context);
        String currentAda = ShellSDK.getInstance().getCurrentAda();
        // apply writes asynchronously, unlike the commit calls above. With an ada of "A1", the key
        // becomes "A1_SCHEDULE_SYNC_TIME".
        mPreferences.edit().putString(currentAda + "_" + SCHEDULE_SYNC_TIME, time).apply();
    }

    public static String getSyncTime(Context context) {
        ensureInit(context);
        String currentAda = ShellSDK.getInstance().getCurrentAda();
        // This returns null when no sync time has been stored for the current ada.
        return mPreferences.getString(currentAda + "_" + SCHEDULE_SYNC_TIME, null);
    }
}
