// Stand-in for the Tencent XG push SDK (served by no registry): its settings. No push server (nor
// vendor channel) is reached, so the settings are only kept and logged; getToken answers this
// install's token once XGPushManager.registerPush has made one (null before).
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class XGPushConfig {
    private static final Map<String, Object> settings = new HashMap<String, Object>();

    private static synchronized void set(String key, Object value) {
        settings.put(key, value);
        Log.d("XGPushConfig", key + "=" + value);
    }

    public static void setAccessId(Context context, long accessId) {
        set("accessId", accessId);
    }

    public static void setAccessKey(Context context, String accessKey) {
        set("accessKey", accessKey);
    }

    public static void enableDebug(Context context, boolean debug) {
        set("debug", debug);
    }

    public static void setMiPushAppId(Context context, String appId) {
        set("miPushAppId", appId);
    }

    public static void setMiPushAppKey(Context context, String appKey) {
        set("miPushAppKey", appKey);
    }

    public static void setMzPushAppId(Context context, String appId) {
        set("mzPushAppId", appId);
    }

    public static void setMzPushAppKey(Context context, String appKey) {
        set("mzPushAppKey", appKey);
    }

    public static void setHuaweiDebug(boolean debug) {
        set("huaweiDebug", debug);
    }

    public static void setReportNotificationStatusEnable(Context context, boolean enable) {
        set("reportNotificationStatus", enable);
    }

    public static void setReportApplistEnable(Context context, boolean enable) {
        set("reportApplist", enable);
    }

    public static void enableOtherPush(Context context, boolean enable) {
        set("otherPush", enable);
    }

    public static String getToken(Context context) {
        return XGPushManager.prefs(context).getString(XGPushManager.KEY_TOKEN, null);
    }
}
