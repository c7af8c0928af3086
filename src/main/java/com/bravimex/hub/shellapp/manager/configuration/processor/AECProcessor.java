/*
 * Handles the "aecwifi" configuration by copying its "ssid" and "url" values into the `ShellSDK`
 * singleton. A missing key passes null.
 */
package com.bravimex.hub.shellapp.manager.configuration.processor;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;

import java.util.Map;

public class AECProcessor extends BaseProcessor {
	@Override
	public void process(Map<String, String> map) throws ApiException{
		super.process(map);
		String ssid = map.get("ssid");
		ShellSDK.getInstance().setAECWifiId(ssid);
		ShellSDK.getInstance().setAECURl(map.get("url"));
	}

	@Override
	public String supportedConfigurationName() {
		return "aecwifi";
	}
}
