package com.bravimex.schedule.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bravimex.schedule.R;
import com.bravimex.schedule.entity.ScheduleEntity;

import java.util.Calendar;
import java.util.Date;

/**
 * Turns the repeat and reminder codes into the labels the pickers show, and back. The labels are the
 * texts of the rows of sc_activity_repet_cycel and sc_activity_remind_time_schedule.
 * repeat: 1 never, 2 daily, 3 weekly, 4 two-weekly, 5 monthly, 6 quarterly, 7 half-yearly, 8 yearly.
 * aHead: -1 none, 0 at the start, 1 5 min, 2 15 min, 3 30 min, 4 1 h, 5 2 h, 6 1 day, 7 2 days, 8 1 week.
 */
public class ShowViewTextUtil {

    private static final int[] CYCLE_TEXTS = {R.string.sc_repeat_cycle_never, R.string.sc_repeat_cycle_everyday,
            R.string.sc_repeat_cycle_everyweek, R.string.sc_repeat_cycle_everytwoweek, R.string.sc_repeat_cycle_everymonth,
            R.string.sc_repeat_cycle_every_quarter, R.string.sc_repeat_cycle_every_half_year, R.string.sc_repeat_cycle_everyyear};

    private static final int[] AHEAD_TEXTS = {R.string.sc_plus_schedule_remind_time_none, R.string.sc_remind_time_now,
            R.string.sc_remind_time_5m, R.string.sc_remind_time_15m, R.string.sc_remind_time_30m, R.string.sc_remind_time_1h,
            R.string.sc_remind_time_2h, R.string.sc_remind_time_1d, R.string.sc_remind_time_2d, R.string.sc_remind_time_1w};

    private static final int[] AHEAD_MINUTES = {0, 0, 5, 15, 30, 60, 120, 24 * 60, 2 * 24 * 60, 7 * 24 * 60};

    /** Reminder label to its code; an unknown or empty label is "-1". */
    public static String aHeadTextToType(Context context, String text) {
        for (int i = 0; i < AHEAD_TEXTS.length; i++) {
            if (TextUtils.equals(context.getString(AHEAD_TEXTS[i]), text == null ? null : text.trim())) {
                return String.valueOf(i - 1);
            }
        }
        return "-1";
    }

    /** Reminder code to its label; an unknown or empty code is "none". */
    public static String typeTextToAhead(Context context, String aHead) {
        int index = parse(aHead, -1) + 1;
        if (index < 0 || index >= AHEAD_TEXTS.length) {
            index = 0;
        }
        return context.getString(AHEAD_TEXTS[index]);
    }

    /** Repeat label to its code; an unknown or empty label is "1". */
    public static String cycleTextToNum(Context context, String text) {
        for (int i = 0; i < CYCLE_TEXTS.length; i++) {
            if (TextUtils.equals(context.getString(CYCLE_TEXTS[i]), text == null ? null : text.trim())) {
                return String.valueOf(i + 1);
            }
        }
        return "1";
    }

    /** Repeat code to its label; an unknown or empty code is "never". */
    public static String numToCycleText(Context context, String repeat) {
        int index = parse(repeat, 1) - 1;
        if (index < 0 || index >= CYCLE_TEXTS.length) {
            index = 0;
        }
        return context.getString(CYCLE_TEXTS[index]);
    }

    /** Minutes before the start that the reminder code asks for (0 for none or at the start). */
    public static int aHeadToMinute(ScheduleEntity scheduleEntity) {
        int index = parse(scheduleEntity.getaHead(), -1) + 1;
        if (index < 0 || index >= AHEAD_MINUTES.length) {
            return 0;
        }
        return AHEAD_MINUTES[index];
    }

    /** The start time less the reminder's minutes; null without a start. */
    public static Date aHeadToRemindTime(ScheduleEntity scheduleEntity) {
        if (scheduleEntity.getStartTime() == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(scheduleEntity.getStartTime());
        calendar.add(Calendar.MINUTE, -aHeadToMinute(scheduleEntity));
        return calendar.getTime();
    }

    private static int parse(String code, int fallback) {
        if (TextUtils.isEmpty(code)) {
            return fallback;
        }
        try {
            return Integer.parseInt(code.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
