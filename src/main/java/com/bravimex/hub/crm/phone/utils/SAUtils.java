/*
 * Returns a DatePickerDialog preset to today's date, which reports the picked date to the
 * listener. Calendar.MONTH is zero-based, as the dialog expects.
 */
package com.bravimex.hub.crm.phone.utils;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;

public class SAUtils {

    public static DatePickerDialog getPickerDialog(Context context, DatePickerDialog.OnDateSetListener listener) {
        Calendar c = Calendar.getInstance();
        // 创建一个DatePickerDialog实例，并把它返回
        return new DatePickerDialog(context, listener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }
}
