/*
 * Registers and cancels local reminder notifications for schedule entities through PushManager.
 * The doJob path clears every posted reminder on a background thread, reloads the schedules that
 * need notice, filters them with getNoticeList and hands each to notifyEvent. A one-time reminder
 * (repeat "1") goes to disposableNotification; every other repeat code goes to
 * dayEventNotification, which relies on getNextRemindTime for all repeat periods.
 * startEventNotification skips finished or past occurrences before operationSchedule posts one
 * notification per schedule, or one per listed customer for types "C" and "B". Cancellation has to
 * rebuild the same per-customer ids that generateId produced when posting.
 */
package com.bravimex.schedule.message;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.bravimex.hub.push.LocalNotificationEntity;
import com.bravimex.hub.push.PushManager;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.schedule.entity.FinishedScheduleEntity;
import com.bravimex.schedule.entity.NotificationReminder;
import com.bravimex.schedule.entity.ScheduleEntity;
import com.bravimex.schedule.manager.CustomerNameManager;
import com.bravimex.schedule.manager.FinishedScheduleManager;
import com.bravimex.schedule.manager.ScheduleManager;
import com.bravimex.schedule.utils.DateUtils;
import com.bravimex.schedule.utils.ShowViewTextUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 通知管理.
 */
public class NotificationEventManager {
    private static final String TAG = NotificationEventManager.class.getSimpleName();
    /**
     * Lazily created shared instance, assigned only inside getInstance.
     */
    public static NotificationEventManager eventNotificationHandler;

    /**
     * Resolved once per instance from ComponentEngine; doCustomerInfo uses it to turn a short
     * customer key into a business id.
     */
    private CustomerNameManager nameManager = ComponentEngine.getInstance().getComponent(CustomerNameManager.class);

    private NotificationEventManager() {
    }

    /**
     * Synchronized so that two threads calling at the same time cannot each create a separate
     * instance.
     */
    public synchronized static NotificationEventManager getInstance() {
        if (eventNotificationHandler == null)
            eventNotificationHandler = new NotificationEventManager();
        return eventNotificationHandler;
    }

    /**
     * Removes the notifications posted for a schedule, using the same id scheme that
     * operationSchedule used to post them. For a "C" or "B" schedule whose customers string is
     * empty, nothing is removed.
     */
    public void cancelEventNotification(ScheduleEntity scheduleEntity) {
        Log.d(TAG, "cancelEventNotification 取消提醒！！");
        String type = scheduleEntity.getScheduleType();
        if ("C".equalsIgnoreCase(type) || "B".equalsIgnoreCase(type)) {
            String customers = scheduleEntity.getCustomers();
            if (!TextUtils.isEmpty(customers)) {
                String[] customerList = customers.split(",");
                // Each of several comma-separated customers had its own id from generateId, so
                // every index must be rebuilt; for example, id 12 with ada "345" and two customers
                // removes 12345 and 12346.
                if (customerList.length > 1) {
                    long id = scheduleEntity.getId().longValue();
                    for (int i = 0; i < customerList.length; i++) {
                        long addId = generateId(id, scheduleEntity.getAda(), i);
                        Log.i("cancelEventNotification", ",id==" + addId);
                        PushManager.getInstance().removeLocalNotificationById((int) addId);
                    }
                } else {
                    // A single customer was posted under the schedule's own id, so that id is the
                    // one removed.
                    PushManager.getInstance().removeLocalNotificationById(scheduleEntity.getId().intValue());
                }
            }
        } else {
            PushManager.getInstance().removeLocalNotificationById(scheduleEntity.getId().intValue());
        }
    }

    /**
     * Clears every local notification known to PushManager, not only those of one schedule; doJob
     * relies on this before it registers reminders again.
     */
    public void cancelAllEventNotification() {
        Log.d(TAG, "cancelEventNotification 取消所有提醒！！");
        PushManager.getInstance().cancelAllLocalNotification();
    }

