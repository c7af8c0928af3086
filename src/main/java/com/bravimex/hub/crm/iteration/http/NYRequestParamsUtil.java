package com.bravimex.hub.crm.iteration.http;

import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;

import java.util.Map;

import okhttp3.Request;

/**
 * The headers every CRM request carries: the owner, the device and the app, plus the caller's.
 */
public class NYRequestParamsUtil {

	public static void setHead(Request.Builder builder, Map<String, String> params) {
		String ada = SysConstantUtil.getOwnerada();
		String uuid = SysConstantUtil.getUUID();
		if (ada != null) {
			builder.header("ada", ada);
		}
		if (uuid != null) {
			builder.header("uuid", uuid);
		}
		builder.header("app", SysConstantUtil.app);
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (entry.getValue() != null) {
					builder.header(entry.getKey(), entry.getValue());
				}
			}
		}
	}
}
