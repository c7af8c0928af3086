/*
 * Shared static SimpleDateFormat instances for the date and time patterns used across the app.
 * They cover forms from date-only and year-month through Chinese-labelled and weekday patterns.
 */
package com.bravimex.hub.crm.phone.constant;

import java.text.SimpleDateFormat;

public class Environment {
	/**
	 * 日期格式化串
	 */
	public static SimpleDateFormat	DF	= new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * SimpleDateFormat keeps mutable parsing state, so concurrent use of these shared fields needs
	 * outside synchronization.
	 */
	public static SimpleDateFormat	YM	= new SimpleDateFormat("yyyy-MM");
	public static SimpleDateFormat	MD	= new SimpleDateFormat("MM-dd");
	public static SimpleDateFormat	SDF	= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static SimpleDateFormat	SF	= new SimpleDateFormat("yyyy年MM月dd日");
	/**
	 * Every part, including hour and minute, is separated by slashes.
	 */
	public static SimpleDateFormat	SSS	= new SimpleDateFormat("MM/dd/yyyy/HH/mm");
	public static SimpleDateFormat	SSF	= new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public static SimpleDateFormat	SFF	= new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");
	/**
	 * EEEE yields the full weekday name in the default locale, since no Locale is passed.
	 */
	public static SimpleDateFormat	SSSF	= new SimpleDateFormat("yyyy年MM月dd日, EEEE, HH:mm");
	/**
	 * HHF, MMF and TSF each extract a single field: 24-hour hour, minute and second.
	 */
	public static SimpleDateFormat	HHF	= new SimpleDateFormat("HH");
	public static SimpleDateFormat	MMF	= new SimpleDateFormat("mm");
	public static SimpleDateFormat	TSF	= new SimpleDateFormat("ss");
	public static SimpleDateFormat	WDF	= new SimpleDateFormat("yyyy年MM月dd日, EEEE");

}
