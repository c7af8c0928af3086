/*
 * Sends a feedback message on a background thread through the FeedBackManager component. An
 * ApiException is turned into an ApiError inside the result, and a null error means success.
 * Callers subclass the task to override onPostExecute and read the outcome.
 */
package com.bravimex.hub.phone.page.setting.component;

import android.os.AsyncTask;

import com.bravimex.hub.shellapp.manager.FeedBackManager;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiError;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;

public class FeedBackTask extends AsyncTask<Void, Void, FeedBackTask.FeedBackTaskResult> {
	
	String ada, name, email, phone, content;
	
	public FeedBackTask(String ada, String name, String email, String phone, String content){
		this.ada = ada;
		this.name = name;
		this.email = email;
		this.phone = phone;
		this.content = content;
	}

	@Override
	protected FeedBackTaskResult doInBackground(Void... params) {
		FeedBackManager manager = ComponentEngine.getInstance().getComponent(FeedBackManager.class);
		try {
			// The manager takes name before ada, which is the reverse of this class's constructor
			// order.
			manager.feedBack(name, ada, email, phone, content);
		} catch (ApiException e) {
			ApiError error = new ApiError(e.getCode(), e.getMessage());
			return new FeedBackTaskResult(error);
		}
		return new FeedBackTaskResult(null);
	}

	/**
	 * Carries either the captured ApiError or null, so onPostExecute can branch without catching
	 * exceptions.
	 */
	static public class FeedBackTaskResult {
		private ApiError error;

		public FeedBackTaskResult(ApiError error) {
			this.error = error;
		}

		public ApiError getError() {
			return error;
		}
	}
}
