/*
 * Formats money amounts as text with exactly two decimals, optionally after a currency symbol such
 * as MONEY_SYMBOL or MONEY_SYMBOL_1.
 */
package com.bravimex.hub.crm.phone.itera.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class DataUtil {

    public static final String MONEY_SYMBOL = "￥:";

    public static final String MONEY_SYMBOL_1 = "￥";

    public static String formatMoney(double money) {
        // DecimalFormat rounds half-even by default, and the decimal mark follows the default
        // locale.
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(money);
    }

    public static String formatMoney(String money){

        // Null or empty input counts as 0.00. Non-numeric text makes Double.valueOf throw
        // NumberFormatException.
        double fMoney = Double.valueOf(TextUtils.isEmpty(money)?"0.00":money);

        DecimalFormat df = new DecimalFormat("0.00");

        return df.format(fMoney);
    }

    /**
     * 金额显示：含货币符号
     */
    public static String formatMoneyWithSymbol(String symbol, double money){

        DecimalFormat df = new DecimalFormat("0.00");

        return symbol + df.format(money);
    }


}
