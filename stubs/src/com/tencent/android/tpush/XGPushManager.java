// Stand-in for the Tencent XG push SDK (served by no registry). No push server is reached:
// registering always succeeds with a token made once per install (kept in preferences), and
// account, tag and unregister calls succeed. Results go to the callback, if given, and, as the SDK
// does, to the app's XGPushBaseReceiver as an ACTION_FEEDBACK broadcast (see that class).
// addLocalNotification really posts a notification (titled with the app's name) through
// NotificationManager and returns its id; tapping it opens the app's launcher activity, for which
// onActivityStarted then answers an XGPushClickedResult (null for any other start).
package com.tencent.android.tpush;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class XGPushManager {
    static final String KEY_TOKEN = "token";
    private static final String TAG = "XGPushManager";
    private static final String CHANNEL_ID = "xg_local";
    private static final String EXTRA_CLICKED = "com.tencent.android.tpush.clicked";
    private static final Map<Integer, XGPushNotificationBuilder> builders = new HashMap<Integer, XGPushNotificationBuilder>();
    private static int lastNotificationId;

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.tencent.android.tpush.standin", Context.MODE_PRIVATE);
    }

    private static void feedback(Context context, int type, String data) {
        context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(context.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_TYPE, type)
                .putExtra(XGPushBaseReceiver.EXTRA_ERR_CODE, 0)
                .putExtra(XGPushBaseReceiver.EXTRA_DATA, data));
    }

    private static void succeed(XGIOperateCallback callback, Object data) {
        if (callback != null) {
            callback.onSuccess(data, 0);
        }
    }

    public static void registerPush(Context context) {
        registerPush(context, null);
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        String token = XGPushConfig.getToken(context);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString(KEY_TOKEN, token).apply();
        }
        Log.i(TAG, "registerPush token=" + token);
        feedback(context, XGPushBaseReceiver.FEEDBACK_REGISTER, token);
        succeed(callback, token);
    }

    public static void registerPush(Context context, String key, String value, int registId, String packageName,
            XGIOperateCallback callback) {
        Log.i(TAG, "registerPush " + key + "=" + value + " id=" + registId + " package=" + packageName);
        registerPush(context, callback);
    }

    public static void bindAccount(Context context, String account) {
        bindAccount(context, account, null);
    }

    public static void bindAccount(Context context, String account, XGIOperateCallback callback) {
        Log.i(TAG, "bindAccount " + account);
        registerPush(context, callback);
    }

    public static void appendAccount(Context context, String account) {
        appendAccount(context, account, null);
    }

    public static void appendAccount(Context context, String account, XGIOperateCallback callback) {
        Log.i(TAG, "appendAccount " + account);
        registerPush(context, callback);
    }

    public static void delAccount(Context context, String account) {
        delAccount(context, account, null);
    }

    public static void delAccount(Context context, String account, XGIOperateCallback callback) {
        Log.i(TAG, "delAccount " + account);
        succeed(callback, XGPushConfig.getToken(context));
    }

    public static void unregisterPush(Context context) {
        prefs(context).edit().remove(KEY_TOKEN).apply();
        feedback(context, XGPushBaseReceiver.FEEDBACK_UNREGISTER, null);
    }

    public static void setTag(Context context, String tag) {
        feedback(context, XGPushBaseReceiver.FEEDBACK_SET_TAG, tag);
    }

    public static void deleteTag(Context context, String tag) {
        feedback(context, XGPushBaseReceiver.FEEDBACK_DELETE_TAG, tag);
    }

    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null || !intent.getBooleanExtra(EXTRA_CLICKED, false)) {
            return null;
        }
        intent.removeExtra(EXTRA_CLICKED);
        return new XGPushClickedResult(null);
    }

    public static void onActivityStoped(Activity activity) {
        Log.d(TAG, "onActivityStoped " + activity.getClass().getSimpleName());
    }

    public static synchronized void setPushNotificationBuilder(Context context, int styleId,
            XGPushNotificationBuilder builder) {
        builders.put(styleId, builder);
    }

    @SuppressWarnings("deprecation")
    public static long addLocalNotification(Context context, XGLocalMessage message) {
        int id;
        synchronized (XGPushManager.class) {
            id = ++lastNotificationId;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Local notifications",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.putExtra(EXTRA_CLICKED, true);
            builder.setContentIntent(PendingIntent.getActivity(context, id, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(id, builder.build());
        return id;
    }

    public static boolean isNotificationOpened(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return true;
        }
        return ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled();
    }

    public static void cancelNotifaction(Context context, int notificationId) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
    }

    public static void cancelAllNotifaction(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
