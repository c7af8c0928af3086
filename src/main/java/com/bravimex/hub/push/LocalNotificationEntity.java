package com.bravimex.hub.push;

/**
 * A local notification for PushManager.addNotification: shown at {@link #time} (ms since the epoch),
 * with extras (JSON text) handed back to the receiver when it arrives or is opened.
 */
public class LocalNotificationEntity {
    /** Builder style id of the push SDK (0 = default). */
    public int notificationType;
    public long notificationId;
    public String title;
    public String content;
    public String extras;
    public long time;
}
