// Stand-in for the JPush SDK (served by no registry): the style of the notifications it posts;
// notificationDefaults (Notification.DEFAULT_SOUND etc.) is applied to each local notification.
package cn.jpush.android.api;

import android.app.Notification;
import android.content.Context;

public class BasicPushNotificationBuilder {
    public int notificationDefaults = Notification.DEFAULT_ALL;

    public BasicPushNotificationBuilder(Context context) {
    }
}
