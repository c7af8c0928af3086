package com.bravimex.hub.crm.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the CRM tables and pages write them: yyyy-MM-dd HH:mm:ss and yyyy-MM-dd.
 */
public class TimeHelper {
	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_FORMAT = "yyyy-MM-dd";

	private static SimpleDateFormat format(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US);
	}

	/** Reads yyyy-MM-dd HH:mm:ss, yyyy-MM-dd HH:mm or yyyy-MM-dd; null when none fits. */
	public static Date stringToDate(String text) {
		if (StringHelper.isEmpty(text)) {
			return null;
		}
		String[] patterns = { DATE_TIME_FORMAT, "yyyy-MM-dd HH:mm", DATE_FORMAT };
		for (String pattern : patterns) {
			try {
				return format(pattern).parse(text.trim());
			} catch (ParseException e) {
				// next pattern
			}
		}
		return null;
	}

	/** A date kept in a customer field (birthday, anniversary, ...): as stringToDate. */
	public static Date changeToDateStr(String text) {
		return stringToDate(text);
	}

	public static String dateTimeToString(Date date) {
		return date == null ? null : format(DATE_TIME_FORMAT).format(date);
	}

	public static String dateToSting(Date date) {
		return date == null ? null : format(DATE_FORMAT).format(date);
	}

	public static String getCurrDate() {
		return getCurrDate(DATE_FORMAT);
	}

	public static String getCurrDate(String pattern) {
		return format(pattern).format(new Date());
	}

	/** Today plus days, as yyyy-MM-dd. */
	public static String getDifferentDay(int days) {
		return dateToSting(getDateByOffset(new Date(), days));
	}

	/** This month plus months, in the given pattern. */
	public static String getDifferentMonth(int months, String pattern) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, months);
		return format(pattern).format(calendar.getTime());
	}

	public static Date getDateByOffset(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTime();
	}

	public static String getTomorrow() {
		return getDifferentDay(1);
	}

	public static String getFuture() {
		return getDifferentDay(2);
	}

	public static boolean isToday(Date date) {
		return date != null && dateToSting(date).equals(getCurrDate());
	}
}
