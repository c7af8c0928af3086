/*
 * Opened from a reminder notification, it reads the serialized NotificationReminder and checks
 * whether the topmost task belongs to the host app package. Type -1 only brings the host app
 * forward, launching it when it is not on top. Other types start an action intent for customer or
 * schedule details, or the host's launcher action with the target in extras when the app is not on
 * top. Every path calls finish, so the activity shows no screen of its own.
 */
package com.bravimex.schedule.notification;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bravimex.schedule.entity.NotificationReminder;

public class NotificationActivity extends Activity {
    private static final String MY_APP_PACKAGE_NAME = "com.bravimex.hub.phone";
    private NotificationReminder notificationReminder;
    /**
     * True when the top task's package is not the host app, which selects the launcher route.
     */
    private boolean isLauncher = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }
    
    private void initData() {
        Intent intent = getIntent();
        // Reads the object that EventNotificationReceiver put in under the same key.
        notificationReminder = (NotificationReminder)intent.getExtras().get("notificationReminder");
        intentByType(notificationReminder);
    }

    private void intentByType(NotificationReminder notificationReminder) {
        ActivityManager manager = (ActivityManager) getSystemService( ACTIVITY_SERVICE );
        // Index 0 is the most recent task in the returned list; its id is what moveTaskToFront
        // receives below.
        ActivityManager.RunningTaskInfo info = manager.getRunningTasks(Integer.MAX_VALUE).get(0);
        String topPkg = info.topActivity.getPackageName();
        if (!MY_APP_PACKAGE_NAME.equalsIgnoreCase(topPkg)) {
            isLauncher = true;
        } else {
            isLauncher = false;
        }
        if (notificationReminder.type == -1){
            if (isLauncher) {
                PackageManager packageManager = getPackageManager();
                Intent intent = packageManager.getLaunchIntentForPackage(MY_APP_PACKAGE_NAME);
                startActivity(intent);
                finish();
            } else {
                manager.moveTaskToFront(info.id, 0);
                finish();
            }
        } else {
            Intent intent = genaIntent(notificationReminder, isLauncher);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Types other than 0 and 1 get only the launcher action (when launching) plus the
     * isNotificationCall flag, without target ids.
     */
    private Intent genaIntent(NotificationReminder notificationReminder,boolean isLauncher) {
        Intent intent = new Intent();
        if (isLauncher) {
            intent.setAction("com.bravimex.hub.phone.launcher");
            // what NotificationIntentManager looks for to redirect after login
            intent.putExtra("isNotificationCall", true);
            if (notificationReminder.type == 1) {
                intent.putExtra("NotificationType", "Customer");
                intent.putExtra("relateCustomerId", notificationReminder.relateCustomerId);
                intent.putExtra("relateCustomerOwnerAda", notificationReminder.notifyAda);
            } else if (notificationReminder.type == 0) {
                intent.putExtra("NotificationType", "Scheduler");
                intent.putExtra("relateSchedulerId", notificationReminder.relateScheduleBusinessId);
            }
        } else {
            if (notificationReminder.type == 1) {
                intent.setAction("com.bravimex.hub.phone.crm.detail");
                intent.putExtra("relateCustomerId", notificationReminder.relateCustomerId);
                intent.putExtra("relateCustomerOwnerAda", notificationReminder.notifyAda);
            } else if (notificationReminder.type == 0) {
                intent.setAction("com.bravimex.hub.phone.scheduler.info");
                intent.putExtra("relateSchedulerId", notificationReminder.relateScheduleBusinessId);
            }
        }
        // Set on every path, so the receiving screen can tell it was opened from a reminder; the
        // launcher path already set the same value.
        intent.putExtra("isNotificationCall", true);
        return intent;
    }

}
