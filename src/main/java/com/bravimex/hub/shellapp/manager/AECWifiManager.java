package com.bravimex.hub.shellapp.manager;

import com.bravimex.hub.shellsdk.common.component.NetworkManager;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;
import com.bravimex.hub.shellsdk.common.component.json.JsonMapper;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.Map;

/**
 * Asks the AEC Wi-Fi gateway (url from the "aecwifi" configuration) to let this device through.
 */
public class AECWifiManager extends BaseComponent {

    /**
     * Returns the gateway's answer as JSON text; its "result" is "true" when access was enabled.
     */
    public String requestWifiEnable(String url, Map<String, Object> body, String key) throws ApiException {
        Map<String, Object> result = new NetworkManager().requestAECEnable(url, body, key);
        try {
            return new JsonMapper().writeValueAsString(result);
        } catch (JsonProcessingException e) {
            throw new ApiException("99998", e.getMessage());
        }
    }
}
