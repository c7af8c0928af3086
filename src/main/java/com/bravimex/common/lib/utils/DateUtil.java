package com.bravimex.common.lib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the app stores them: "yyyy-MM-dd HH:mm:ss" for times, "yyyy-MM-dd" for days.
 */
public class DateUtil {
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String DAY_PATTERN = "yyyy-MM-dd";

    public static String formatCurrentDate() {
        return formatCurrentDate(new Date());
    }

    public static String formatCurrentDate(Date date) {
        return new SimpleDateFormat(TIME_PATTERN, Locale.CHINA).format(date);
    }

    public static String dateToSting(Date date) {
        return new SimpleDateFormat(DAY_PATTERN, Locale.CHINA).format(date);
    }

    /** A time or day string (- or . separated) as "yyyy-MM-dd"; "" when it is not a date. */
    public static String formatDateToYYYYMMDD(String date) {
        Date parsed = stringToDate(date);
        return parsed == null ? "" : dateToSting(parsed);
    }

    /** Parses "yyyy-MM-dd[ HH:mm:ss]" (or with "."); null when it is not a date. */
    public static Date stringToDate(String date) {
        if (date == null) {
            return null;
        }
        String value = date.trim().replace(".", "-").replace("/", "-");
        try {
            return new SimpleDateFormat(TIME_PATTERN, Locale.CHINA).parse(value);
        } catch (ParseException e) {
            try {
                return new SimpleDateFormat(DAY_PATTERN, Locale.CHINA).parse(value);
            } catch (ParseException ex) {
                return null;
            }
        }
    }

    public static String getTomorrow() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return dateToSting(calendar.getTime());
    }

    /** True when the day has passed (the day itself still counts). */
    public static boolean isExpired(String date) {
        Date day = stringToDate(formatDateToYYYYMMDD(date));
        return day != null && day.before(stringToDate(dateToSting(new Date())));
    }

    /** True when the day has not passed and comes within the given number of days. */
    public static boolean isInDeadLine(String date, long days) {
        Date day = stringToDate(formatDateToYYYYMMDD(date));
        if (day == null || isExpired(date)) {
            return false;
        }
        Calendar limit = Calendar.getInstance();
        limit.setTime(stringToDate(dateToSting(new Date())));
        limit.add(Calendar.DAY_OF_MONTH, (int) days);
        return !day.after(limit.getTime());
    }

    /** An order day as the order service sends it ("yyyyMMdd", or already with separators) as "yyyy-MM-dd"; "" when it is not a date. */
    public static String formatBy_YYYYMMdd(String date) {
        if (date != null && date.trim().matches("\\d{8}.*")) {
            String value = date.trim();
            return value.substring(0, 4) + "-" + value.substring(4, 6) + "-" + value.substring(6, 8);
        }
        return formatDateToYYYYMMDD(date);
    }

    /** Today as "yyyy-MM-dd". */
    public static String formatCurrentDate_yyyyMMdd() {
        return dateToSting(new Date());
    }
}
