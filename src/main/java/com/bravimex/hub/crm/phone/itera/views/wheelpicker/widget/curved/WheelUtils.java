/*
 * Helper that removes the last character of a string, so "abc" becomes "ab"; an empty string comes
 * back empty.
 */
package com.bravimex.hub.crm.phone.itera.views.wheelpicker.widget.curved;

public class WheelUtils {
    public static String subDataString(String strDate) {
        int len = strDate.length();
        if (len == 0) {
            return "";
        } else {
            strDate = strDate.substring(0, len - 1);
            return strDate;
        }
    }
}
