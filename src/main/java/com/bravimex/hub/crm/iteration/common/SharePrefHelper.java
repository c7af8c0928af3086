/*
 * Stores CRM sync timestamps, an upload token, cached configuration text and display or restore
 * flags in one private preferences file, opened once and kept in a static field. Most keys end
 * with the current account number from ShellSDK, so each signed-in account keeps its own values.
 * The upload token, its saved time, the last PC sync time and the config text are shared by all
 * accounts. Every setter writes with commit(), a synchronous write whose boolean result some
 * setters return. A method that takes a Context opens the file first, and the two dialog-flag
 * methods rely on that having happened.
 */
package com.bravimex.hub.crm.iteration.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravimex.hub.shellsdk.ShellSDK;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SharePrefHelper {

    //是否被授权
    public static final String CRM_CANCEL_AUTHORISED_TOAST_TAG = "crm_cancel_authorised_toast_tag";
    public static final String CRM_NEED_RESTORE_E_CARD_DATA_TAG = "crm_need_restore_e_card_data_tag";

    private static final String XML_FILE_NAME = "CRM-APP-INFO";

    private static final String INITCONFIG_LAST_SYNC_TIME24 = "INITCONFIG_LAST_SYNC_TIME24";
    private static final String PRODUCT_LAST_SYNC_TIME24 = "PRODUCT_LAST_SYNC_TIME24";

    private static final String LAST_SYNC_CONFIG_INFO = "LAST_SYNC_CONFIG_INFO";
    private static final String HAS_UPDATE_LOCAL_FIELD_DATA = "HAS_UPDATE_LOCAL_FIELD_DATA";

    /**
     * 保存Upload token
     */
    private static final String UPLOAD_TOKEN = "UPLOAD_TOKEN";

    /**
     * token保存时间
     */
    private static final String UPLOAD_TOKEN_TIME = "UPLOAD_TOKEN_TIME";

    /**
     * pc同步, 上次服务器更新时间
     */
    private static final String UPDATE_TIME_PC = "UPDATE_TIME_PC";

    /**
     * pc同步, 上次同步的时间
     */
    private static final String LAST_SYNC_TIME_PC = "LAST_SYNC_TIME_PC";
    private static final String ECARD_SYNC_SERVER_TIME = "ECARD_SYNC_SERVER_TIME";

    /**
     * Shared by all methods and filled lazily by ensureInit; it stays null until a method taking a
     * Context has run.
     */
    private static SharedPreferences mPreferences;

    /**
     * Only the first Context passed is used; later calls see a non-null field and keep the
     * existing instance.
     */
    private static void ensureInit(Context ctx) {
        if (mPreferences == null) {
            mPreferences = ctx.getSharedPreferences(XML_FILE_NAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * 设置商品表上次更新时间(24表)
     *
     * @param ctx
     * @param updateTime
     */
    public static void setProductLastSyncTime(Context ctx, long updateTime) {
        String ada = ShellSDK.getInstance().getCurrentAda();
        ensureInit(ctx);

        // The key is the prefix plus the account, e.g. account 123 gives
        // PRODUCT_LAST_SYNC_TIME24123, so each account tracks its own product sync time.
        mPreferences.edit().putLong(PRODUCT_LAST_SYNC_TIME24 + ada, updateTime).commit();
    }

    /**
     * 获取商品表上次更新时间(24表)
     *
     * @param ctx
     * @return
     */
    public static long getProductLastSyncTime(Context ctx) {
        Date lastTime = null;
        try {
            // The default is midnight on 1970-01-01 in the device's time zone, not 0: in a UTC+8
            // zone parse returns -28800000 ms. If parsing failed, the default would be the current
            // time instead.
            lastTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("1970-01-01 00:00:00");
        } catch (ParseException e) {
            lastTime = new Date();
        }
        String ada = ShellSDK.getInstance().getCurrentAda();
        ensureInit(ctx);

        return mPreferences.getLong(PRODUCT_LAST_SYNC_TIME24 + ada, lastTime.getTime());
    }

    /**
     * 设置大表上次更新时间(24表)
     *
     * @param ctx
     * @param updateTime
     */
    public static void setInitConfigLastSyncTime(Context ctx, long updateTime) {
        String ada = ShellSDK.getInstance().getCurrentAda();
        ensureInit(ctx);
        mPreferences.edit().putLong(INITCONFIG_LAST_SYNC_TIME24 + ada, updateTime).commit();
    }

    /**
     * 获取大表上次更新时间(24表)
     *
     * @param ctx
     * @return 更新时间
     */
    public static long getInitConfigLastSyncTime(Context ctx) {
        Date lastTime = null;
        try {
            lastTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("1970-01-01 00:00:00");
        } catch (ParseException e) {
            lastTime = new Date();
        }
        String ada = ShellSDK.getInstance().getCurrentAda();
        ensureInit(ctx);
        // Uses the same per-account key scheme and the same time-zone-based default as
        // getProductLastSyncTime.
        return mPreferences.getLong(INITCONFIG_LAST_SYNC_TIME24 + ada, lastTime.getTime());
    }

    /**
     * 获取uploadToken
     *
     * @param ctx
     * @return uploadToken的值, 可能为""
     */
    public static String getUploadToken(Context ctx) {
        ensureInit(ctx);

        // Not scoped to an account; an empty string means no token has been saved yet.
        return mPreferences.getString(UPLOAD_TOKEN, "");
    }

    /**
     * 保存UploadToken
     *
     * @param ctx
     * @param uploadToken
     * @return true: 保存成功; false: 保存失败
     */
    public static boolean saveUploadToken(Context ctx, String uploadToken) {
        ensureInit(ctx);

        return mPreferences.edit().putString(UPLOAD_TOKEN, uploadToken).commit();
    }

    /**
     * 获取Token保存时间
     *
     * @param ctx
     * @return Token保存时间
     */
    public static long getUploadTokenTime(Context ctx) {
        ensureInit(ctx);

        // Returns 0 when no save time has been stored.
        return mPreferences.getLong(UPLOAD_TOKEN_TIME, 0);
    }

    /**
     * 保存Token保存时间
     *
     * @param ctx
     * @param tokenTime - token保存的时间
     * @return true: 保存成功; false: 保存失败
     */
    public static boolean saveUploadTokenTime(Context ctx, long tokenTime) {
        ensureInit(ctx);

        return mPreferences.edit().putLong(UPLOAD_TOKEN_TIME, tokenTime).commit();
    }

    /**
     * 获取上次pc服务器的时间
     *
     * @param ctx
     * @return 上次pc服务器的时间, 可能为""
     */
    public static String getUpdateTimePc(Context ctx) {
        ensureInit(ctx);
        String ada = ShellSDK.getInstance().getCurrentAda();

        // Stored as a string per account; empty when no server time has been recorded for this
        // account.
        return mPreferences.getString(UPDATE_TIME_PC + ada, "");
    }

    /**
     * 保存上次pc服务器的时间
     *
     * @param ctx
     * @param updateTime - pc服务器的时间
     * @return true: 保存成功; false: 保存失败
     */
    public static boolean saveUpdateTimePc(Context ctx, String updateTime) {
        ensureInit(ctx);
        String ada = ShellSDK.getInstance().getCurrentAda();

        return mPreferences.edit().putString(UPDATE_TIME_PC + ada, updateTime).commit();
    }

    /**
     * 获取上次同步服务器的时间
     *
     * @param ctx
     * @return 上次同步服务器的时间
     */
    public static long getLastSyncTimePc(Context ctx) {
        ensureInit(ctx);

        // Unlike the per-account server time above, this timestamp is one value for all accounts.
        return mPreferences.getLong(LAST_SYNC_TIME_PC, 0);
    }

    /**
     * 保存上次同步服务器的时间
     *
     * @param ctx
     * @param tokenTime - 同步的时间
     * @return true: 保存成功; false: 保存失败
     */
    public static boolean saveLastSyncTimePc(Context ctx, long tokenTime) {
        ensureInit(ctx);

        return mPreferences.edit().putLong(LAST_SYNC_TIME_PC, tokenTime).commit();
    }

    /**
     * 保存配置表获取的配置信息
     *
     * @param ctx
     * @param info
     * @return
     */
    public static boolean saveConfigInfo(Context ctx, String info) {
        ensureInit(ctx);

        return mPreferences.edit().putString(LAST_SYNC_CONFIG_INFO, info).commit();
    }

    /**
     * 读取配置表获取的配置信息
     *
     * @param ctx
     * @return
     */
    public static String getConfigInfo(Context ctx) {
        ensureInit(ctx);
        // Config text is global, not per account; an empty string means nothing has been saved.
        return mPreferences.getString(LAST_SYNC_CONFIG_INFO, "");
    }

    /**
     * 保存是否有更新好友字段信息表
     *
     * @param ctx
     * @param hasUpdate
     * @return 保存结果
     */
    public static boolean saveSysFieldInfo(Context ctx, boolean hasUpdate) {
        ensureInit(ctx);
        String ada = ShellSDK.getInstance().getCurrentAda();

        return mPreferences.edit().putBoolean(HAS_UPDATE_LOCAL_FIELD_DATA + ada, hasUpdate).commit();
    }

    /**
     * 获取是否更新字段信息的结果
     *
     * @param ctx
     * @return 查询结果
     */
    public static boolean getSysFieldInfo(Context ctx) {
        ensureInit(ctx);
        String ada = ShellSDK.getInstance().getCurrentAda();

        // Defaults to false, so an account that never saved the flag is treated as not updated.
        return mPreferences.getBoolean(HAS_UPDATE_LOCAL_FIELD_DATA + ada, false);
    }

    public static boolean saveSyncEcardTime(Context ctx, String time) {
        ensureInit(ctx);
        String ada = ShellSDK.getInstance().getCurrentAda();
        return mPreferences.edit().putString(ECARD_SYNC_SERVER_TIME + ada, time).commit();
    }

    public static String getSyncEcardTime(Context ctx) {
        ensureInit(ctx);
        String ada = ShellSDK.getInstance().getCurrentAda();
        // Defaults to the string "0" rather than an empty string, unlike the other string getters
        // here.
        return mPreferences.getString(ECARD_SYNC_SERVER_TIME + ada, "0");
    }

    /**
     * 设置进入好友列表的授权去授权的Toast
     *
     * @param ctx
     * @param isShow true只显示一次 false 一直显示
     */
    public static void setAuthorizedToast(Context ctx, String adaNum, boolean isShow) {
        String ada = ShellSDK.getInstance().getCurrentAda();
        ensureInit(ctx);
        // The key joins the prefix, the current account and adaNum, so the flag is kept separately
        // for each adaNum within each account.
        mPreferences.edit().putBoolean(CRM_CANCEL_AUTHORISED_TOAST_TAG + ada + adaNum, isShow).commit();
    }

    /**
     * 是否显示授权的Toast
     *
     * @return true 显示 false 不显示
     */
    public static boolean isShowAuthorizedToast(Context ctx, String adaNum) {
        String ada = ShellSDK.getInstance().getCurrentAda();
        ensureInit(ctx);
        // Defaults to false when no flag was saved for this account and adaNum pair.
        return mPreferences.getBoolean(CRM_CANCEL_AUTHORISED_TOAST_TAG + ada + adaNum, false);
    }

    /**
     * 是否需要恢复授权信息
     * @param isRestore
     */
    public static void setRestoreEardData(Context ctx, boolean isRestore) {
        String ada = ShellSDK.getInstance().getCurrentAda();
        ensureInit(ctx);
        mPreferences.edit().putBoolean(CRM_NEED_RESTORE_E_CARD_DATA_TAG + ada, isRestore).commit();
    }

    public static boolean isRestoreEardData(Context ctx) {
        String ada = ShellSDK.getInstance().getCurrentAda();
        ensureInit(ctx);
        // Defaults to true, so an account with no saved flag is treated as needing a restore.
        boolean isRestore = mPreferences.getBoolean(CRM_NEED_RESTORE_E_CARD_DATA_TAG + ada, true);
        return isRestore;
    }

    public static boolean getIsShowRecoverDelVipCrmDialog(){
        // Reads mPreferences without ensureInit, so a method taking a Context must have run first;
        // otherwise the field is null and this throws NullPointerException.
        return mPreferences.getBoolean("IsShowRecoverDelVipCrmDialog" + ShellSDK.getInstance().getCurrentAda(), false);
    }

    public static void setIsShowRecoverDelVipCrmDialog(boolean IsShowRecoverDelVipCrmDialog){
         // Same precondition as the getter above; the key is a literal prefix plus the current
         // account.
         mPreferences.edit().putBoolean("IsShowRecoverDelVipCrmDialog" + ShellSDK.getInstance().getCurrentAda(), IsShowRecoverDelVipCrmDialog).commit();
    }
}
