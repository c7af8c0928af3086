package com.bravimex.hub.shellapp.manager;

import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's personal figures from the service; the message count answer carries "amount".
 */
public class PersonInfoManager extends BaseComponent {
    private final String MESSAGE_COUNT_SERVICE = "mpayment.messageCount";

    public Map<String, Object> fetchMessageCount(String type) throws ApiException {
        ApiEngine apiEngine = ComponentEngine.getInstance().getComponent(ApiEngine.class);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", type);
        return apiEngine.requestService(MESSAGE_COUNT_SERVICE, params);
    }
}
