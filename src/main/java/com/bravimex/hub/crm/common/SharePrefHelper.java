package com.bravimex.hub.crm.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * CRM settings kept in the preferences file CRM-APP-INFO.
 */
public class SharePrefHelper {
	private static final String PREF_NAME = "CRM-APP-INFO";
	private static final String MAIN_DATA_LAST_SYNC_TIME = "CRM_MAIN_DATA_LAST_SYNC_TIME";
	private static final String EVENT_TYPE_VERSION = "CRM_EVENT_TYPE_VERSION";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static void setMainDataLastSyncTime(Context context, long time) {
		prefs(context).edit().putLong(MAIN_DATA_LAST_SYNC_TIME, time).commit();
	}

	public static long getMainDataLastSyncTime(Context context) {
		return prefs(context).getLong(MAIN_DATA_LAST_SYNC_TIME, 0L);
	}

	public static String getEventTypeVersion(Context context) {
		return prefs(context).getString(EVENT_TYPE_VERSION, "");
	}

	public static void setEventTypeVersion(Context context, String version) {
		prefs(context).edit().putString(EVENT_TYPE_VERSION, version).commit();
	}
}
