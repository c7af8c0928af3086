/*
 * Serves two navigation calls from the page, each returning "success". JSgoHome asks the shared
 * ActivityManager to exit. JSMsgOpened turns the page's JSON into an MSOperationEntity and hands
 * it, with MessageService's context, to the host's MessageHandlerListener when one is registered.
 */
package com.bravimex.message.center.plugins;

import android.content.Context;

import com.bravimex.message.center.component.SingleInstanceComponent;
import com.bravimex.message.center.component.SingleInstanceEngine;
import com.bravimex.message.center.entity.MSOperationEntity;
import com.bravimex.message.center.intf.MessageHandlerListener;
import com.bravimex.message.center.manager.ActivityManager;
import com.bravimex.message.center.service.MessageService;
import com.google.gson.Gson;

public class JSNavigationPlugin extends SingleInstanceComponent {

    private Context context;
    private ActivityManager activityManager;

    public JSNavigationPlugin() {

    }

    public JSNavigationPlugin(Context context) {
        this.context = context;
        // Resolved once here; the no-argument constructor leaves it null, so JSgoHome cannot be
        // called on such an instance.
        activityManager = SingleInstanceEngine.getInstance().getComponent(ActivityManager.class);
    }

    public String JSgoHome(String json) {
        activityManager.exit();
        return "success";
    }

    public String JSMsgOpened(String json) {
        MessageHandlerListener listener = MessageService.getInstance().getHandlerListener();
        // Parsing happens even when no listener is registered, so the method returns "success"
        // either way.
        MSOperationEntity messageDO = new Gson().fromJson(json, MSOperationEntity.class);
        if (listener != null) {
            listener.onMessageDetailClick(MessageService.getInstance().getContext(), messageDO);
        }
        return "success";
    }

}
