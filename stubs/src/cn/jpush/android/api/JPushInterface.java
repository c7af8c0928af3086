// Stand-in for the JPush SDK (served by no registry). No push server is reached: init succeeds
// and push never stops. Local notifications are real: addLocalNotification schedules one on the
// main looper for its broadcast time (at once if that has passed) and then posts it through
// NotificationManager (channel "jpush_local", default builder's notificationDefaults). As the SDK
// does, showing it broadcasts NOTIFICATION_RECEIVED and tapping it NOTIFICATION_OPENED to the app's
// receivers, with the extras in "cn.jpush.android.EXTRA"; a new one with the same id replaces the
// old. removeLocalNotification drops a scheduled one and cancels a shown one;
// clearAllNotifications cancels the shown ones; at most setLatestNotificationNumber stay shown.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.jpush.android.data.JPushLocalNotification;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class JPushInterface {
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    /** Broadcast (to the app's receivers) of a notification shown / opened, with EXTRA_EXTRA. */
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    private static final String TAG = "JPush";
    private static final String CHANNEL_ID = "jpush_local";
    private static Handler handler;
    private static final Map<Long, Runnable> scheduled = new HashMap<Long, Runnable>();
    private static final LinkedList<Integer> shown = new LinkedList<Integer>();
    private static BasicPushNotificationBuilder defaultBuilder;
    private static int latestNotificationNumber = 5;

    public static void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }

    public static synchronized void setLatestNotificationNumber(Context context, int maxNum) {
        latestNotificationNumber = maxNum;
    }

    public static boolean isPushStopped(Context context) {
        return false;
    }

    public static synchronized void clearAllNotifications(Context context) {
        NotificationManager manager = manager(context);
        for (Integer id : shown) {
            manager.cancel(id);
        }
        shown.clear();
    }

    public static synchronized void removeLocalNotification(Context context, long notificationId) {
        Runnable pending = scheduled.remove(notificationId);
        if (pending != null) {
            handler().removeCallbacks(pending);
        }
        if (shown.remove(Integer.valueOf((int) notificationId))) {
            manager(context).cancel((int) notificationId);
        }
    }

    public static synchronized void addLocalNotification(Context context, final JPushLocalNotification notification) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final long id = notification.getNotificationId();
        removeLocalNotification(app, id);
        Runnable post = new Runnable() {
            @Override
            public void run() {
                synchronized (JPushInterface.class) {
                    if (scheduled.get(id) != this) {
                        return;
                    }
                    scheduled.remove(id);
                    show(app, notification);
                }
            }
        };
        scheduled.put(id, post);
        handler().postDelayed(post, Math.max(0, notification.getBroadcastTime() - System.currentTimeMillis()));
    }

    private static Handler handler() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @SuppressWarnings("deprecation")
    private static void show(Context context, JPushLocalNotification notification) {
        NotificationManager manager = manager(context);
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
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getContent())
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setDefaults(defaultBuilder != null ? defaultBuilder.notificationDefaults : Notification.DEFAULT_ALL);
        Intent opened = new Intent(ACTION_NOTIFICATION_OPENED).setPackage(context.getPackageName())
                .putExtra(EXTRA_EXTRA, notification.getExtras());
        builder.setContentIntent(PendingIntent.getBroadcast(context, (int) notification.getNotificationId(), opened,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        int id = (int) notification.getNotificationId();
        manager.notify(id, builder.build());
        context.sendBroadcast(new Intent(opened).setAction(ACTION_NOTIFICATION_RECEIVED));
        shown.remove(Integer.valueOf(id));
        shown.add(id);
        while (latestNotificationNumber > 0 && shown.size() > latestNotificationNumber) {
            manager.cancel(shown.removeFirst());
        }
    }
}