    /**
     * Handles a one-time reminder: it is cancelled when aHead is "-1", when its time has passed,
     * or when isFinishSchedule reports it done, and is posted otherwise.
     */
    public void disposableNotification(ScheduleEntity scheduleEntity) {
        if (TextUtils.equals(scheduleEntity.getaHead(), "-1")) {
            try {
                cancelEventNotification(scheduleEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        long remindTime = scheduleEntity.getRemindTime().getTime();
        long currentTime = new Date().getTime();
        // A one-time reminder whose moment has already gone has no later occurrence to move to, so
        // it is simply removed.
        if (currentTime > remindTime) {
            cancelEventNotification(scheduleEntity);
        } else {
            //如果日程已完成，则取消提醒
            if (isFinishSchedule(scheduleEntity, remindTime)) {
                cancelEventNotification(scheduleEntity);
                return;
            }
            Log.d(TAG, "disposableNotification 一次性提醒");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(remindTime);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // The 0 for the next time tells the receiver of the extras that nothing repeats after
            // this reminder.
            operationSchedule(remindTime, 0, scheduleEntity);
        }
    }

    /**
     * Entry point for every repeating reminder, whatever its period, because getNextRemindTime
     * switches on the repeat code. It cancels when aHead is "-1", when the next firing falls more
     * than one day after the end-repeat date, and otherwise posts the first and second
     * occurrences.
     */
    public void dayEventNotification(ScheduleEntity scheduleEntity) {
        if (TextUtils.equals(scheduleEntity.getaHead(), "-1")) {
            try {
                cancelEventNotification(scheduleEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        Log.d(TAG, "dayEventNotification remindTime 注册每天提醒");
        long remindTime = scheduleEntity.getRemindTime().getTime();
        long triggerTime = remindTime;
        // A past remind time is moved forward once to its nearest coming occurrence, so the
        // reminder is never registered for a moment already gone.
        if (remindTime < new Date().getTime()) {
            triggerTime = getNextRemindTime(scheduleEntity, remindTime);
        }

        Log.d(TAG, "dayEventNotification remindTime triggerTime: " + new Date(triggerTime) + ", now Date(): " + new Date());


        Date endRemindTime = scheduleEntity.getEndRepeatTime();

        // The end date is given a full day of grace, 86,400,000 ms. With an end of midnight
        // starting day X, a trigger at 09:00 on day X is still posted, while a trigger at 09:00 on
        // day X+1 cancels the reminder.
        if (endRemindTime != null && triggerTime > endRemindTime.getTime() + 24 * 60 * 60 * 1000) {
            Log.d(TAG, "dayEventNotification 取消提醒！");
            cancelEventNotification(scheduleEntity);
        } else {
            // The occurrence after the trigger is computed up front so it can travel in the
            // notification extras as the next repeat time.
            long nextTime = getNextRemindTime(scheduleEntity, triggerTime);
            Log.d(TAG, "dayEventNotification 第一次提醒时间： " + new Date(triggerTime) + ", 第二次提醒时间: " + new Date(nextTime) + "，提醒内容 = " + scheduleEntity.getTitle());
            startEventNotification(triggerTime, nextTime, scheduleEntity);
        }
    }

    /**
     * Posts a weekly pair from the stored remind time, or cancels when that time has passed.
     * Unlike getNextRemindTime, it does not move a past time forward.
     */
    public void weekEventNotification(ScheduleEntity scheduleEntity) {
        long remindTime = scheduleEntity.getRemindTime().getTime();
        long currentTime = new Date().getTime();
        if (currentTime > remindTime) {
            cancelEventNotification(scheduleEntity);
        } else {
            // 7 days is 604,800,000 ms and 14 days is 1,209,600,000 ms, so both fit in int
            // arithmetic before being added to the long.
            long oneWeekTime = 7 * 24 * 60 * 60 * 1000;
            startEventNotification(remindTime, remindTime + oneWeekTime, scheduleEntity);
        }
    }

    public void twoWeekEventNotification(ScheduleEntity scheduleEntity) {
        long remindTime = scheduleEntity.getRemindTime().getTime();
        long currentTime = new Date().getTime();
        if (currentTime > remindTime) {
            cancelEventNotification(scheduleEntity);
        } else {
            long oneWeekTime = 14 * 24 * 60 * 60 * 1000;
            startEventNotification(remindTime, remindTime + oneWeekTime, scheduleEntity);
        }
    }

    /**
     * Calendar.add clamps the day when the target month is shorter; for example, 31 January plus
     * one month gives the last day of February.
     */
    public void monthEventNotification(ScheduleEntity scheduleEntity) {
        long remindTime = scheduleEntity.getRemindTime().getTime();
        long currentTime = new Date().getTime();
        if (currentTime > remindTime) {
            cancelEventNotification(scheduleEntity);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(remindTime);
            calendar.add(Calendar.MONTH, 1);
            startEventNotification(remindTime, calendar.getTimeInMillis(), scheduleEntity);
        }
    }

    public void seasonEventNotification(ScheduleEntity scheduleEntity) {
        long remindTime = scheduleEntity.getRemindTime().getTime();
        long currentTime = new Date().getTime();
        if (currentTime > remindTime) {
            cancelEventNotification(scheduleEntity);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(remindTime);
            calendar.add(Calendar.MONTH, 3);
            startEventNotification(remindTime, calendar.getTimeInMillis(), scheduleEntity);
        }
    }

    public void halfYearEventNotification(ScheduleEntity scheduleEntity) {
        long remindTime = scheduleEntity.getRemindTime().getTime();
        long currentTime = new Date().getTime();
        if (currentTime > remindTime) {
            cancelEventNotification(scheduleEntity);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(remindTime);
            calendar.add(Calendar.MONTH, 6);
            startEventNotification(remindTime, calendar.getTimeInMillis(), scheduleEntity);
        }
    }

    /**
     * Returns the occurrence after remindTime for repeat codes 2 (daily) through 8 (yearly), or 0
     * when there is none. The daily, weekly and two-weekly cases measure from the present when
     * remindTime has passed, so they return a coming time. The monthly and longer cases add
     * exactly one period, so callers must loop to pass the present.
     */
    public long getNextRemindTime(ScheduleEntity scheduleEntity, long remindTime) {
        Log.d(TAG, "getNextRemindTime 这次提醒时间： " + new Date(remindTime));

        Calendar remindCalendar = Calendar.getInstance();
        remindCalendar.setTimeInMillis(remindTime);

        boolean isPast = (new Date().getTime() > remindTime);//标识上次提醒日期是否为过去时间
        int hour = remindCalendar.get(Calendar.HOUR_OF_DAY);//获取上次提醒的小时时间
        int minute = remindCalendar.get(Calendar.MINUTE);//获取上次提醒的分钟时间

        long nextRemindDate = 0;
        // An empty repeat code yields 0, which callers read as "no next occurrence".
        if (TextUtils.isEmpty(scheduleEntity.getRepeat())) {
            return 0;
        }
        // A repeat code that is not a number makes parseInt throw NumberFormatException, which
        // propagates to the caller.
        int repeat = Integer.parseInt(scheduleEntity.getRepeat());

        // 0 is also returned for a schedule without a remind time, one marked finished "Y", one
        // whose aHead is "-1", and any repeat code outside 2–8, including "1".
        if (scheduleEntity.getRemindTime() != null && !scheduleEntity.getIsFinish().equals("Y") && !scheduleEntity.getaHead().equals(String.valueOf(-1))) {
            switch (repeat) {
                case 2://每天提醒
                    if (isPast) {
                        Calendar nowCal = Calendar.getInstance();
                        // Hour and minute are joined into an HHmm number with the minute padded,
                        // so 9:05 becomes 905 rather than 95; at 14:30 the current value is 1430.
                        int nowTime = Integer.parseInt(String.valueOf(nowCal.get(nowCal.HOUR_OF_DAY)) + ((nowCal.get(nowCal.MINUTE)) < 10 ? "0" + nowCal.get(nowCal.MINUTE) : nowCal.get(nowCal.MINUTE)) + "");
                        int remind = Integer.parseInt(String.valueOf(hour) + (minute < 10 ? "0" + minute : minute) + "");
                        Log.d(TAG, "getNextRemindTime nowTime: " + nowTime + ", remindTime: " + remind);
                        // When the reminder's clock time has already been reached today (for
                        // example remind 905 and now 1430, or an equal minute), the next one is
                        // tomorrow; at 859 it is still today at 9:05.
                        if (nowTime >= remind) {
                            nowCal.add(Calendar.DATE, 1);
                        }
                        nowCal.set(Calendar.HOUR_OF_DAY, hour);
                        nowCal.set(Calendar.MINUTE, minute);
                        nowCal.set(Calendar.SECOND, 0);
                        nowCal.set(Calendar.MILLISECOND, 0);
                        Log.d(TAG, "getNextRemindTime 过去的时间转下一次最近的时间： " + nowCal.getTime());
                        remindCalendar = nowCal;
                    } else {
                        // A future daily time just moves one day ahead and keeps its own seconds,
                        // while the past branch zeroes them.
                        remindCalendar.add(Calendar.DATE, 1);
                    }

                    nextRemindDate = remindCalendar.getTimeInMillis();
                    break;

                case 3://每周提醒
                    if (isPast) {
                        Calendar nowCal = Calendar.getInstance();
                        // For a past weekly reminder, the next one falls 7 - (gap % 7) days from
                        // today. A gap of 10 days gives 4 days ahead. A gap that is an exact
                        // multiple of 7 gives today while its time is still ahead, else 7 days.
                        int differDays = DateUtils.getGapCount(new Date(remindTime), new Date());
                        if (differDays < 7)
                            nowCal.add(Calendar.DATE, 7 - differDays);
                        else if (differDays % 7 != 0 || nowCal.get(Calendar.HOUR_OF_DAY) * 60 + nowCal.get(Calendar.MINUTE) >= hour * 60 + minute)
                            nowCal.add(Calendar.DATE, 7 - differDays % 7);
                        nowCal.set(Calendar.HOUR_OF_DAY, hour);
                        nowCal.set(Calendar.MINUTE, minute);
                        nowCal.set(Calendar.SECOND, 0);
                        nowCal.set(Calendar.MILLISECOND, 0);
                        Log.d(TAG, "getNextRemindTime 过去的时间转下一次最近的时间： " + nowCal.getTime());
                        remindCalendar = nowCal;
                    } else {
                        // A future weekly time keeps its weekday and clock time and moves exactly
                        // one week.
                        remindCalendar.add(Calendar.WEEK_OF_YEAR, 1);
                    }

                    nextRemindDate = remindCalendar.getTimeInMillis();
                    break;
                case 4://每两周提醒
                    // The same catch-up as the weekly case, on a 14-day cycle. A gap of 5 days
                    // gives 9 days ahead, and a gap of 20 days gives 14 − 6 = 8 days ahead. A gap
                    // of 28 gives today if its time is still ahead, otherwise 14 days.
                    if (isPast) {
                        Calendar nowCal = Calendar.getInstance();
                        int differDays = DateUtils.getGapCount(new Date(remindTime), new Date());
                        if (differDays < 14)
                            nowCal.add(Calendar.DATE, 14 - differDays);
                        else if (differDays % 14 != 0 || nowCal.get(Calendar.HOUR_OF_DAY) * 60 + nowCal.get(Calendar.MINUTE) >= hour * 60 + minute)
                            nowCal.add(Calendar.DATE, 14 - differDays % 14);
                        nowCal.set(Calendar.HOUR_OF_DAY, hour);
                        nowCal.set(Calendar.MINUTE, minute);
                        nowCal.set(Calendar.SECOND, 0);
                        nowCal.set(Calendar.MILLISECOND, 0);
                        Log.d(TAG, "getNextRemindTime 过去的时间转下一次最近的时间： " + nowCal.getTime());
                        remindCalendar = nowCal;
                    } else {
                        remindCalendar.add(Calendar.WEEK_OF_YEAR, 2);
                    }

                    nextRemindDate = remindCalendar.getTimeInMillis();
                    break;
                // These periods do not look at the present, so a far-past remind time may need
                // several calls; getNoticeList and startEventNotification both loop on the result.
                case 5://每月提醒
                    remindCalendar.add(Calendar.MONTH, 1);
                    nextRemindDate = remindCalendar.getTimeInMillis();
                    break;
                case 6://季度提醒
                    remindCalendar.add(Calendar.MONTH, 3);
                    nextRemindDate = remindCalendar.getTimeInMillis();
                    break;
                case 7://半年提醒
                    remindCalendar.add(Calendar.MONTH, 6);
                    nextRemindDate = remindCalendar.getTimeInMillis();
                    break;
                case 8://每年提醒
                    remindCalendar.add(Calendar.YEAR, 1);
                    nextRemindDate = remindCalendar.getTimeInMillis();
                    break;
            }
        }

        Log.d(TAG, "getNextRemindTime 下次提醒时间: " + new Date(nextRemindDate));
        return nextRemindDate;
    }

    public void yearEventNotification(ScheduleEntity scheduleEntity) {
        long remindTime = scheduleEntity.getRemindTime().getTime();
        long currentTime = new Date().getTime();
        if (currentTime > remindTime) {

            cancelEventNotification(scheduleEntity);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(remindTime);
            calendar.add(Calendar.YEAR, 1);
            startEventNotification(remindTime, calendar.getTimeInMillis(), scheduleEntity);
        }
    }

    /**
     * Takes the first and second occurrences of a reminder and moves them forward past finished or
     * elapsed ones before posting.
     */
    public void startEventNotification(long startRemindTime, long endRemindTime, ScheduleEntity scheduleEntity) {
        // Skips occurrences that are finished or already past. Advancing start also recomputes end
        // from the new start. When both become equal (for example both 0 once getNextRemindTime
        // returns 0, there being no next time), the reminder is cancelled instead.
        while (isFinishSchedule(scheduleEntity, startRemindTime)) {
            if (startRemindTime == endRemindTime) {
                cancelEventNotification(scheduleEntity);
                return;
            }
            startRemindTime = getNextRemindTime(scheduleEntity, startRemindTime);
            endRemindTime = getNextRemindTime(scheduleEntity, startRemindTime);
        }
        // The second occurrence is advanced separately until it is neither finished nor past; 0
        // means there is none.
        while (endRemindTime != 0 && isFinishSchedule(scheduleEntity, endRemindTime)) {
            endRemindTime = getNextRemindTime(scheduleEntity, endRemindTime);
        }
        Log.d(TAG, "startEventNotification remindTime now: " + new Date(startRemindTime));
        Log.d(TAG, "startEventNotification remindTime next: " + new Date(endRemindTime));

        // Only the first time is scheduled; the second reaches the notification solely as the next
        // repeat time inside the extras.
        operationSchedule(startRemindTime, endRemindTime, scheduleEntity);
    }

    /**
     * Customer schedules ("C" or "B") are fanned out into one notification per comma-separated
     * customer; all other types post a single notification with an empty customer business id.
     */
    private void operationSchedule(long startRemindTime, long endRemindTime, ScheduleEntity scheduleEntity) {
        boolean customerSchedule = scheduleEntity.getScheduleType().equalsIgnoreCase("C") || scheduleEntity.getScheduleType().equalsIgnoreCase("B");
        if (customerSchedule) {
            // The customers, id and ada come from the stored schedule found by business id, not
            // from the object passed in.
            ScheduleEntity customerEntity = ComponentEngine.getInstance().getComponent(ScheduleManager.class).findScheduleByBusinessId(scheduleEntity.getBusinessId());

            String customers = customerEntity.getCustomers();
            // The base id is read once before the loop, so every index is added to the stored id
            // and not to an id already replaced in an earlier round.
            long id = customerEntity.getId().longValue();
            if (!TextUtils.isEmpty(customers)) {
                String customerList[] = customers.split(",");
                if (customerList.length > 1) {
                    for (int i = 0; i < customerList.length; i++) {
                        long addId = generateId(id, customerEntity.getAda(), i);
                        Log.i("operationSchedule", "addId==" + addId);
                        // The entity's id is overwritten for each customer because
                        // generateNotification takes the notification id from the entity;
                        // cancelEventNotification removes these same ids.
                        customerEntity.setId(addId);
                        doCustomerInfo(customerList[i], customerEntity, startRemindTime, endRemindTime);
                    }
                } else {
                    doCustomerInfo(customers, customerEntity, startRemindTime, endRemindTime);
                }
            }

        } else {
            // A non-customer schedule posts under its own id with no customer business id.
            generateNotification(startRemindTime, endRemindTime, scheduleEntity, "");
        }
    }

    /**
     * Expects a customer item of the form "key_name". A missing underscore makes the access to
     * index 1 throw ArrayIndexOutOfBoundsException. The title is written onto the shared entity,
     * so each customer's notification carries its own text.
     */
    private void doCustomerInfo(String customer, ScheduleEntity customerEntity, long startRemindTime, long endRemindTime) {
        String[] customerInfo = customer.split("_");
        Date startTime = customerEntity.getStartTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startTime);
        // Calendar months start at 0, hence the +1; a start time on 5 March yields "3月5日".
        String date = calendar.get(Calendar.MONTH) + 1 + "月" + calendar.get(Calendar.DATE) + "日";
        // Type "C" gets the expiry wording with the name before the date; any other type, which
        // here means "B", gets the birthday wording with the date first.
        String title = customerEntity.getScheduleType().equalsIgnoreCase("C") ? String.format("%1$s的安利卡即将在%2$s过期", customerInfo[1], date) : String.format("%1$s是%2$s的生日", date, customerInfo[1]);
        customerEntity.setTitle(title);
        String businessId = customerInfo[0];
        // A key longer than 11 characters is used as the business id directly; a shorter key is
        // resolved to one through nameManager.
        if (isBusinessID(businessId)) {
            generateNotification(startRemindTime, endRemindTime, customerEntity, businessId);
        } else {
            businessId = nameManager.getCustomerBusinessIdByAda(businessId);
            generateNotification(startRemindTime, endRemindTime, customerEntity, businessId);
        }
    }

    /**
     * Formats the start date moved forward by 7 days for type "C", or by 1 day for any other type,
     * in the same month-day form that doCustomerInfo uses.
     */
    private String getDate(Date startTime, String scheduleType) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startTime);
        if (scheduleType.equalsIgnoreCase("C"))
            calendar.add(Calendar.DATE, 7);
        else
            calendar.add(Calendar.DATE, 1);
        return calendar.get(Calendar.MONTH) + 1 + "月" + calendar.get(Calendar.DATE) + "日";
    }

    /**
     * Purely a length test: a 12-character string counts as a business id, and an 11-character one
     * does not.
     */
    private boolean isBusinessID(String string) {
        return string.length() > 11;
    }

    /**
     * Builds a per-customer id by appending the ada digits to the schedule id, then adding the
     * customer index. For example, id 12 and ada "345" give 12345, 12346 and so on. Long.valueOf
     * throws NumberFormatException if ada holds non-digits or the joined number exceeds the long
     * range. The id is kept to int, the width of the notification ids that cancel it.
     */
    private long generateId(long id, String ada, int index) {
        Long aLong = Long.valueOf(String.valueOf(id) + ada);
        return (int) (aLong + index);
    }

    /**
     * Builds and posts one local notification that fires at startRemindTime.
     */
    private void generateNotification(long startRemindTime, long endRemindTime, ScheduleEntity scheduleEntity, String businessId) {
        // Post local notification.
        LocalNotificationEntity receiverNotification = new LocalNotificationEntity();
        receiverNotification.notificationType = 0;
        // For a customer schedule this is the per-customer id set by operationSchedule, which is
        // also the id that cancellation removes.
        receiverNotification.notificationId = scheduleEntity.getId();
        receiverNotification.content = scheduleEntity.getTitle();
        receiverNotification.time = startRemindTime;
        receiverNotification.title = "安利数码港";

        // The next occurrence rides along in the JSON extras; an empty business id leaves the
        // related customer empty for non-customer types.
        receiverNotification.extras = getExtras(scheduleEntity, endRemindTime, businessId);
        PushManager.getInstance().addNotification(receiverNotification);
    }

    public void setNotification(PendingIntent pi, long time) {
    }

    /**
     * True when the occurrence at time is earlier than now, or when a finished record marked "Y"
     * exists for it. The record is looked up by a key built from the business id and the
     * occurrence date.
     */
    private boolean isFinishSchedule(ScheduleEntity scheduleEntity, long time) {
        FinishedScheduleManager finishedScheduleManager = new FinishedScheduleManager();
        String businessId = scheduleEntity.getBusinessId();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // The date part of the key is taken from the time shifted by the aHead offset in minutes,
        // not from the raw remind time.
        calendar.add(Calendar.MINUTE, ShowViewTextUtil.aHeadToMinute(scheduleEntity));

        String businessId1 = scheduleEntity.getBusinessId();
        // A business id not starting with "F" is turned into "F" + yyyyMMdd + "_" + id, so each
        // day's occurrence has its own finished record. An id starting with "F" is used as it is.
        // An empty business id makes charAt throw StringIndexOutOfBoundsException.
        if (!TextUtils.equals("F", String.valueOf(businessId1.charAt(0))))
            businessId = "F" + DateUtils.getDateString("yyyyMMdd", calendar.getTime()) + "_" + scheduleEntity.getBusinessId();
        Log.d(TAG, "isFinishSchedule businessId: " + businessId);
        FinishedScheduleEntity finishSC = finishedScheduleManager.findFinishSCByBusinessId(businessId);
        if (finishSC != null)
            Log.d(TAG, "isFinishSchedule 查询到已完成日程： " + finishSC);
        // The past-time check alone is enough to return true, even when no finished record exists.
        if ((finishSC != null && TextUtils.equals(finishSC.getIsFinish(), "Y")) || time < System.currentTimeMillis())
            return true;
        return false;
    }

    /**
     * 通知日程.
     */
    public void notifyEventList(List<ScheduleEntity> scheduleList) {
        // Handles the schedules one by one on the caller's thread, in list order.
        for (ScheduleEntity scheduleEntity : scheduleList) {
            notifyEvent(scheduleEntity);
        }
    }

    /**
     * 通知日程.
     */
    public void notifyEvent(ScheduleEntity scheduleEntity) {
        Log.d(TAG, "notifyEvent 设置提醒: " + scheduleEntity);
        // A schedule missing its repeat code, its aHead value or its remind time is skipped
        // without cancelling anything.
        if (TextUtils.isEmpty(scheduleEntity.getRepeat()) || TextUtils.isEmpty(scheduleEntity.getaHead()) || scheduleEntity.getRemindTime() == null) {
            return;
        }
        // Only "1" counts as one-time; every other value goes through the repeating path.
        if (TextUtils.equals(scheduleEntity.getRepeat(), "1")) {
            disposableNotification(scheduleEntity);
        } else {
            dayEventNotification(scheduleEntity);
        }
    }

    /**
     * Builds a broadcast carrying the event details. The schedule id is the request code, so
     * FLAG_UPDATE_CURRENT replaces the extras of an earlier intent with the same id instead of
     * adding a second one.
     */
    private PendingIntent getOperation(Context context, ScheduleEntity scheduleEntity, String customerAda, long nextRemindTime) {
        Intent intent = new Intent("crm_schedule_notify_action");
        intent.putExtra("crm_event_customer_ada", customerAda);
        // The content joins the title and memo with a newline.
        intent.putExtra("crm_event_content", scheduleEntity.getTitle() + "\n" + scheduleEntity.getMemo());
        intent.putExtra("crm_event_id", scheduleEntity.getId().intValue());
        intent.putExtra("crm_repeat_next_time", nextRemindTime);
        intent.putExtra("event_terminal_id", ShellSDK.getInstance().getCurrentUUID());
        intent.putExtra("event_relate_schedule_business_id", scheduleEntity.getBusinessId());
        // Only the text before the first underscore of the whole customers string is sent;
        // "A1_Ann,B2_Bo" gives "A1".
        intent.putExtra("event_relate_customer_business_id", getRelateCustomerBusinessId(scheduleEntity.getCustomers()));
        // The id is narrowed to int because the request code is an int.
        return PendingIntent.getBroadcast(context, scheduleEntity.getId().intValue(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Serializes the reminder details to JSON with Gson for the notification extras.
     */
    private String getExtras(ScheduleEntity scheduleEntity, long nextRepeatTime, String businessId) {
        try {
            NotificationReminder reminder = new NotificationReminder();
            reminder.notifyAda = scheduleEntity.getAda();
            reminder.type = reminder.getNotificationType(scheduleEntity.getScheduleType());
            reminder.content = scheduleEntity.getTitle();
            reminder.pkId = scheduleEntity.getId();
            if ((scheduleEntity.getScheduleType()).equalsIgnoreCase("C") || scheduleEntity.getScheduleType().equalsIgnoreCase("B")) {
                // The related customer is filled in only for customer schedules; for other types
                // it stays unset in the JSON.
                reminder.relateCustomerId = businessId;
            }
            reminder.nextRepeatTime = nextRepeatTime;
            reminder.relateScheduleBusinessId = scheduleEntity.getBusinessId();
            reminder.terminalId = ShellSDK.getInstance().getCurrentUUID();
            reminder.relateCustomers = scheduleEntity.getCustomers();
            Gson gson = new Gson();
            return gson.toJson(reminder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception during building or serializing returns an empty string, so the
        // notification is still posted, just without extras.
        return "";
    }

    /**
     * Returns the part of customers before the first underscore, or an empty string for null or
     * empty input.
     */
    private String getRelateCustomerBusinessId(String customers) {
        if (!TextUtils.isEmpty(customers)) {
            String[] strings = customers.split("_");
            return strings != null && strings.length > 0 ? strings[0] : "";
        }
        return "";
    }

    /**
     * Same action and extra keys as the private variant, but built from plain values and without
     * the schedule or customer business ids; eventId doubles as the request code.
     */
    public PendingIntent getOperation(Context context, String customerAda, String title, int eventId, long nextRemindTime, String terminalId) {
        Intent intent = new Intent("crm_schedule_notify_action");
        intent.putExtra("crm_event_customer_ada", customerAda);
        intent.putExtra("crm_event_content", title);
        intent.putExtra("crm_event_id", eventId);
        intent.putExtra("crm_repeat_next_time", nextRemindTime);
        intent.putExtra("event_terminal_id", terminalId);

        return PendingIntent.getBroadcast(context, eventId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Rebuilds every reminder on a new thread: it cancels all posted notifications, then registers
     * again those that getNoticeList keeps.
     */
    public void doJob() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("doJob", "do job do job");
                // Clearing first means a reminder whose schedule no longer qualifies is not left
                // posted, since only the reloaded list is registered again.
                NotificationEventManager.this.cancelAllEventNotification();

                ScheduleManager handler = new ScheduleManager();
                List<ScheduleEntity> scheduleList = null;
                try {
                    // If the query throws, the list stays null and nothing is registered after the
                    // cancel.
                    scheduleList = handler.findNeedNoticeList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (scheduleList != null) {
                    Log.i("doJob", "do good job do good job");
                    List<ScheduleEntity> notifyList = getNoticeList(scheduleList);
                    if (notifyList != null && notifyList.size() > 0) {
                        NotificationEventManager.this.notifyEventList(notifyList);
                    }
                }
            }
        }).start();
    }

    /**
     * Keeps the schedules that still have a coming occurrence. It returns null for a null or empty
     * list, which doJob checks before use.
     */
    private List<ScheduleEntity> getNoticeList(List<ScheduleEntity> scheduleList) {
        if (scheduleList != null && scheduleList.size() != 0) {
            // 过滤出需要通知的日程
            List<ScheduleEntity> noticeList = new ArrayList<>();
            long currentTime = new Date().getTime();
            for (ScheduleEntity scheduleEntity : scheduleList) {
                Date remindTime = scheduleEntity.getRemindTime();
                if (remindTime == null) {
                    continue;
                }
                long reminderTimeLong = remindTime.getTime();
                // A one-time reminder is kept only if its time is now or later.
                if (scheduleEntity.getRepeat().equals("1")) { // 一次性闹钟
                    if (reminderTimeLong >= currentTime) {
                        noticeList.add(scheduleEntity);
                    }
                } else { // 周期性闹钟
                    // 获取改闹钟事件的下次触发事件
                    long nextTime = this.getNextRemindTime(scheduleEntity, scheduleEntity.getRemindTime().getTime());
                    // Steps through the occurrences until one is not earlier than now; 0 ends the
                    // loop, because getNextRemindTime returns it when there is no next occurrence.
                    while (nextTime != 0 && nextTime < currentTime) {
                        nextTime = this.getNextRemindTime(scheduleEntity, nextTime);
                    }
                    // A repeating schedule with no next occurrence, for example one finished or
                    // with aHead "-1", is dropped.
                    if (nextTime == 0) {
                        continue;
                    }
                    // Because the loop leaves nextTime at or after now, the second check holds for
                    // every entry that reaches it. Every repeating schedule with a non-zero next
                    // time is therefore kept.
                    if (currentTime <= reminderTimeLong) {
                        noticeList.add(scheduleEntity);
                    } else if (currentTime <= nextTime) {
                        noticeList.add(scheduleEntity);
                    }
                }
            }
            return noticeList;
        } else {
            // Null, not an empty list, signals that there was nothing to filter.
            return null;
        }
    }
}
