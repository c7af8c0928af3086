package com.bravimex.schedule.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formatting and parsing of the schedule module. Formatting a null date gives null; a text that
 * does not parse gives a null date.
 */
public class DateUtils {

    public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm";

    public static String getDateString(String format, Date date) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    public static String getDateString(Date date) {
        return getDateString(DEFAULT_FORMAT, date);
    }

    /** Now, in the given format. */
    public static String getDateString(String format) {
        return getDateString(format, new Date());
    }

    public static String getCurrentDate(String format) {
        return getDateString(format, new Date());
    }

    public static Date stringToDate(String format, String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(format, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Milliseconds of the text in the given format, 0 when it does not parse. */
    public static long getLongTime(String format, String text) {
        Date date = stringToDate(format, text);
        return date == null ? 0 : date.getTime();
    }

    /** The date cut down to what the format shows, e.g. "yyyy" gives 1 January 00:00 of its year. */
    public static Date getDate(String format, Date date) {
        return stringToDate(format, getDateString(format, date));
    }

    /** Calendar days from the day of start to the day of end (0 on the same day). */
    public static int getGapCount(Date start, Date end) {
        Calendar from = dayOf(start);
        Calendar to = dayOf(end);
        return (int) Math.round((to.getTimeInMillis() - from.getTimeInMillis()) / (24 * 60 * 60 * 1000d));
    }

    /** The UTC form a calendar RRULE's UNTIL takes, e.g. 20170102T160000Z. */
    public static String generateSpecificFormat(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    public static long countSecondBetweenTwoDates(Date start, Date end) {
        return (end.getTime() - start.getTime()) / 1000;
    }

    private static Calendar dayOf(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
