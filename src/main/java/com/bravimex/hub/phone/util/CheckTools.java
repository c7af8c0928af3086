package com.bravimex.hub.phone.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class CheckTools {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean checkEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email).matches();
    }
}
