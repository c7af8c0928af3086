/*
 * Converts dates to and from strings with SimpleDateFormat patterns, the constants giving the
 * patterns in use; getDateStringFromString parses with one pattern and re-formats the result
 * through getDateFormatString.
 */
package com.bravimex.hub.phone.util;

import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils
{
    public static final String DATEFORMATYYYYMMDDHHSS = "yyyyMMddHHmmss";
    
    public static final String DATEFORMAT_YYYYMMDDHHSS = "yyyy-MM-dd HH:mm:ss";
    
    public static final String DATEFORMAT_YYYYMMDD = "yyyy-MM-dd";
    
    public static String getDateFormatString(Date date, String dateFormatStr)
    {
        // A new formatter is built per call in the default locale, so no formatter is shared
        // between threads; an invalid pattern throws IllegalArgumentException to the caller.
        SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatStr);
        
        return dateFormat.format(date);
    }
    
    /**
     * 将字符串dateString日期转成目标格式的日期字符串
     *
     * @param dateString 原始日期字符串
     * @param sourceDateFormatStr 原始日期字符串的日期模式
     * @param targetDateFormatStr 目标日期的日期格式
     * @return 将字符串dateString日期按目标格式转成的日期字符串
     */
    public static String getDateStringFromString(String dateString, String sourceDateFormatStr, String targetDateFormatStr)
    {
        // Any empty argument short-circuits to an empty string before a formatter is built.
        if ((TextUtils.isEmpty(dateString)) || (TextUtils.isEmpty(sourceDateFormatStr)) || (TextUtils.isEmpty(targetDateFormatStr)))
        {
            return "";
        }
        
        String targetDateString = "";
        
        SimpleDateFormat sourceDateFormat = new SimpleDateFormat(sourceDateFormatStr);
        try
        {
            Date date = sourceDateFormat.parse(dateString);
            
            targetDateString = getDateFormatString(date, targetDateFormatStr);
            
        }
        catch (ParseException e)
        {
            // A parse failure is logged and falls through to return the initial empty string, so
            // callers see "" for both empty and unparseable input.
            Log.e("DateUtils", e.getMessage());
        }
        
        return targetDateString;
    }
}
