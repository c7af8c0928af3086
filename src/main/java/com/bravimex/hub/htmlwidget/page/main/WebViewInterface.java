/*
 * Provides the methods a page calls through the "Android" JavaScript object. A page can read the
 * login user as JSON, call a named backend service and get the answer through hub.callback, write
 * to the log, place a phone call, or open an http or https link in another app. The WebView passed
 * in receives service results as a javascript: URL. The Context is used to start intents.
 */
package com.bravimex.hub.htmlwidget.page.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bravimex.hub.crm.task.RequestServiceTask;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewInterface {

	private WebView webView;
	private Context context;

	public WebViewInterface(WebView webView, Context context) {
		this.webView = webView;
		this.context = context;
	}

	@JavascriptInterface
	public String getUserInfo() throws JSONException {
		// Returns the user serialised as a JSON string, since bridge methods pass strings to the
		// page.
		return ShellSDK.getInstance().getCurrentLoginUser().toJsonObject().toString();
	}

	@JavascriptInterface
	public void requestService(String params) throws JSONException {
		JSONObject jsonObject = new JSONObject(params);

		String serviceName = jsonObject.getString("s");
		final String callbackKey = jsonObject.getString("callbackKey");

		Map<String, Object> bizParams = new HashMap<>();
		if(jsonObject.has("businessParams")) {
			JSONObject serviceParams = jsonObject.getJSONObject("businessParams");
			Iterator<String> keySet = serviceParams.keys();
			while(keySet.hasNext()) {
				String key = keySet.next();
				bizParams.put(key, serviceParams.get(key));
			}
		}

		new RequestServiceTask(serviceName, bizParams) {
			@Override
			protected void onPostExecute(Map<String, Object> stringObjectMap) {
				super.onPostExecute(stringObjectMap);
				// Adds the page's callbackKey to the result so the page can match the reply to its
				// request; a "callbackKey" entry from the service is overwritten.
				stringObjectMap.put("callbackKey", callbackKey);
				ObjectMapper objectMapper = new ObjectMapper();
				try {
					String responseJsonString = objectMapper.writeValueAsString(stringObjectMap);
					// Puts the result object in as the argument, for example
					// hub.callback({"callbackKey":"k",...}); it runs in the page by loading a
					// javascript: URL.
					String evalScript = String.format("hub.callback(%s);", responseJsonString);
					webView.loadUrl("javascript:"+evalScript);
				} catch (JsonProcessingException e) {
					Log.e("AMWAYHUB_DEBUG.WEB_WIDGET", e.getMessage());
				}
			}
		}.execute();
	}

	@JavascriptInterface
	public void log(String params) throws JSONException {
		Log.d("AMWAYHUB_DEBUG.WEB_WIDGET", params);
	}

	@JavascriptInterface
	public void call(String params) {
		// The parameter is appended to "tel:" as given; ACTION_CALL places the call directly
		// instead of opening the dialer.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri
				.parse("tel:"+params));
		context.startActivity(intent);
	}

	@JavascriptInterface
	public void download(String params) {
		Intent intent=new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(params);
		String scheme = content_url.getScheme();
		// Any other scheme, or none, returns silently without starting an activity.
		if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
			return;
		}
		intent.setData(content_url);
		context.startActivity(intent);
	}
}
