/*
 * Schedules and cancels event reminder alarms through AlarmManager. notifyEvent picks a path from
 * the event's repeat code. Each path cancels the event's alarm once its remind time has passed;
 * otherwise it arms a one-shot RTC_WAKEUP alarm at the remind time and carries the next occurrence
 * in the broadcast extras. Every PendingIntent uses the event's pkId as request code with the same
 * action and package, so cancelling by that id matches the alarm set for that event. The receiver
 * calls setNotification to reload the event and arm the next alarm.
 */
package com.bravimex.hub.crm.phone.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.bravimex.hub.crm.manager.EventManager;
import com.bravimex.hub.crm.model.Event;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EventNotificationHandler {
    public static EventNotificationHandler eventNotificationHandler;
    private Context context;
    public AlarmManager alarmManager;

    private EventNotificationHandler(Context context) {
        this.context = context;
        this.alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Creates the shared instance lazily; later calls return it whatever context they pass.
     */
    public static EventNotificationHandler getInstance(Context context) {
        if (eventNotificationHandler == null) {
            eventNotificationHandler = new EventNotificationHandler(context);
        }
        return eventNotificationHandler;

    }

    /**
     * 取消提醒
     */
    public void cancelEventNotification(int _id) {
        // Extras do not take part in PendingIntent matching. An intent with the same action and
        // package, under request code _id, therefore matches the alarm built by getOperation for
        // that event.
        Intent intent = new Intent(EventConstants.CRM_EVENT_NOTIFY_ACTION).setPackage(context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, _id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * 一次性或每天提醒
     */
    public void dayEventNotification(Event event, String customerAda) {
        long remindTime = event.getRemindTime().getTime();
        long curTime = new Date().getTime();
        // A past remind time gets no new alarm, and any pending one for this event is cancelled.
        if (curTime > remindTime) {
            int _id = event.getPkId();
            cancelEventNotification(_id);
            return;
        }
        // One-shot events pass the remind time as the next time too; the receiver ends the cycle
        // for CRM_REPEAT_NON anyway.
        if (event.getRepeat() == EventConstants.CRM_REPEAT_NON) {
            startEventNotification(remindTime, remindTime, event, customerAda);
            return;
        }
        long triggerTime = remindTime;
        //一天的时间
        triggerTime += 24 * 60 * 60 * 1000;
        startEventNotification(remindTime, triggerTime, event, customerAda);
    }

    /**
     * 每周提醒一次
     */
    public void weekEventNotification(Event event, String customerAda) {
        long remindTime = event.getRemindTime().getTime();
        long curTime = new Date().getTime();
        if (curTime > remindTime) {
            int _id = event.getPkId();
            cancelEventNotification(_id);
            return;
        }

        long triggerTime = remindTime;
        //一周的时间
        triggerTime += 7 * 24 * 60 * 60 * 1000;
        startEventNotification(remindTime, triggerTime, event, customerAda);
    }

    /**
     * 每月提醒一次
     */
    public void monthEventNotification(Event event, String customerAda) {
        long remindTime = event.getRemindTime().getTime();
        long curTime = new Date().getTime();
        if (curTime > remindTime) {
            int _id = event.getPkId();
            cancelEventNotification(_id);
            return;
        }
        // Uses calendar months instead of a fixed length; Calendar.add keeps the day where
        // possible and clamps it otherwise, so 31 January becomes the last day of February.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(remindTime);
        calendar.add(Calendar.MONTH, 1);
        startEventNotification(remindTime, calendar.getTimeInMillis(), event, customerAda);
    }

    private void startEventNotification(long triggerTime, long nextTime, Event event, String customerAda) {
        PendingIntent operation = getOperation(event, customerAda, nextTime);
        // Clears any alarm already set for this intent before arming it. The alarm fires at
        // triggerTime, while nextTime travels only in the extras that getOperation refreshes with
        // FLAG_UPDATE_CURRENT.
        alarmManager.cancel(operation);
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, operation);
    }

    /**
     * Schedules each listed event on its own; alarms of events not in the list are left alone.
     */
    public void notifyEventList(List<Event> events, String customerAda) {
        for (Event event : events) {
            notifyEvent(event, customerAda);
        }
    }

    public void notifyEvent(Event e, String customerAda) {
        int repeat = e.getRepeat();
        // Events with no remind time, or with isFinish 1, only have their alarm cancelled. This
        // check must come first because each path calls getRemindTime().getTime().
        if (e.getRemindTime() == null || e.getIsFinish() == 1) {
            int _id = e.getPkId();
            cancelEventNotification(_id);
            return;
        }
        // CRM_REPEAT_NON and unknown codes take the daily path; dayEventNotification itself tells
        // one-shot apart from daily.
        switch (repeat) {
            case EventConstants.CRM_REPEAT_NON:
                dayEventNotification(e, customerAda);
                break;
            case EventConstants.CRM_REPEAT_DAY:
                dayEventNotification(e, customerAda);
                break;
            case EventConstants.CRM_REPEAT_WEEK:
                weekEventNotification(e, customerAda);
                break;
            case EventConstants.CRM_REPEAT_MONTH:
                monthEventNotification(e, customerAda);
                break;
            default:
                dayEventNotification(e, customerAda);
                break;
        }

    }

    /**
     * Cancels the given alarm, then reloads the event by terminal id and runs notifyEvent on it,
     * so the new alarm follows the remind time stored for the event.
     */
    public void setNotification(String terminalId, String customerAda, PendingIntent pendingIntent, long nextTime) {
        alarmManager.cancel(pendingIntent);
        EventManager manager = ComponentEngine.getInstance().getComponent(EventManager.class);
        notifyEvent(manager.findByTerminalId(terminalId), customerAda);
    }

    /**
     * Packs the event's data into the broadcast, with repeat as an int extra and pkId as request
     * code.
     */
    private PendingIntent getOperation(Event event, String customerAda, long nextTime) {
        Intent intent = new Intent(EventConstants.CRM_EVENT_NOTIFY_ACTION).setPackage(context.getPackageName());
        intent.putExtra(EventConstants.CRM_EVENT_CUSTOMER_ADA, customerAda);
        intent.putExtra(EventConstants.CRM_EVENT_REPEAT_CIRCLE, event.getRepeat());
        intent.putExtra(EventConstants.CRM_EVENT_CONTENT, event.getContent());
        intent.putExtra(EventConstants.CRM_EVENT_ID, event.getPkId());
        intent.putExtra(EventConstants.CRM_REPEAT_NEXT_TIME, nextTime);
        intent.putExtra(EventConstants.CRM_EVENT_TERMINAL_ID, event.getTerminalId());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, event.getPkId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    /**
     * Builds the same action, package and request code as the private overload, so the result
     * matches the event's scheduled alarm; the receiver hands it to setNotification for
     * cancelling.
     */
    public PendingIntent getOperation(String repeat, String customerAda, String content, int pkId, long nextTime, String terminalId) {
        Intent intent = new Intent(EventConstants.CRM_EVENT_NOTIFY_ACTION).setPackage(context.getPackageName());
        intent.putExtra(EventConstants.CRM_EVENT_CUSTOMER_ADA, customerAda);
        intent.putExtra(EventConstants.CRM_EVENT_CONTENT, content);
        intent.putExtra(EventConstants.CRM_EVENT_ID, pkId);
        intent.putExtra(EventConstants.CRM_EVENT_REPEAT_CIRCLE, repeat);
        intent.putExtra(EventConstants.CRM_REPEAT_NEXT_TIME, nextTime);
        intent.putExtra(EventConstants.CRM_EVENT_TERMINAL_ID, terminalId);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, pkId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

}
