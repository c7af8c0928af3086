package com.bravimex.hub.crm.common;

public class StringHelper {

	/** True for null, "" and blanks. */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
