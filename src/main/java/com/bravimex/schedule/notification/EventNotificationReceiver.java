/*
 * Handles the reminder broadcasts that EventNotificationHandler sets and rebuilds a
 * NotificationReminder from their extras. Only when no user is current, or the reminder's owner is
 * the current user, does it go further. It shows a system notification unless the linked schedule
 * or customer record is gone. In both cases it then makes the owner current in ShellSDK and writes
 * the carried next occurrence back as the schedule's remind time.
 */
package com.bravimex.schedule.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerInfoDao;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.schedule.R;
import com.bravimex.schedule.entity.NotificationReminder;
import com.bravimex.schedule.manager.ScheduleManager;
import com.bravimex.schedule.message.NotificationEventManager;

import java.util.Date;

public class EventNotificationReceiver extends BroadcastReceiver {
    private static final String TAG = EventNotificationReceiver.class.getSimpleName();
    /**
     * Set to true when the linked record is missing; nothing in this class sets it back to false.
     */
    private boolean isNeedIgnoreNotification = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (EventConstants.CRM_EVENT_NOTIFY_ACTION.equals(intent.getAction())) {
            NotificationReminder notificationReminder = new NotificationReminder();
            notificationReminder.notifyAda = (intent.getStringExtra(EventConstants.CRM_EVENT_CUSTOMER_ADA));
            notificationReminder.content = (intent.getStringExtra(EventConstants.CRM_EVENT_CONTENT));
            // Defaults to 0 when the extra is absent, for example from broadcasts that never set
            // it.
            notificationReminder.nextRepeatTime = (intent.getLongExtra(EventConstants.CRM_REPEAT_NEXT_TIME, 0));
            notificationReminder.pkId = intent.getIntExtra(EventConstants.CRM_EVENT_ID, 0);
            notificationReminder.terminalId = intent.getStringExtra(EventConstants.CRM_EVENT_TERMINAL_ID);
            // The type is derived from the content text. Type 0 is checked against schedules and
            // type 1 against customers, and any other type skips the existence check.
            notificationReminder.type = notificationReminder.getNotificationType(notificationReminder.content);//设置日程类型
            notificationReminder.relateScheduleBusinessId = intent.getStringExtra(EventConstants.NOTIFICATION_RELATE_SCHEDULE_BUSINESS_ID);
            notificationReminder.relateCustomerId = intent.getStringExtra(EventConstants.NOTIFICATION_RELATE_CUSTOMER_BUSINESS_ID);

            String curAda = ShellSDK.getInstance().getCurrentAda();

            NotificationEventManager.getInstance();

            // Reminders for a different current user are dropped entirely: no notification and no
            // remind-time update.
            if ("".equals(curAda) || null == curAda || notificationReminder.notifyAda.equals(curAda)) {
                //获取有没有相关客户或者日程
                //判断日程或者客户数据是否已经删除
                if (notificationReminder.type == 0) {
                    ScheduleManager scheduleManager = new ScheduleManager();
                    if (scheduleManager.findScheduleByBusinessId(notificationReminder.relateScheduleBusinessId) == null) {
                        isNeedIgnoreNotification = true;
                    }
                } else if (notificationReminder.type == 1) {
                    MstbCrmCustomerInfoDao customerDao = new MstbCrmCustomerInfoDao(context);
                    if (customerDao.getByBusinessId(notificationReminder.notifyAda,notificationReminder.relateCustomerId) == null) {
                        isNeedIgnoreNotification = true;
                    }
                }

                if (!isNeedIgnoreNotification) {
                    showNotification(context, notificationReminder);
                }
                // Runs even when the notification was suppressed, so the stored remind time still
                // advances.
                updateSchedulerRemindTime(context,false,notificationReminder);
            }
        }
    }

    private void updateSchedulerRemindTime(Context context,boolean isSlave, NotificationReminder notificationReminder) {
        // Only called with false here, so ShellSDK always gets the receiver's context and the
        // reminder owner's ada before the ScheduleManager below is created.
        if (!isSlave) {
            ShellSDK shellSDK = ShellSDK.getInstance();
            shellSDK.setCurrentContext(context);
            shellSDK.setCurrentAda(notificationReminder.notifyAda);
        }
        ScheduleManager scheduleManager = new ScheduleManager();
        // The stored remind time becomes the nextRepeatTime carried by the alarm, or new Date(0)
        // when that extra was missing.
        scheduleManager.updateRemindTime(new Date(notificationReminder.nextRepeatTime),(int)notificationReminder.pkId);
    }

    /**
     * pkId serves as both the PendingIntent request code and the notification id. A later reminder
     * for the same schedule therefore replaces the earlier notification and its tap target.
     */
    private void showNotification(Context context, NotificationReminder notificationReminder) {
        Log.d(TAG, "showNotification: " + notificationReminder.content);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // 点击后自动消失
        Notification.Builder notification = new Notification.Builder(context).setAutoCancel(true);
        notification.setContentText(notificationReminder.content);
        notification.setContentTitle(context.getString(R.string.sc_notification_title));
        notification.setSmallIcon(R.drawable.sc_crm_app_icon);
        notification.setSound(Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6"));
        notification.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        // Tapping opens NotificationActivity with the whole reminder as a serializable extra, so
        // the activity can route by type.
        Intent intent = new Intent(context, NotificationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("notificationReminder", notificationReminder);
        intent.putExtras(bundle);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int)notificationReminder.pkId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setContentIntent(pendingIntent);
        Notification noti = notification.getNotification();
        notificationManager.notify((int) notificationReminder.pkId, noti);
    }

}
