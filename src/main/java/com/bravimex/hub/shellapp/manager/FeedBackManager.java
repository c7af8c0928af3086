package com.bravimex.hub.shellapp.manager;

import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the user's feedback from Settings to the service.
 */
public class FeedBackManager extends BaseComponent {
    private final String FEEDBACK_SERVICE = "mpayment.feedback";

    public void feedBack(String name, String ada, String email, String phone, String content) throws ApiException {
        ApiEngine apiEngine = ComponentEngine.getInstance().getComponent(ApiEngine.class);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name", name);
        params.put("ada", ada);
        params.put("email", email);
        params.put("phone", phone);
        params.put("content", content);
        apiEngine.requestService(FEEDBACK_SERVICE, params);
    }
}
