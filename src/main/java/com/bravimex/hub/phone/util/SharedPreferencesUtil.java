/*
 * Reads and writes user flags through ShellSDK's current context. The first-entry and 4G-sync
 * flags live in the store named PREFERENCES_STORE_KEY, while the security-announcement flag lives
 * in a separate store named FIRST_ENTER_CRM_SECURITY_ANNOUNCE_KEY and is kept per user. Mode 0 is
 * Context.MODE_PRIVATE, and each setter writes synchronously with commit, ignoring its result.
 */
package com.bravimex.hub.phone.util;

import android.content.SharedPreferences;

import com.bravimex.hub.shellsdk.ShellSDK;

public class SharedPreferencesUtil
{
    /**
     * 判断是否首次进入CRM标识Key
     */
    public static final String FIRST_ENTER_CRM_KEY = "first.enter.crm";
    
    public static final String FIRST_ENTER_CRM_SECURITY_ANNOUNCE_KEY = "first.enter.crm.security.announce";
    /**
     * 首选项存储名称Key
     */
    public static final String PREFERENCES_STORE_KEY = "shellapp.user_manager";
    
    /**
     * 是否在4G下同步CRM数据Key
     */
    public static final String SYNC_CRM_DATA_IN_4G_KEY = "sync.crm.data.in.4g";
    
    /**
     * 是否首次进入CRM
     */
    public static boolean isFirstOpenCrm()
    {
        
        // Defaults to true until setNoFirstEnterCrm has stored false.
        return ShellSDK.getInstance()
                .getCurrentContext()
                .getSharedPreferences(SharedPreferencesUtil.PREFERENCES_STORE_KEY, 0)
                .getBoolean(FIRST_ENTER_CRM_KEY, true);
        
    }
    
    public static void setNoFirstEnterCrm()
    {
        SharedPreferences storeOfUser = ShellSDK.getInstance()
                .getCurrentContext()
                .getSharedPreferences(SharedPreferencesUtil.PREFERENCES_STORE_KEY, 0);
        SharedPreferences.Editor edit = storeOfUser.edit();
        edit.putBoolean(FIRST_ENTER_CRM_KEY, false);
        edit.commit();
    }
    
    public static boolean isShowSecurity()
    {
        // The key is FIRST_ENTER_CRM_KEY plus the current ADA, e.g. "first.enter.crmu1" for ADA
        // "u1", so each user has their own flag. It defaults to false until setSecurityAnnounce
        // stores true, and a null ADA concatenates as "null".
        return ShellSDK.getInstance()
                .getCurrentContext()
                .getSharedPreferences(FIRST_ENTER_CRM_SECURITY_ANNOUNCE_KEY, 0)
                .getBoolean(FIRST_ENTER_CRM_KEY + ShellSDK.getInstance().getCurrentAda(), false);
    }
    
    public static void setSecurityAnnounce()
    {
        SharedPreferences storeOfUser = ShellSDK.getInstance()
                .getCurrentContext()
                .getSharedPreferences(FIRST_ENTER_CRM_SECURITY_ANNOUNCE_KEY, 0);
        SharedPreferences.Editor edit = storeOfUser.edit();
        // Must build the same key as isShowSecurity, for the same current ADA, or the reader will
        // not see it.
        edit.putBoolean(FIRST_ENTER_CRM_KEY + ShellSDK.getInstance().getCurrentAda(), true);
        edit.commit();
    }
    
    /**
     * 是否在4g下同步
     */
    public static boolean isSyncIn4G()
    {
        // Defaults to true, so syncing over 4G stays on until setSyncIn4G(false) is called.
        return ShellSDK.getInstance()
                .getCurrentContext()
                .getSharedPreferences(SharedPreferencesUtil.PREFERENCES_STORE_KEY, 0)
                .getBoolean(SYNC_CRM_DATA_IN_4G_KEY, true);
    }
    
    public static void setSyncIn4G(boolean sycn)
    {
        SharedPreferences storeOfUser = ShellSDK.getInstance()
                .getCurrentContext()
                .getSharedPreferences(SharedPreferencesUtil.PREFERENCES_STORE_KEY, 0);
        SharedPreferences.Editor edit = storeOfUser.edit();
        edit.putBoolean(SYNC_CRM_DATA_IN_4G_KEY, sycn);
        edit.commit();
    }
}
