/*
 * Runs AECWifiManager.requestWifiEnable off the main thread with the first parameter map, the AEC
 * URL read from ShellSDK and the key field below. It returns a Result holding either the
 * response's result string or an ApiError built from the failure.
 */
package com.bravimex.hub.shellapp.task;

import android.os.AsyncTask;

import com.bravimex.hub.shellapp.manager.AECWifiManager;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiError;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AECWifiEnableTask  extends AsyncTask<Map<String,Object>,Void,AECWifiEnableTask.Result> {

	/**
	 * Exactly one of apiError and result is non-null in each Result this task builds.
	 */
	public class Result{
		private ApiError apiError;
		private String result;

		Result(ApiError apiError,String result){
			this.apiError = apiError;
			this.result = result;
		}

		public ApiError getApiError() {
			return apiError;
		}

		public String getResult() {
			return result;
		}
	}

    private  String encriptKey = "YOUR_AEC_ENCRYPT_KEY";
	
	
    @Override
    protected Result doInBackground(Map<String,Object>... params) {
    	try{
    		Map<String,Object> map = params[0];
    		String aecURL = ShellSDK.getInstance().getAECURl();
    		
    		String cryptResult = ComponentEngine.getInstance().getComponent(AECWifiManager.class).requestWifiEnable(aecURL, map,encriptKey);
    		// getString throws JSONException when the response is not a JSON object or has no
    		// result key, so both cases end in the fixed 99998 error below.
    		String wifiJsonStr = new JSONObject(cryptResult).getString("result");
    		
    		return new Result(null, wifiJsonStr);
    	}catch(ApiException e){
    		ApiError error = new ApiError(e.getCode(),e.getMessage());
    		return new Result(error,null);
    	}catch(JSONException e){
    		ApiError error = new ApiError("99998",e.getMessage());
    		return new Result(error,null);
    	}
    }

}
