/*
 * Holds a Y/N result flag, a message and a data string, and renders them as one JSON object.
 */
package com.bravimex.hub.crm.phone.wechat;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Result {
	public static final String RESULT_OK = "Y";
	public static final String RESULT_FAILED = "N";
	private String msg, data;
	private String result;

	public void setResult(String result) {
		this.result = result;
	}

	public void setErrorMsg(String errorMsg) {
		this.msg = errorMsg;
	}

	public void setData(String data) {
		this.data = data;
	}

	/**
	 * Leaves out empty or null fields. For example, result N and msg set with null data gives
	 * {"result":"N","msg":"..."}. If a put fails, the fields added so far are returned.
	 */
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			if (!TextUtils.isEmpty(result)) {
				json.put("result", result);
			}
			if (!TextUtils.isEmpty(msg)) {
				json.put("msg", msg);
			}
			if (!TextUtils.isEmpty(data)) {
				json.put("data", data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
