package com.bravimex.hub.phone.util;

import android.content.Context;

/**
 * Converts dp to pixels.
 */
public class UnitConvertHelper {
    private static final UnitConvertHelper instance = new UnitConvertHelper();

    public static UnitConvertHelper getInstance() {
        return instance;
    }

    public int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
