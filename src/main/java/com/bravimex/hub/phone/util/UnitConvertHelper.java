package com.bravimex.hub.phone.util;

import android.content.Context;

public class UnitConvertHelper {
    private static UnitConvertHelper helper;

    public static UnitConvertHelper getInstance() {
        if (helper == null) {
            helper = new UnitConvertHelper();
        }
        return helper;
    }

    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
