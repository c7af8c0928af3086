/*
 * Holds process-wide mutable settings (language code, app tag, image base URL, a temp token
 * string). Its getters read the current user's ADA, UUID, 4G sync flag and develop mode from the
 * ShellSDK singleton on every call.
 */
package com.bravimex.hub.crm.iteration.utils;

import com.bravimex.hub.shellsdk.DevelopMode;
import com.bravimex.hub.shellsdk.ShellSDK;

public class SysConstantUtil {
	public static boolean isTest = false;
	
	public static String languages = "CH";
	public static String app = "aphone";
	
	public static String imgUrlBase = "http://img-bucket.example/";
	
	public static String temp_token = "?e=1&token=1234";

	public static String getOwnerada() {
		return ShellSDK.getInstance().getCurrentAda();
	}
	
	public static String getUUID() {
		return ShellSDK.getInstance().getCurrentUUID();
	}
	
	/**
	 * Returns ShellSDK's isSyncIn4G flag under the name getIsSubmit.
	 */
	public static boolean getIsSubmit() {
		return ShellSDK.getInstance().isSyncIn4G();
	}
	
	public static DevelopMode getDevelopMode() {
		return ShellSDK.getInstance().getCurrentDevelopMode();
	}
}
