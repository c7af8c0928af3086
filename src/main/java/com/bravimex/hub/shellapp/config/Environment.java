package com.bravimex.hub.shellapp.config;

import com.bravimex.hub.shellsdk.DevelopMode;
import com.bravimex.hub.shellsdk.ShellSDK;

/**
 * Server addresses of the shell app (upgrade info, e-card checks, login centre), chosen by the
 * current DevelopMode like com.bravimex.hub.shellsdk.Environment.
 */
public class Environment {

	public static String UPGRADE_INFO_URL;
	public static String FORGET_PASSWORD_URL;
	public static String ACEC_PROTOCOL_REMIND_URL;
	public static String USER_DATA_VERIFY_URL;
	public static String USER_DATA_VERIFY_CALL_RESPONSE_URL;

	public static final String LOGIN_CENTER_APP_ID = "hubphone";
	public static final String LOGIN_CENTER_APP_KEY = "YOUR_LOGIN_CENTER_APP_KEY";
	public static final String LOGIN_CENTER_APP_CHANNEL = "9";

	static {
		String server = ShellSDK.getInstance().getCurrentDevelopMode() == DevelopMode.Publish
				? "https://mobile.example" : "https://mobile-qa.example";
		UPGRADE_INFO_URL = com.bravimex.hub.shellsdk.Environment.pointAtServer(server + "/app/upgrade/info.json");
		FORGET_PASSWORD_URL = com.bravimex.hub.shellsdk.Environment.pointAtServer(server + "/member/forgetPassword");
		ACEC_PROTOCOL_REMIND_URL = com.bravimex.hub.shellsdk.Environment.pointAtServer(server + "/ecard/protocolRemind");
		USER_DATA_VERIFY_URL = com.bravimex.hub.shellsdk.Environment.pointAtServer(server + "/ecard/dataVerify");
		USER_DATA_VERIFY_CALL_RESPONSE_URL = com.bravimex.hub.shellsdk.Environment.pointAtServer(server + "/ecard/dataVerifyResponse");
	}
}
