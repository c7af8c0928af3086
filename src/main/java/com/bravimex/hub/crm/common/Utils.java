package com.bravimex.hub.crm.common;

/**
 * The helpers the managers share with phone.utils.Utils.
 */
public class Utils {

	public static String getUUID() {
		return com.bravimex.hub.crm.phone.utils.Utils.getUUID();
	}

	public static void syso(Object s) {
		com.bravimex.hub.crm.phone.utils.Utils.syso(s);
	}
}
