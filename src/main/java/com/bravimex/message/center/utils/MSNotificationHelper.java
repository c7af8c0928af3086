/*
 * Shows message-center notifications on the channel id held by the ConfigManager component.
 * initNotificationChannel registers that channel on Android 8.0 and later. It should run before
 * addNotificationToWindow, whose builder targets the same id. Tapping a notification opens
 * MessageClickHandlerActivity with the message's user id and message id as extras.
 */
package com.bravimex.message.center.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.bravimex.message.center.component.SingleInstanceEngine;
import com.bravimex.message.center.entity.MessageEntity;
import com.bravimex.message.center.manager.ConfigManager;
import com.bravimex.message.center.page.MessageClickHandlerActivity;

public class MSNotificationHelper {

    public static void initNotificationChannel(Context context) {
        // Notification channels exist only from API 26, so older versions skip registration.
        // Registering an id that already exists does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ConfigManager configManager = SingleInstanceEngine.getInstance().getComponent(ConfigManager.class);
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(configManager.getNotificationChannelId(), "MessageCenterChannel", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(true);
            notificationChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    public static void addNotificationToWindow(Context context, MessageEntity messageEntity) {
        ConfigManager configManager = SingleInstanceEngine.getInstance().getComponent(ConfigManager.class);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, configManager.getNotificationChannelId());
        builder.setContentTitle(messageEntity.msgTitle);
        builder.setContentText(messageEntity.msgSummary);
        builder.setSmallIcon(configManager.getNotificationSmallRes());
        // Auto-cancel removes the notification from the shade once the user taps it.
        builder.setAutoCancel(true);
        Intent resultIntent = new Intent(context, MessageClickHandlerActivity.class);
        resultIntent.putExtra("userId", messageEntity.userId);
        resultIntent.putExtra("msgId", messageEntity.msgId);
        // The narrowed message id is both the PendingIntent request code and the notification id.
        // So message 42 gets its own tap intent, and posting message 42 again replaces the earlier
        // notification rather than adding one.
        int msgId = Long.valueOf(messageEntity.msgId).intValue();
        // With FLAG_UPDATE_CURRENT, an existing PendingIntent with the same request code gets the
        // new extras instead of keeping the old ones.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(context, msgId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);
        notificationManager.notify(msgId, builder.build());
    }
}
