package com.bravimex.pay.center.Utils;

import android.content.Context;
import android.content.res.Configuration;

public class util {

	/** A tablet: the screen is of the large size class or bigger. */
	public static boolean isPad(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
