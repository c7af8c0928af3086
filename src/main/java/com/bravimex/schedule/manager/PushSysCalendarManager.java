/*
 * Copies one schedule into the Android system calendar through the calendar content provider.
 * pushScheduleToSystem picks a target calendar, and when none exists it creates a local one with
 * initCalendars and queries again. It fills the event columns from the schedule, and setEndRepeat
 * chooses between a fixed end time and a recurrence rule. The event whose _id equals the last six
 * characters of the business id is then updated, or inserted if absent. A reminder row keyed by
 * that same id follows, with its minutes taken from getAheadTime, and every resolver call uses the
 * Context given at construction.
 */
package com.bravimex.schedule.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;

import com.bravimex.schedule.entity.ScheduleEntity;
import com.bravimex.schedule.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class PushSysCalendarManager {

    private static final String TAG = PushSysCalendarManager.class.getSimpleName();

    /**
     * Content URIs of the provider's events, reminders and calendars tables; each is parsed again
     * on every use.
     */
    private static String calanderEventURL = "content://com.android.calendar/events";

    private static String calanderRemiderURL = "content://com.android.calendar/reminders";

    private static String calanderURL = "content://com.android.calendar/calendars";


    private Context mContext;

    public PushSysCalendarManager(Context context) {
        mContext = context;
    }

    /**
     * Writes or refreshes the event and its reminder for one schedule. The business id must hold
     * at least six characters, and for a new event its last six must parse as an int for the
     * reminder insert. Calendar read and write permission is needed at runtime.
     */
    public void pushScheduleToSystem(ScheduleEntity scheduleEntity) {

        String calId = null;

        //查询系统日历
        Cursor userCursor = mContext.getContentResolver().query(Uri.parse(calanderURL), null
                , null, null, "calendar_access_level ASC ");

        // Calendars are sorted by access level ascending, so moving to the last row picks the
        // calendar with the highest level. If the query returns null, calId stays null and the
        // event is written without a calendar id.
        if (userCursor != null) {
            if (userCursor.getCount() > 0) {
                userCursor.moveToLast();
                calId = userCursor.getString(userCursor.getColumnIndex(CalendarContract.Reminders._ID));

            } else {
                // With no calendars at all, a local one is created and the table is queried again
                // to learn its generated id.
                initCalendars();
                // 新建日历后重新查询其id
                Cursor newCursor = mContext.getContentResolver().query(Uri.parse(calanderURL), null
                        , null, null, "calendar_access_level ASC ");
                if (newCursor != null) {
                    if (newCursor.moveToLast()) {
                        calId = newCursor.getString(newCursor.getColumnIndex(CalendarContract.Reminders._ID));
                    }
                    newCursor.close();
                }
            }
            userCursor.close();
        }

        ContentValues values = new ContentValues();

        //日程事件id
        String scheduleId = scheduleEntity.getBusinessId().substring(scheduleEntity.getBusinessId().length() - 6);
        Log.d(TAG, "pushScheduleToSystem scheduleId: " + scheduleId);
        // The last six characters of the business id become the event id; for example, an id
        // ending in 000123 gives 000123. Reusing it as _ID lets a later push find and update the
        // same event instead of adding another.
        values.put(CalendarContract.Events._ID, scheduleId);


        values.put(CalendarContract.Events.TITLE, scheduleEntity.getTitle());
        // Four description variants: memo only, customers then memo, customers only, or just the
        // fixed suffix when both are empty. The same suffix closes every variant.
        if(!TextUtils.isEmpty(scheduleEntity.getMemo()) && TextUtils.isEmpty(scheduleEntity.getCustomers())){
            values.put(CalendarContract.Events.DESCRIPTION, scheduleEntity.getMemo() + "【安利数码港】");
        }else if(!TextUtils.isEmpty(scheduleEntity.getMemo()) && !TextUtils.isEmpty(scheduleEntity.getCustomers())){
            values.put(CalendarContract.Events.DESCRIPTION, "关联顾客:"+spilitCustomers(scheduleEntity.getCustomers())+"\n备注:" + scheduleEntity.getMemo() + "【安利数码港】");
        }else if(TextUtils.isEmpty(scheduleEntity.getMemo()) && !TextUtils.isEmpty(scheduleEntity.getCustomers())){
            values.put(CalendarContract.Events.DESCRIPTION,"关联顾客:" +spilitCustomers(scheduleEntity.getCustomers())+ "【安利数码港】");
        }else{
            values.put(CalendarContract.Events.DESCRIPTION,"【安利数码港】");
        }
        values.put(CalendarContract.Events.CALENDAR_ID, calId);
        values.put(CalendarContract.Events.GUESTS_CAN_MODIFY, true);
        values.put(CalendarContract.Events.DTSTART, scheduleEntity.getStartTime().getTime());


        // Fills either DTEND, or DURATION plus an RRULE, depending on the repeat code.
        setEndRepeat(scheduleEntity, values);


        values.put(CalendarContract.Events.STATUS, 1); //0 tentative（设置时) 1 confirmed 2 canceled
        values.put(CalendarContract.Events.HAS_ATTENDEE_DATA, 1);
        values.put(CalendarContract.Events.HAS_ALARM, 1);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());


        Cursor eventCursor = mContext.getContentResolver()
                .query(Uri.parse(calanderEventURL), null, CalendarContract.Reminders._ID + "=?", new String[]{scheduleId}, null);
        // An existing event with this id is updated, and its reminder minutes are refreshed only
        // if a row actually changed; otherwise a new event is inserted. The cursor is closed on
        // both branches.
        if (eventCursor != null && eventCursor.getCount() > 0) {
            int count = mContext.getContentResolver().update(Uri.parse(calanderEventURL), values, CalendarContract.Reminders._ID + "=?", new String[]{scheduleId});
            if (count > 0) {
                updateReminderEven(scheduleEntity, scheduleId);
            }
            eventCursor.close();
        } else {
            if (eventCursor != null) {
                eventCursor.close();
            }
            Uri newEvent = mContext.getContentResolver().insert(Uri.parse(calanderEventURL), values);
            if (newEvent != null) {
                // The provider returns the new row's URI, whose last path segment is the event row
                // id the reminder must point to.
                long eventRowId = Long.parseLong(newEvent.getLastPathSegment());
                Log.d(TAG, "pushScheduleToSystem: 插入日程");
                insertReminderEvents(scheduleEntity, scheduleId, eventRowId);
            }
        }

    }

    /**
     * 更新提醒通知
     */
    private void updateReminderEven(ScheduleEntity scheduleEntity, String scheduleId) {
        // Matches the reminder by the _id that insertReminderEvents gave it, so only the lead time
        // changes while the event link and alert method stay as inserted.
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Reminders.MINUTES, getAheadTime(scheduleEntity));
        mContext.getContentResolver().update(Uri.parse(calanderRemiderURL), values, CalendarContract.Reminders._ID + "=?", new String[]{scheduleId});
    }

    /**
     * 设置结束于
     */
    private void setEndRepeat(ScheduleEntity scheduleEntity, ContentValues values) {
        // An empty code or 1 means no repetition. The event gets a fixed DTEND and DURATION is
        // cleared, since the calendar provider expects DTEND for single events and DURATION for
        // recurring ones.
        if (TextUtils.isEmpty(scheduleEntity.getRepeat()) || TextUtils.equals("1", scheduleEntity.getRepeat())) {
            values.put(CalendarContract.Events.DTEND, scheduleEntity.getEndTime().getTime());
            values.put(CalendarContract.Events.DURATION, (byte[]) null);
            return;
        }
        String endDate = null;
        if (scheduleEntity.getEndRepeatTime() != null) {
            Date endRepeatDate = scheduleEntity.getEndRepeatTime();

            Calendar calendarEnd = Calendar.getInstance();
            calendarEnd.setTime(endRepeatDate);
            // One day is added to the end-repeat date before formatting, so the UNTIL bound falls
            // after the chosen last day; for example, an end date on the 10th yields an UNTIL on
            // the 11th.
            calendarEnd.add(Calendar.DAY_OF_MONTH, 1);
            endDate = DateUtils.generateSpecificFormat(calendarEnd.getTime());
        }

        // diff is written as an iCalendar duration counted in seconds; for example, a diff of 5400
        // gives P5400S.
        long diff = DateUtils.countSecondBetweenTwoDates(scheduleEntity.getStartTime(), scheduleEntity.getEndTime());
        String duration = "P" + diff + "S";

        // Codes map as 8 yearly, 7 half-yearly, 6 quarterly, 5 monthly, 3 weekly, 2 daily and 4
        // every two weeks. A non-numeric code throws NumberFormatException. Without an end-repeat
        // date the rule has no UNTIL.
        int scheduleRepeat = Integer.parseInt(scheduleEntity.getRepeat());
        // For example, code 3 with an end date yields FREQ=WEEKLY;UNTIL=<date>;WKST=SU, and
        // without one it yields FREQ=WEEKLY;WKST=SU.
        String until = endDate == null ? "" : "UNTIL=" + endDate + ";";

        // A code outside the listed cases sets no RRULE, yet the event still gets DURATION and a
        // cleared DTEND below.
        switch (scheduleRepeat) {
            // 年
            case 8:
                values.put(CalendarContract.Events.RRULE, "FREQ=YEARLY;" + until + "WKST=SU");
                break;
            // 月
            case 5:
                values.put(CalendarContract.Events.RRULE, "FREQ=MONTHLY;" + until + "WKST=SU");
                break;
            // 周
            case 3:
                values.put(CalendarContract.Events.RRULE, "FREQ=WEEKLY;" + until + "WKST=SU");
                break;
            // 日
            case 2:
                values.put(CalendarContract.Events.RRULE, "FREQ=DAILY;" + until + "WKST=SU");
                break;
            // 季
            case 6:
                values.put(CalendarContract.Events.RRULE, "FREQ=MONTHLY;INTERVAL=3;" + until + "WKST=SU");
                break;
            // 半年
            case 7:
                values.put(CalendarContract.Events.RRULE, "FREQ=MONTHLY;INTERVAL=6;" + until + "WKST=SU");
                break;
            // 两周
            case 4:
                values.put(CalendarContract.Events.RRULE, "FREQ=WEEKLY;INTERVAL=2;" + until + "WKST=SU");
                break;
        }

        // Recurring events carry DURATION with DTEND cleared, the reverse of the single-event
        // branch.
        values.put(CalendarContract.Events.DURATION, duration);
        values.put(CalendarContract.Events.DTEND, (byte[]) null);
    }

    /**
     * Creates the reminder for a newly inserted event and gives it the numeric form of scheduleId
     * as _id, so updateReminderEven can find it later. A non-numeric id throws
     * NumberFormatException here, after the event row already exists.
     */
    private void insertReminderEvents(ScheduleEntity scheduleEntity, String scheduleId, long eventRowId) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Reminders._ID, Integer.parseInt(scheduleId));
        values.put(CalendarContract.Reminders.EVENT_ID, eventRowId);
        values.put(CalendarContract.Reminders.MINUTES, getAheadTime(scheduleEntity));
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        mContext.getContentResolver().insert(Uri.parse(calanderRemiderURL), values);
    }

    /**
     * Maps the stored lead-time code to minutes before the start: 1→5, 2→15, 3→30, 4→60, 5→120,
     * 6→1440 (one day), 7→2880 and 8→10080 (one week). An empty code counts as 0, any unlisted
     * number also gives 0, and a non-numeric code throws NumberFormatException.
     */
    private int getAheadTime(ScheduleEntity scheduleEntity) {
        String aHead = scheduleEntity.getaHead();
        Log.d(TAG, "insertReminderEvents: " + aHead + ",title:" + scheduleEntity.getTitle());
        int intAhead = Integer.parseInt(TextUtils.isEmpty(aHead) ? "0" : aHead);

        //显示提醒时间
        int minutes = 0;
        switch (intAhead) {
            case 0:
                break;
            case 1:
                minutes = 5;
                break;
            case 2:
                minutes = 15;
                break;
            case 3:
                minutes = 30;
                break;
            case 4:
                minutes = 60;
                break;
            case 5:
                minutes = 120;
                break;
            case 6:
                minutes = 1440;
                break;
            case 7:
                minutes = 2880;
                break;
            case 8:
                minutes = 10080;
                break;
        }
        return minutes;
    }

    /**
     * 处理关联顾客
     */
    private StringBuffer spilitCustomers(String customers) {
        // Turns a comma-separated list of id_name entries into names joined by 、 and closed by ；,
        // so 7_A,9_B gives A、B；. Text up to and including the first underscore is dropped, and an
        // entry without one stays whole because indexOf returns -1. The last entry is appended
        // outside the loop so it takes the closing mark.
        StringBuffer builder = new StringBuffer();
        String[] split = customers.split(",");
        for (int i = 0; i < split.length - 1; i++) {
            builder.append(split[i].substring(split[i].indexOf("_") + 1)+"、");
        }
        builder.append(split[split.length - 1].substring(split[split.length - 1].indexOf("_") + 1)+"；");

        return builder;
    }

    /**
     * Creates a local calendar that is owner-level, visible and synced, for a fixed account. The
     * insert goes through a URI flagged as sync adapter with the account name and type, which the
     * provider requires for adding calendars. The result is not checked, so pushScheduleToSystem
     * queries again to get the id.
     */
    private void initCalendars() {
        // account name
        String name = "local.calendar@owner.example";

        String accountName = "local.calendar@owner.example";
        String accountType = CalendarContract.ACCOUNT_TYPE_LOCAL;

        // calendar table value
        String calDisplayName = "mytt";
        int calAccessLevel = CalendarContract.Calendars.CAL_ACCESS_OWNER;
        int visible = 1;
        int syncEvents = 1;
        String ownerAccount = "local.calendar@owner.example";

        // add
        ContentValues cal = new ContentValues();

        cal.put(CalendarContract.Calendars.NAME, name);

        cal.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
        cal.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);
        cal.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, calDisplayName);

        cal.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, calAccessLevel);
        cal.put(CalendarContract.Calendars.VISIBLE, visible);
        cal.put(CalendarContract.Calendars.SYNC_EVENTS, syncEvents);

        cal.put(CalendarContract.Calendars.OWNER_ACCOUNT, ownerAccount);

        Uri.Builder builder = CalendarContract.Calendars.CONTENT_URI.buildUpon();
        builder.appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true");
        builder.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
        builder.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);
        Uri uri = builder.build();
        mContext.getContentResolver().insert(uri, cal);
    }

}
