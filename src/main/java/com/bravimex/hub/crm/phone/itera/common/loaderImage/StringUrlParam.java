/*
 * Static helpers for CRM image URLs: checkCrmUrl detects the "?e=" plus "&token=" form, getUrl
 * cuts such a URL before "?e=", and getParmValue returns the last path segment.
 */
package com.bravimex.hub.crm.phone.itera.common.loaderImage;

import android.text.TextUtils;
import android.util.Log;

/**
 * 截取URL字符串工具类
 * 
 */
public class StringUrlParam {
	private static final String TAG = "StringUrlParam";
	private static final String strParam = "?e=";
	private static final String strUrlType = "&token=";

	// 判断路径是否是crm
	public static boolean checkCrmUrl(String url) {
		// Both markers must be present; a URL with only one of them counts as non-CRM.
		boolean flag = url.contains(strParam) && url.contains(strUrlType) ? true
				: false;
		return flag;
	}

	// 截取URL
	public static String getUrl(String url) {
		if (checkCrmUrl(url)) {
			url = url.split("\\" + strParam)[0];
		}
		Log.i(TAG, url);
		return url;
	}

	// 截取URL后缀
	public static String getParmValue(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		// With no "/", index is -1 and substring(0) returns the whole string.
		int index = url.lastIndexOf("/");
		url = url.substring(index + 1);
		return url;
	}
}
