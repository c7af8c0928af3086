package com.bravimex.hub.phone.util;

import java.util.regex.Pattern;

/**
 * Checks of what the user typed.
 */
public class CheckTools {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }
}
