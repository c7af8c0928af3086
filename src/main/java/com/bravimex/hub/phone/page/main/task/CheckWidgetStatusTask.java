/*
 * Asks WidgetManager, off the main thread, for the status of one widget id, returning "" when the
 * call throws ApiException.
 */
package com.bravimex.hub.phone.page.main.task;

import android.os.AsyncTask;

import com.bravimex.hub.shellapp.manager.widget.WidgetManager;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;

public class CheckWidgetStatusTask extends AsyncTask<String, Void, String> {

	@Override
	protected String doInBackground(String... widgetIds) {
		WidgetManager widgetManager = ComponentEngine.getInstance()
                .getComponent(WidgetManager.class);
		// Only the first id is used; executing with no ids throws here.
		String widgetId = widgetIds[0];
		String status = "";
		try {
			status = widgetManager.checkWidgetStatus(widgetId);
		} catch (ApiException e) {
			e.printStackTrace();
		}
		return status;
	}

}
