package com.bravimex.pay.center.Utils;

import java.math.BigDecimal;

/**
 * Display texts of the pay screens.
 */
public class StringUtils {

	/** An amount as shown to the user: two decimals and the currency sign, e.g. "0.01" gives "¥0.01". */
	public static String textUtil(String amount) {
		try {
			return "¥" + new BigDecimal(amount.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (Exception e) {
			return "¥" + amount;
		}
	}
}
