/*
 * Keeps app flags in a private SharedPreferences file: whether the CRM table was created, and a
 * first-in flag kept separately for each ada. Every accessor calls ensureInit first, which opens
 * the file once and caches it in a static field.
 */
package com.bravimex.hub.crm.phone.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravimex.hub.shellsdk.ShellSDK;

public class SharePrefHelper {

    private static SharedPreferences mPreferences;
    private static final String XML_FILE_NAME = "CRM-APP-INFO";
    private static final String CRM_TABLE_CREATED = "CRM_TABLE_CREATE";
    private static final String CRM_FIRST_IN_TAG = "crm_first_in_tag";

    /**
     * Only the first caller's context opens the file; later contexts are ignored because the
     * static field is already set.
     */
    private static void ensureInit(Context context) {
        if (mPreferences == null) {
            mPreferences = context.getSharedPreferences(XML_FILE_NAME,
                    Context.MODE_PRIVATE);
        }
    }

    public static boolean getCRMTableCreated(Context context) {
        ensureInit(context);
        return mPreferences.getBoolean(CRM_TABLE_CREATED, false);
    }

    public static void setCRMTableCreated(Context context, boolean isCreated) {
        ensureInit(context);
        mPreferences.edit().putBoolean(CRM_TABLE_CREATED, isCreated).commit();
    }

    public static void isFirstIn(Context context, boolean isFirstIn) {
        ensureInit(context);
        String ada = ShellSDK.getInstance().getCurrentAda();
        // Appending the current ada gives each ada its own key, e.g. ada "x" yields
        // "crm_first_in_tagx".
        mPreferences.edit().putBoolean(CRM_FIRST_IN_TAG + ada, isFirstIn).commit();
    }

    public static boolean getFirstInStatus(Context context) {
        ensureInit(context);
        String ada = ShellSDK.getInstance().getCurrentAda();
        // Defaults to true, so an ada never saved reads as first-in.
        return mPreferences.getBoolean(CRM_FIRST_IN_TAG + ada, true);
    }

}
