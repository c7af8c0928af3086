package com.bravimex.hub.crm.phone.itera.utils;

/**
 * Phone numbers of customers.
 */
public class NumberUtils {

    /** The digits of a number, without a leading +86 or 86 country code (spaces and dashes go). */
    public static String getNumberByString(String number) {
        if (number == null) {
            return "";
        }
        String digits = number.replaceAll("[^0-9]", "");
        if (number.trim().startsWith("+86") || (digits.startsWith("86") && digits.length() == 13)) {
            digits = digits.substring(2);
        }
        return digits;
    }

    /** A number a customer can have: a mobile number (11 digits from 1) or a fixed line of 7 to 12 digits. */
    public static boolean isCrmPhone(String number) {
        if (number == null || !number.matches("[0-9+\\- ]+")) {
            return false;
        }
        String digits = getNumberByString(number);
        return digits.matches("1[0-9]{10}") || digits.matches("0?[0-9]{7,12}");
    }
}
