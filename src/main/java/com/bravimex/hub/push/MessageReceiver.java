package com.bravimex.hub.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

/**
 * Base receiver of the push SDK's broadcasts: hands the extras (JSON) of a notification that
 * arrived or was opened on to the subclass.
 */
public abstract class MessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String content = bundle == null ? null : bundle.getString(JPushInterface.EXTRA_EXTRA);
        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            doReceiverNotification(context, content);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            doNotificationOpen(context, content);
        }
    }

    /** A notification was shown. */
    public abstract void doReceiverNotification(Context context, String content);

    /** The user opened a notification. */
    public abstract void doNotificationOpen(Context context, String content);
}
