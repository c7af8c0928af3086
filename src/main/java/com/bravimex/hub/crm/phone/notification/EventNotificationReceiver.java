/*
 * Handles the reminder broadcast scheduled by EventNotificationHandler. It reads the event extras
 * and cancels the reminder when a different, non-empty customer is current in ShellSDK. Otherwise
 * it makes the event's customer current, moves repeating events whose next time is still ahead to
 * that time and re-arms them, and cancels the rest. It then shows the content as an overlay dialog
 * when the app is on top, or otherwise as a status bar notification that opens
 * NotificationActivity.
 */
package com.bravimex.hub.crm.phone.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.WindowManager;

import com.bravimex.hub.crm.manager.EventManager;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.utils.Utils;
import com.bravimex.hub.crm.phone.view.CustomDialog;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;

import java.util.Date;

/**
 * 日程提醒接受
 */
public class EventNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (EventConstants.CRM_EVENT_NOTIFY_ACTION.equals(intent.getAction())) {
            String customerAda = intent
                    .getStringExtra(EventConstants.CRM_EVENT_CUSTOMER_ADA);
            // A missing repeat extra counts as one-shot, which ends the cycle below.
            int repeat = intent.getIntExtra(
                    EventConstants.CRM_EVENT_REPEAT_CIRCLE,
                    EventConstants.CRM_REPEAT_NON);
            String content = intent
                    .getStringExtra(EventConstants.CRM_EVENT_CONTENT);

            // A missing next time reads as 0, which is never in the future and also ends
            // repetition.
            long nextTime = intent.getLongExtra(
                    EventConstants.CRM_REPEAT_NEXT_TIME, 0);
            int id = intent.getIntExtra(EventConstants.CRM_EVENT_ID, 0);
            String terminalId = intent.getStringExtra(EventConstants.CRM_EVENT_TERMINAL_ID);
            String curCustomerAda = ShellSDK.getInstance().getCurrentAda();
            ShellSDK shellSDK = ShellSDK.getInstance();
            EventNotificationHandler handler = EventNotificationHandler
                    .getInstance(context);
            // A reminder for another customer is cancelled and nothing is shown. An empty or null
            // current customer accepts any reminder.
            if (!"".equals(curCustomerAda) && null != curCustomerAda && !customerAda.equals(curCustomerAda)) {
                handler.cancelEventNotification(id);
                return;
            } else {
                // Sets the context and the reminder's customer on ShellSDK before the EventManager
                // calls below.
                shellSDK.setCurrentContext(context);
                shellSDK.setCurrentAda(customerAda);

                //终止循环
                if (EventConstants.CRM_REPEAT_NON != repeat &&
                        nextTime > System.currentTimeMillis()) {
                    EventManager manager = ComponentEngine.getInstance()
                            .getComponent(EventManager.class);
                    // Stores nextTime as the remind time first, because setNotification reloads
                    // the event and schedules from that field. For example, a daily event fired at
                    // 09:00 gets 09:00 the next day and a new alarm then.
                    manager.updateRemindTime(customerAda, terminalId, new Date(nextTime));
                    handler.setNotification(terminalId, customerAda, handler.getOperation(repeat + "", customerAda, content, id, nextTime, terminalId), nextTime);
                } else {
                    // One-shot events, and repeats whose next time has already passed, stop here.
                    handler.cancelEventNotification(id);
                }
            }
            // Runs in both branches above; only the customer mismatch returns early.
            if (Utils.appIsTop(context, context.getApplicationContext().getPackageName())) {
                showNotificationDialog(context, content);

            } else {
                showNotification(context, content, id, customerAda);
            }

        }
    }


    /**
     * The notification id and the PendingIntent request code both use pkId, so a later reminder
     * for the same event replaces the earlier notification.
     */
    private void showNotification(Context context, String content, int pkId, String customerAda) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        builder.setAutoCancel(true);
        builder.setContentText(content);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setSmallIcon(R.drawable.crm_app_icon);
        Uri uri = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6");
        builder.setSound(uri);
        // All default effects except sound, because a custom sound URI was set just above.
        builder.setDefaults(Notification.DEFAULT_ALL & ~Notification.DEFAULT_SOUND);
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.putExtra(EventConstants.CRM_EVENT_CUSTOMER_ADA, customerAda);
        PendingIntent contentIntent = PendingIntent.getActivity(context, pkId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        notificationManager.notify(pkId, builder.getNotification());
    }


    /**
     * The dialog is built on the application context, so its window gets an overlay type:
     * TYPE_APPLICATION_OVERLAY from API 26, TYPE_SYSTEM_ALERT before that. Showing such a window
     * needs the overlay permission.
     */
    private void showNotificationDialog(Context context, String content) {
        CustomDialog alertDialog = new CustomDialog.Builder(context.getApplicationContext()).setMessage(content)
                .setNegativeButton(context.getString(R.string.sure), null).create();
        alertDialog.getWindow().setType(android.os.Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        alertDialog.show();
    }
}
