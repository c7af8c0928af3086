package com.bravimex.pay.center.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps in the server's form (yyyyMMddHHmmss, as "20151218080000").
 */
public class TimeUtil {

	public static String secondToDate(long millis) {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date(millis));
	}
}
