package com.bravimex.hub.push;

import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Process-wide singleton. getInstance is not synchronized, so the first call should come from one
 * thread.
 */
public class PushManager {
    public static PushManager pushManager;
    private static boolean isInit;
    //默认保存50条消息
    private static final int LATEST_NOTIFICATION_NUM = 50;
    private Context mContext;

    //单例
    private PushManager() {
    }

    public static PushManager getInstance() {
        if (null == pushManager) {
            pushManager = new PushManager();
        }

        return pushManager;
    }

    /**
     * 初始化极光push
     */
    public void initPush(Context context) {
        // Every method below does nothing until this has stored a context.
        mContext = context;
        JPushInterface.init(mContext);
        //设置通知的基本属性
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(mContext);
        // Notifications get only the default sound, with no default vibration or lights.
        builder.notificationDefaults = Notification.DEFAULT_SOUND;
        JPushInterface.setDefaultPushNotificationBuilder(builder);
        //设置本地消息保留条数
        JPushInterface.setLatestNotificationNumber(context,LATEST_NOTIFICATION_NUM);
        isInit = true;
    }

    /**
     * Returns false without a context. Once JPush reports it stopped, the flag stays false until
     * initPush runs again.
     */
    public boolean isPushInit() {
        if (mContext == null) {
            return false;
        }
        if (JPushInterface.isPushStopped(mContext)) {
            isInit = false;
        }
        return isInit;
    }

    /**
     * 清除所有通知
     */
    public void cancelAllLocalNotification() {
        if (mContext == null) {
            return;
        }
        JPushInterface.clearAllNotifications(mContext);
    }

    /**
     * 移除指定通知
     */
    public void removeLocalNotificationById(int notificationId) {
        if (mContext == null) {
            return;
        }
        JPushInterface.removeLocalNotification(mContext,notificationId);
    }

    /**
     * 设置本地推送消息
     */
    public void addNotification(LocalNotificationEntity notificationEntity) {
        if (mContext == null) {
            return;
        }
        JPushLocalNotification mPushLocalNotification = new JPushLocalNotification();
        // notificationType is passed as the JPush builder ID.
        mPushLocalNotification.setBuilderId(notificationEntity.notificationType);  // 指定定义过的Builder样式
        mPushLocalNotification.setNotificationId(notificationEntity.notificationId);
        // An empty title, content or extras is left unset rather than set to empty.
        if (!TextUtils.isEmpty(notificationEntity.title)) {
            mPushLocalNotification.setTitle(notificationEntity.title);
        }
        if (!TextUtils.isEmpty(notificationEntity.content)) {
            mPushLocalNotification.setContent(notificationEntity.content);
        }
        if (!TextUtils.isEmpty(notificationEntity.extras)) {
            mPushLocalNotification.setExtras(notificationEntity.extras);
        }
        // The epoch time is split into fields in GMT+8. For example, time 0 becomes 1970-1-1
        // 8:0:0.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));//使用东八区作为标准
        calendar.setTimeInMillis(notificationEntity.time);
        int mYear = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, so +1 passes them as 1 to 12.
        int mMonth = calendar.get(Calendar.MONTH) + 1;
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        int mHour = calendar.get(Calendar.HOUR_OF_DAY);
        int mMin = calendar.get(Calendar.MINUTE);
        int mSecond = calendar.get(Calendar.SECOND);
        Log.i("addNotification time", mYear + "-" + mMonth + "-" + mDay + "-" + mHour + ":" + mMin + ":" + mSecond);
        mPushLocalNotification.setBroadcastTime(mYear, mMonth, mDay, mHour, mMin, mSecond);
        Log.i("addNotification === ", notificationEntity.content + "_" + notificationEntity.title + "_" + notificationEntity.time);
        JPushInterface.addLocalNotification(mContext,mPushLocalNotification);
    }
}
