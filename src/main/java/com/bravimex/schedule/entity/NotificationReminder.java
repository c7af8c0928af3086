package com.bravimex.schedule.entity;

import java.io.Serializable;

/**
 * Extras of a schedule reminder, carried as JSON by the local notification.
 * type: 1 customer card expiry, 0 customer birthday, -1 schedule.
 */
public class NotificationReminder implements Serializable {

    private static final long serialVersionUID = 1L;

    public String notifyAda;
    public int type;
    public String content;
    public long pkId;
    public String relateCustomerId;
    public long nextRepeatTime;
    public String relateScheduleBusinessId;
    public String terminalId;
    public String relateCustomers;

    public int getNotificationType(String scheduleType) {
        if ("C".equalsIgnoreCase(scheduleType)) {
            return 1;
        } else if ("B".equalsIgnoreCase(scheduleType)) {
            return 0;
        }
        return -1;
    }
}
