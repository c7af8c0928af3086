package com.bravimex.hub.crm.task;

import android.os.AsyncTask;

import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls one service of the shell's service API in the background. The reply map goes to
 * onPostExecute; a failed call gives a map with "errc" and "errm" instead.
 */
public class RequestServiceTask extends AsyncTask<Void, Void, Map<String, Object>> {

	private String service;
	private Map<String, Object> params;

	public RequestServiceTask(String service, Map<String, Object> params) {
		this.service = service;
		this.params = params;
	}

	@Override
	protected Map<String, Object> doInBackground(Void... voids) {
		try {
			Map<String, Object> result = ComponentEngine.getInstance().getComponent(ApiEngine.class).requestService(service, params);
			return result != null ? result : new HashMap<String, Object>();
		} catch (ApiException e) {
			Map<String, Object> error = new HashMap<String, Object>();
			error.put("errc", e.getCode());
			error.put("errm", e.getMessage());
			return error;
		}
	}

	@Override
	protected void onPostExecute(Map<String, Object> result) {
		super.onPostExecute(result);
	}
}
