package com.bravimex.hub.crm.phone.itera.utils;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Chinese lunar dates (through ICU's Chinese calendar). A lunar date is written as the date picker
 * writes it, "1990年正月初一" ("2020年闰四月初八" in a leap month), or "yyyy-MM-dd" ("yyyy-LMM-dd")
 * with its lunar numbers as strDateToStrlunar gives it; a solar date is "yyyy-MM-dd".
 */
public class LunarCalendar {

    public static final String[] lunarMonth = {"", "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    public static final String[] lunarDay = {"初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
            "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
            "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};

    /** The number of a label such as "1990年" or "1990". */
    public static int getYear(String year) {
        return Integer.parseInt(year.replaceAll("[^0-9]", ""));
    }

    /** The number (1-12) of a month label: "4月", "四月" or "闰四月". */
    public static int getMonthNum(String month) {
        String digits = month.replaceAll("[^0-9]", "");
        if (digits.length() > 0) {
            return Integer.parseInt(digits);
        }
        String name = month.replace("闰", "").replace("月", "");
        for (int i = 1; i < lunarMonth.length; i++) {
            if (lunarMonth[i].equals(name)) {
                return i;
            }
        }
        return "一".equals(name) ? 1 : "十一".equals(name) ? 11 : "十二".equals(name) ? 12 : 1;
    }

    /** The number of a day label: "5日", "5" or "初五". */
    public static int getDayNum(String day) {
        String digits = day.replaceAll("[^0-9]", "");
        if (digits.length() > 0) {
            return Integer.parseInt(digits);
        }
        for (int i = 0; i < lunarDay.length; i++) {
            if (lunarDay[i].equals(day)) {
                return i + 1;
            }
        }
        return 1;
    }

    /**
     * {year, month, day, leap}: leap is -1 for a "yyyy-MM-dd" date (solar, as the date picker takes
     * it), 1 for a lunar date in a leap month ("闰" or "yyyy-LMM-dd") and 0 for another lunar date.
     */
    public static int[] dateToInts(String date) {
        String text = date.trim();
        int yearEnd = text.indexOf('年');
        int monthEnd = text.indexOf('月');
        if (yearEnd < 0 || monthEnd < yearEnd) {
            String[] parts = text.split("[-./ ]");
            int leap = parts[1].startsWith("L") ? 1 : -1;
            return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1].replace("L", "")), Integer.parseInt(parts[2].substring(0, Math.min(2, parts[2].length()))), leap};
        }
        String month = text.substring(yearEnd + 1, monthEnd + 1);
        return new int[]{getYear(text.substring(0, yearEnd)), getMonthNum(month), getDayNum(text.substring(monthEnd + 1)), month.startsWith("闰") ? 1 : 0};
    }

    /** The leap month of a lunar year, 0 when it has none. */
    public static int leapMonth(int year) {
        ChineseCalendar calendar = lunar(year, 1, 1, false);
        for (int month = 0; month < 13; month++) {
            if (calendar.get(ChineseCalendar.IS_LEAP_MONTH) == 1) {
                return calendar.get(Calendar.MONTH) + 1;
            }
            calendar.add(Calendar.MONTH, 1);
            if (calendar.get(ChineseCalendar.EXTENDED_YEAR) != lunar(year, 1, 1, false).get(ChineseCalendar.EXTENDED_YEAR)) {
                break;
            }
        }
        return 0;
    }

    public static int daysInMonth(int year, int month, boolean isLeapMonth) {
        return lunar(year, month, 1, isLeapMonth).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** {year, month, day, leap} of the lunar date of a solar date (month from 0, as java.util.Calendar). */
    public static int[] solarToLunar(int year, int month, int day) {
        ChineseCalendar calendar = new ChineseCalendar(new GregorianCalendar(year, month, day).getTime());
        return new int[]{calendar.get(ChineseCalendar.EXTENDED_YEAR) - 2637, calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(ChineseCalendar.IS_LEAP_MONTH)};
    }

    /** The solar "yyyy-MM-dd" of a lunar date. */
    public static String lunarToStrDate(String lunarDate) {
        int[] d = dateToInts(lunarDate);
        GregorianCalendar solar = new GregorianCalendar();
        solar.setTime(lunar(d[0], d[1], d[2], d[3] == 1).getTime());
        return String.format("%04d-%02d-%02d", solar.get(Calendar.YEAR), solar.get(Calendar.MONTH) + 1, solar.get(Calendar.DAY_OF_MONTH));
    }

    /** The lunar date of a solar "yyyy-MM-dd". */
    public static String strDateToStrlunar(String solarDate) {
        int[] d = dateToInts(solarDate);
        int[] l = solarToLunar(d[0], d[1] - 1, d[2]);
        return String.format("%04d-%s%02d-%02d", l[0], l[3] == 1 ? "L" : "", l[1], l[2]);
    }

    /** Whether two lunar dates fall in the same lunar month number (the year aside). */
    public static boolean isSameMouth(String lunarDate1, String lunarDate2) {
        return dateToInts(lunarDate1)[1] == dateToInts(lunarDate2)[1];
    }

    /** Day of the first lunar date less day of the second, in the same month. */
    public static int diffDays(String lunarDate1, String lunarDate2) {
        return dateToInts(lunarDate1)[2] - dateToInts(lunarDate2)[2];
    }

    private static ChineseCalendar lunar(int year, int month, int day, boolean leap) {
        ChineseCalendar calendar = new ChineseCalendar();
        calendar.clear();
        calendar.set(ChineseCalendar.EXTENDED_YEAR, year + 2637);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(ChineseCalendar.IS_LEAP_MONTH, leap ? 1 : 0);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return calendar;
    }
}
