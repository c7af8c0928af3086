/*
 * Schedules and cancels schedule reminders through AlarmManager. notifyEvent picks one-shot or
 * repeating handling from the entity's repeat code. The repeating path moves a past remind time
 * forward with getNextRemindTime. startEventNotification then skips occurrences that
 * isFinishSchedule reports as finished in FinishedScheduleManager or already past, and sets one
 * RTC_WAKEUP alarm. Every alarm is a broadcast PendingIntent whose request code is the entity id,
 * so setting or cancelling for the same id replaces the earlier alarm. The next occurrence time
 * travels in the extras so the receiver can store it.
 */
package com.bravimex.schedule.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.schedule.entity.FinishedScheduleEntity;
import com.bravimex.schedule.entity.ScheduleEntity;
import com.bravimex.schedule.manager.FinishedScheduleManager;
import com.bravimex.schedule.utils.DateUtils;
import com.bravimex.schedule.utils.ShowViewTextUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EventNotificationHandler {
    private static final String TAG = EventNotificationHandler.class
            .getSimpleName();
    /**
     * Taken once from the context given to the constructor; every scheduling method goes through
     * it.
     */
    public AlarmManager alarmManager;
    /**
     * Created by the first getInstance call; later calls return it and ignore their context
     * argument.
     */
    public static EventNotificationHandler eventNotificationHandler;
    private Context context;

    /**
     * The context is kept because every PendingIntent built later needs it.
     */
    private EventNotificationHandler(Context context) {
        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public static EventNotificationHandler getInstance(Context context) {
        if (eventNotificationHandler == null) {
            eventNotificationHandler = new EventNotificationHandler(context);
        }
        return eventNotificationHandler;
    }

    /**
     * PendingIntent matching compares action and request code, not extras, so this bare intent
     * with the same action cancels an alarm that getOperation built for the same id.
     */
    public void cancelEventNotification(int id) {
        Log.d(TAG,"cancelEventNotification 取消提醒！！");
        Intent intent = new Intent(EventConstants.CRM_EVENT_NOTIFY_ACTION);
        // With FLAG_UPDATE_CURRENT and the same request code, this returns the PendingIntent
        // already registered for that id, which is what cancel needs to match.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    public void disposableNotification(ScheduleEntity calendarEntity) {
        // An aHead of "-1" cancels any alarm for this id and stops; any failure while cancelling
        // is only printed, so the method still returns here.
        if (TextUtils.equals(calendarEntity.getaHead(), "-1")) {
            try {
                cancelEventNotification(calendarEntity.getId().intValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // 提醒时间
        long triggerTime = calendarEntity.getRemindTime().getTime();
        Date date = new Date();
        // A remind time already behind now is cancelled, not rescheduled; one-shot reminders are
        // never moved forward.
        if (date.getTime() > triggerTime) {
            cancelEventNotification(calendarEntity.getId().intValue());
            return;
        }
        //日程已完成 则取消提醒
        if (isFinishSchedule(calendarEntity, triggerTime)) {
            cancelEventNotification(calendarEntity.getId().intValue());
            return;
        }
        Log.d(TAG, "disposableNotification 一次性提醒");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(triggerTime);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // For a one-shot reminder, the next-time extra is the trigger time itself, so the receiver
        // writes back the same remind time.
        PendingIntent alarmIntent= getOperation(calendarEntity, calendarEntity.getAda(),triggerTime);
        // Cancelling first means a pending alarm for the same id is dropped before the new one is
        // set.
        alarmManager.cancel(alarmIntent);
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, alarmIntent);
    }

    /**
     * notifyEvent sends every repeat code except "1" here, so this method serves all repeating
     * reminders, not only daily ones.
     */
    public void dayEventNotification(ScheduleEntity calendarEntity) {
        if (TextUtils.equals(calendarEntity.getaHead(), "-1")) {
            try {
                cancelEventNotification(calendarEntity.getId().intValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        Log.d(TAG, "dayEventNotification remindTime 注册每天提醒");
        long triggerTime = calendarEntity.getRemindTime().getTime();
        Date date = new Date();
        // A past remind time is moved to the next occurrence from now by getNextRemindTime, for
        // example a daily 09:05 reminder checked at 14:30 becomes tomorrow at 09:05.
        if (triggerTime < date.getTime()) {
            triggerTime = getNextRemindTime(calendarEntity, triggerTime);
        }
        Log.d(TAG, "dayEventNotification remindTime " + "triggerTime: " + new Date(triggerTime) + ", now Date(): "
                + new Date());
        Date endRepeatTime = calendarEntity.getEndRepeatTime();
        if (endRepeatTime != null) {
            // The end bound gets one extra day: with endRepeatTime at midnight, an occurrence at
            // 23:00 that same day is still scheduled, but one 24 hours later is cancelled. The int
            // product 86,400,000 does not overflow.
            if (triggerTime > (endRepeatTime.getTime() + 1 * 24 * 60 * 60 * 1000)) {
                Log.d(TAG,"dayEventNotification 取消提醒！");
                cancelEventNotification(calendarEntity.getId().intValue());
                return;
            }
        }
        // The occurrence after triggerTime is the value the receiver will later store as the
        // entity's new remind time.
        long triggerNextTime = getNextRemindTime(calendarEntity, triggerTime);
        Log.d(TAG, "dayEventNotification 第一次提醒时间： " + new Date(triggerTime) + ", 第二次提醒时间: "
                + new Date(triggerNextTime));
        startEventNotification(triggerTime, triggerNextTime, calendarEntity);
    }

    /**
     * 按周循环
     *
     * @param calendarEntity
     */
    public void weekEventNotification(ScheduleEntity calendarEntity) {
        // A past remind time is cancelled here rather than moved forward. The next time is exactly
        // 7 days of milliseconds later (604,800,000, which fits in an int), not a calendar week.
        long triggerTime = calendarEntity.getRemindTime().getTime();
        Date date = new Date();
        if (date.getTime() > triggerTime) {
            cancelEventNotification(calendarEntity.getId().intValue());
            return;
        }
        long triggerNextTime = triggerTime + 7 * 24 * 60 * 60 * 1000;
        startEventNotification(triggerTime, triggerNextTime, calendarEntity);
    }

    public void twoWeekEventNotification(ScheduleEntity calendarEntity) {
        // Same as the weekly variant with a 14-day step; 1,209,600,000 ms is still under the int
        // limit of 2,147,483,647.
        long triggerTime = calendarEntity.getRemindTime().getTime();
        Date date = new Date();
        if (date.getTime() > triggerTime) {
            cancelEventNotification(calendarEntity.getId().intValue());
            return;
        }
        long triggerNextTime = triggerTime + 14 * 24 * 60 * 60 * 1000;
        startEventNotification(triggerTime, triggerNextTime, calendarEntity);
    }

    /**
     * 每月循环
     *
     * @param calendarEntity
     */
    public void monthEventNotification(ScheduleEntity calendarEntity) {
        // Calendar.add clamps to the month's last day, so a reminder on January 31 gets a next
        // time in the last days of February.
        long triggerTime = calendarEntity.getRemindTime().getTime();
        Date date = new Date();
        if (date.getTime() > triggerTime) {
            cancelEventNotification(calendarEntity.getId().intValue());
            return;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(triggerTime);
        cal.add(Calendar.MONTH, 1);
        long triggerNextTime = cal.getTimeInMillis();
        startEventNotification(triggerTime, triggerNextTime, calendarEntity);
    }

    /**
     * Quarterly step of three calendar months, with the same end-of-month clamping as the monthly
     * variant.
     */
    public void seasonEventNotification(ScheduleEntity calendarEntity) {
        long triggerTime = calendarEntity.getRemindTime().getTime();
        Date date = new Date();
        if (date.getTime() > triggerTime) {
            cancelEventNotification(calendarEntity.getId().intValue());
            return;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(triggerTime);
        cal.add(Calendar.MONTH, 3);
        long triggerNextTime = cal.getTimeInMillis();
        startEventNotification(triggerTime, triggerNextTime, calendarEntity);
    }

    /**
     * Half-year step of six calendar months; past remind times are cancelled, as in the other
     * fixed-step variants.
     */
    public void halfYearEventNotification(ScheduleEntity calendarEntity) {
        long triggerTime = calendarEntity.getRemindTime().getTime();
        Date date = new Date();
        if (date.getTime() > triggerTime) {
            cancelEventNotification(calendarEntity.getId().intValue());
            return;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(triggerTime);
        cal.add(Calendar.MONTH, 6);
        long triggerNextTime = cal.getTimeInMillis();
        startEventNotification(triggerTime, triggerNextTime, calendarEntity);
    }

    /**
     * Returns 0 when repeat is empty, and also when the parsed code has no case below. A null
     * remind time, isFinish "Y" or aHead "-1" forces the code to 0. Codes 2 to 8 cover daily,
     * weekly, two-weekly, monthly, quarterly, half-yearly and yearly. A non-numeric repeat string
     * makes parseInt throw NumberFormatException.
     */
    public long getNextRemindTime(ScheduleEntity calendarEntity, long remindTime) {
        Log.d(TAG, "getNextRemindTime 这次提醒时间： "+new Date(remindTime));
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(remindTime);
        Date date = new Date();
        boolean isPassRemindTime = false;//日程提醒时间是否已结束
        if (date.getTime() > remindTime) {
            isPassRemindTime = true;
        }
        // The remind time's hour and minute are kept so that catch-up results can be re-anchored
        // to the same clock time on a later day.
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        long nextTime =0;
        if (TextUtils.isEmpty(calendarEntity.getRepeat())) {
            return nextTime;
        }
        int repeat = Integer.parseInt(calendarEntity.getRepeat()) ;

        if (calendarEntity.getRemindTime()==null|| calendarEntity.getIsFinish().equals("Y") || calendarEntity.getaHead().equals(String.valueOf(-1))){
            repeat = 0;
        }
        switch (repeat) {
            /**
             * 每天
             */
            case 2:
                // Hour and minute are joined as integers: a remind time of 9:05 gives 905 and now
                // at 14:30 gives 1430. Since 1430 >= 905 the result is tomorrow at 9:05; at 08:00
                // (800) it would be today at 9:05.
                if (isPassRemindTime) {
                    cal = Calendar.getInstance();
                    int nowTime = cal.get(Calendar.HOUR_OF_DAY);
                    int nowminute = cal.get(Calendar.MINUTE);
                    String nowHour = nowTime+"";
                    String nowMinute = nowminute+"";
                    if (cal.get(Calendar.MINUTE) < 10) {
                        nowMinute = "0"+cal.get(Calendar.MINUTE);
                    }
                    int nowTimes = Integer.parseInt(nowHour+nowMinute);
                    String hourStr = hour+"";
                    String minuteStr = minute+"";
                    if (minute < 10) {
                        minuteStr = "0"+minute;
                    }
                    //remindTime小于现在的时间，则变成remindTime下一天的时间
                    int remindTimes = Integer.parseInt(hourStr+minuteStr);
                    Log.d(TAG, "getNextRemindTime nowTime: "+nowTimes+", remindTime: "+remindTimes);
                    if (nowTimes >= remindTimes) {
                        cal.add(Calendar.DATE, 1);
                    }
                    cal.set(Calendar.HOUR_OF_DAY, hour);
                    cal.set(Calendar.MINUTE, minute);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    Log.d(TAG, "getNextRemindTime 过去的时间转下一次最近的时间： "+cal.getTime());
                } else {
                    // A remind time still in the future simply moves one day ahead, keeping its
                    // seconds and milliseconds.
                    cal.add(Calendar.DAY_OF_MONTH,1);
                }
                nextTime = cal.getTimeInMillis();
                break;

            /**
             * 每周
             */
            case 3:
                if (isPassRemindTime) {
                    // Starts from now and adds the days left in the current 7-day cycle. For
                    // example, a remind time 3 days ago adds 4 days, and 10 days ago gives 10 % 7
                    // = 3, so again 4 days. At exactly 14 days, it stays today if the remind clock
                    // time is still ahead of now.
                    cal = Calendar.getInstance();
                    //日程提醒时间与当前时间相隔天数
                    int days = DateUtils.getGapCount(new Date(remindTime), new Date());
                        if (days < 7) {
                            cal.add(Calendar.DATE, 7 - days);
                        } else {
                            boolean aheadToday = hour * 60 + minute > cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
                            cal.add(Calendar.DATE, (days % 7 == 0 && aheadToday) ? 0 : 7 - (days % 7));
                        }
                    cal.set(Calendar.HOUR_OF_DAY, hour);
                    cal.set(Calendar.MINUTE, minute);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    Log.d(TAG, "getNextRemindTime 过去的时间转下一次最近的时间： "+cal.getTime());
                } else {
                    // A future remind time moves exactly one calendar week ahead.
                    cal.add(Calendar.WEEK_OF_YEAR, 1);
                }
                nextTime = cal.getTimeInMillis();
                break;

            /**
             * 两周
             */
            case 4:
                if (isPassRemindTime) {
                    // Same catch-up as the weekly case on a 14-day cycle: 20 days ago gives 20 %
                    // 14 = 6, so 8 days are added to today.
                    cal = Calendar.getInstance();
                    int days = DateUtils.getGapCount(new Date(remindTime), new Date());
                    if (days < 14) {
                        cal.add(Calendar.DATE, 14 - days);
                    } else {
                        boolean aheadToday = hour * 60 + minute > cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
                        cal.add(Calendar.DATE, (days % 14 == 0 && aheadToday) ? 0 : 14 - (days % 14));
                    }
                    cal.set(Calendar.HOUR_OF_DAY, hour);
                    cal.set(Calendar.MINUTE, minute);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    Log.d(TAG, "getNextRemindTime 过去的时间转下一次最近的时间： "+cal.getTime());
                } else {
                    cal.add(Calendar.WEEK_OF_YEAR, 2);
                }
                nextTime = cal.getTimeInMillis();
                break;

            /**
             * 每月
             */
            case 5:
                // From here down the step is applied to the given remind time, not to now, so a
                // remind time that is long past can still yield a time before now.
                // startEventNotification keeps stepping in that case.
                cal.add(Calendar.MONTH, 1);
                nextTime = cal.getTimeInMillis();
                break;

            /**
             * 每季度
             */
            case 6:
                cal.add(Calendar.MONTH, 3);
                nextTime = cal.getTimeInMillis();
                break;

            /**
             * 半年提醒
             */
            case 7:
                cal.add(Calendar.MONTH, 6);
                nextTime = cal.getTimeInMillis();
                break;
            /**
             * 每年提醒
             */
            case 8:
                // Adding a year to February 29 gives February 28, because Calendar clamps the day.
                cal.add(Calendar.YEAR, 1);
                nextTime = cal.getTimeInMillis();
                break;
        }
        Log.d(TAG, "getNextRemindTime 下次提醒时间: "+new Date(nextTime));
        return nextTime;
    }

    public void yearEventNotification(ScheduleEntity calendarEntity) {
        // Yearly variant: a past remind time is cancelled, otherwise the next time is one calendar
        // year later.
        long triggerTime = calendarEntity.getRemindTime().getTime();
        Date date = new Date();
        if (date.getTime() > triggerTime) {
            cancelEventNotification(calendarEntity.getId().intValue());
            return;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(triggerTime);
        cal.add(Calendar.YEAR, 1);
        long triggerNextTime = cal.getTimeInMillis();
        startEventNotification(triggerTime, triggerNextTime, calendarEntity);
    }

    /**
     * 开启循环日程推送
     *
     * @param triggerTime
     * @param triggerNextTime
     * @param calendarEntity
     */
    public void startEventNotification(long triggerTime, long triggerNextTime, ScheduleEntity calendarEntity) {
        // While the current occurrence is finished or past, both times step forward and the method
        // calls itself. That inner call may already set the alarm, and the outer call then repeats
        // the cancel-and-set for the same id. If getNextRemindTime returns 0 for both times, they
        // become equal, isFinishSchedule(0) is true, and the alarm is cancelled.
        while (isFinishSchedule(calendarEntity, triggerTime)) {
            if (triggerTime == triggerNextTime) {
                cancelEventNotification(calendarEntity.getId().intValue());
                break;
            }
            triggerTime = getNextRemindTime(calendarEntity, triggerTime);
            triggerNextTime = getNextRemindTime(calendarEntity, triggerTime);
            startEventNotification(triggerTime, triggerNextTime,calendarEntity);
        }
        // Same skipping for the second occurrence. If stepping returns the same value, for example
        // 0 stepped to 0, the alarm is cancelled and nothing is set.
        while (isFinishSchedule(calendarEntity, triggerNextTime)) {
            long nextTime = getNextRemindTime(calendarEntity, triggerNextTime);
            if (nextTime == triggerNextTime) {
                cancelEventNotification(calendarEntity.getId().intValue());
                return;
            }
            triggerNextTime = nextTime;
            startEventNotification(triggerTime, triggerNextTime,calendarEntity);
        }
        Log.d(TAG, "startEventNotification remindTime now: "+ new Date(triggerTime));
        Log.d(TAG, "startEventNotification remindTime next: "+ new Date(triggerNextTime));
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(triggerTime);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // The extra carries triggerNextTime while the alarm fires at triggerTime; the receiver
        // stores the carried value as the new remind time.
        PendingIntent alarmIntent= getOperation(calendarEntity, calendarEntity.getAda(),triggerNextTime);
        alarmManager.cancel(alarmIntent);
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, alarmIntent);
    }

    /**
     * Builds the lookup key as "F" + yyyyMMdd + "_" + businessId, unless the id already starts
     * with "F". The date comes from the trigger time shifted by ShowViewTextUtil.aHeadToMinute
     * minutes. The method returns true when that record has isFinish "Y", or when the trigger time
     * is before now.
     */
    private boolean isFinishSchedule(ScheduleEntity calendarEntity, long triggerTime) {
        FinishedScheduleManager finishedScheduleManager = new FinishedScheduleManager();
        String businessId = calendarEntity.getBusinessId();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(triggerTime);
        cal.add(Calendar.MINUTE, ShowViewTextUtil.aHeadToMinute(calendarEntity));
        if (!TextUtils.equals("F", String.valueOf(calendarEntity.getBusinessId().charAt(0)))) {
            businessId = "F"+DateUtils.getDateString("yyyyMMdd", cal.getTime()) + "_" + calendarEntity.getBusinessId();
        }
        Log.d(TAG, "isFinishSchedule businessId: " + businessId);
        FinishedScheduleEntity finishedScheduleEntity = finishedScheduleManager.findFinishSCByBusinessId(businessId);
        if (finishedScheduleEntity != null) {
            Log.d(TAG, "isFinishSchedule 查询到已完成日程： " + finishedScheduleEntity);
        }
        if (finishedScheduleEntity != null) {
            if (TextUtils.equals(finishedScheduleEntity.getIsFinish(), "Y")) {
                return true;
            }
        }
        // Treating past times as finished is what makes the loops in startEventNotification skip
        // past occurrences.
        if (triggerTime < System.currentTimeMillis()) {
            return true;
        }
        return false;
    }

    public void notifyEventList(final List<ScheduleEntity> list) {
        // Handles each entry in list order; nothing is shared between entries except the alarm
        // slot keyed by id.
        for (ScheduleEntity entry : list) {
            notifyEvent(entry);
        }
    }

    public void notifyEvent(ScheduleEntity calendarEntity) {
        Log.d(TAG, "notifyEvent 设置提醒: "+calendarEntity);
        // Entities without a repeat code, aHead or remind time get neither an alarm nor a cancel.
        if (TextUtils.isEmpty(calendarEntity.getRepeat()) || TextUtils.isEmpty(calendarEntity.getaHead()) || calendarEntity.getRemindTime() == null) {
            return;
        }
        if (TextUtils.equals(calendarEntity.getRepeat(), "1")) {
            disposableNotification(calendarEntity);
            return;
        }
        dayEventNotification(calendarEntity);
    }

    /**
     * Always cancels the given PendingIntent; it is set again only when triggerTime is now or
     * later.
     */
    public void setNotification(PendingIntent pendingIntent, long triggerTime) {
        alarmManager.cancel(pendingIntent);
        Date date = new Date();
        if (date.getTime() <= triggerTime) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        }
    }

    /**
     * The request code is the entity id, so FLAG_UPDATE_CURRENT replaces the extras of any
     * existing alarm for that id. The content is title, a newline, then memo, and the receiver
     * derives the reminder type from it.
     */
    private PendingIntent getOperation(ScheduleEntity calendarEntity, String ada, long nextRemindTime) {
        Intent intent = new Intent(EventConstants.CRM_EVENT_NOTIFY_ACTION);
        intent.putExtra(EventConstants.CRM_EVENT_CUSTOMER_ADA, ada);
        intent.putExtra(EventConstants.CRM_EVENT_CONTENT,calendarEntity.getTitle()+"\n"+calendarEntity.getMemo());
        intent.putExtra(EventConstants.CRM_EVENT_ID, calendarEntity.getId().intValue());
        intent.putExtra(EventConstants.CRM_REPEAT_NEXT_TIME, nextRemindTime);
        intent.putExtra(EventConstants.CRM_EVENT_TERMINAL_ID,ShellSDK.getInstance().getCurrentUUID());
        intent.putExtra(EventConstants.NOTIFICATION_RELATE_SCHEDULE_BUSINESS_ID,calendarEntity.getBusinessId());
        intent.putExtra(EventConstants.NOTIFICATION_RELATE_CUSTOMER_BUSINESS_ID,getRelateCustomerBusinessId(calendarEntity.getCustomers()));
        return PendingIntent.getBroadcast(context, calendarEntity.getId().intValue(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
    /*
        takes the first part of the underscore-separated customers string
     */
    private String getRelateCustomerBusinessId(String customers) {
        // Empty or null input gives "". Otherwise "abc_def" gives "abc", a string without "_" is
        // returned whole, and "_abc" gives "".
        String relateCustomerBusinessId = "";
        if (!TextUtils.isEmpty(customers)) {
            String[] entities = customers.split("_");
            if (entities !=null && entities.length > 0) {
                relateCustomerBusinessId = entities[0];
            }
        }
        return relateCustomerBusinessId;
    }

    /**
     * Uses the same action and the taskId as request code, so it matches and replaces the
     * entity-based alarm for the same id. It sets no business-id extras, so the receiver reads
     * those as null.
     */
    public PendingIntent getOperation(String customerAda, String content, int taskId,
                                      long nextRemindTime, String terminalId) {
        Intent intent = new Intent(EventConstants.CRM_EVENT_NOTIFY_ACTION);
        intent.putExtra(EventConstants.CRM_EVENT_CUSTOMER_ADA, customerAda);
        intent.putExtra(EventConstants.CRM_EVENT_CONTENT, content);
        intent.putExtra(EventConstants.CRM_EVENT_ID, taskId);
        intent.putExtra(EventConstants.CRM_REPEAT_NEXT_TIME, nextRemindTime);
        intent.putExtra(EventConstants.CRM_EVENT_TERMINAL_ID, terminalId);
        return PendingIntent.getBroadcast(context, taskId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
