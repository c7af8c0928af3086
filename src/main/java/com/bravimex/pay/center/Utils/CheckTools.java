package com.bravimex.pay.center.Utils;

import android.text.TextUtils;

/**
 * Input checks of the pay screens.
 */
public class CheckTools {

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isValidMobileNo(String mobile) {
		return !TextUtils.isEmpty(mobile) && mobile.matches("1\\d{10}");
	}
}
