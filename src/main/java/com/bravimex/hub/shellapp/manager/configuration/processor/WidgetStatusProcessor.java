/*
 * Handles the "pageStatus" configuration by saving its "widget_status" value under
 * "widget_status_flag" in `SharePrefUtil`.
 */
package com.bravimex.hub.shellapp.manager.configuration.processor;

import com.bravimex.hub.shellapp.db.SharePrefUtil;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;

import java.util.Map;

public class WidgetStatusProcessor extends BaseProcessor {
	@Override
	public void process(Map<String, String> map) throws ApiException {
		super.process(map);
		String pageMd5 = "";
		try {
			pageMd5 = map.get("widget_status");
		} catch (Exception e) {
			pageMd5 = "";
			e.printStackTrace();
		}

		// A missing key yields null, which is stored as the empty string.
		if (pageMd5 == null) {
			pageMd5 = "";
		}
		 ComponentEngine.getInstance().getComponent(SharePrefUtil.class).saveStringValue("widget_status_flag", pageMd5);
	}

	@Override
	public String supportedConfigurationName() {
		return "pageStatus";
	}
}
