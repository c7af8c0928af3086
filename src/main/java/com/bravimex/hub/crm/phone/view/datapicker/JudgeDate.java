package com.bravimex.hub.crm.phone.view.datapicker;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * Whether a text is a date of the given pattern.
 */
public class JudgeDate {

    public static boolean isDate(String text, String pattern) {
        if (text == null || pattern == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        try {
            format.parse(text);
            ParsePosition position = new ParsePosition(0);
            format.parse(text, position);
            return position.getIndex() == text.length();
        } catch (ParseException e) {
            return false;
        }
    }
}
