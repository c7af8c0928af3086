// Stand-in for the GeTui push SDK (served by no registry): the app's receiving service. PushManager
// starts the registered subclass with an intent naming one event (EXTRA_EVENT) and its data; like
// the SDK it handles each on a worker thread (an IntentService) and calls the matching callback:
// EVENT_CLIENT_ID -> onReceiveClientId(EXTRA_CLIENT_ID), EVENT_PAYLOAD -> onReceiveMessageData
// (EXTRA_PAYLOAD bytes, EXTRA_MESSAGE_ID).
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

@SuppressWarnings("deprecation")
public abstract class GTIntentService extends IntentService {
    static final String EXTRA_EVENT = "com.igexin.sdk.event";
    static final String EXTRA_CLIENT_ID = "com.igexin.sdk.clientId";
    static final String EXTRA_PAYLOAD = "com.igexin.sdk.payload";
    static final String EXTRA_MESSAGE_ID = "com.igexin.sdk.messageId";
    static final int EVENT_CLIENT_ID = 1;
    static final int EVENT_PAYLOAD = 2;

    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        switch (intent.getIntExtra(EXTRA_EVENT, 0)) {
            case EVENT_CLIENT_ID:
                onReceiveClientId(this, intent.getStringExtra(EXTRA_CLIENT_ID));
                break;
            case EVENT_PAYLOAD:
                onReceiveMessageData(this, new GTTransmitMessage(intent.getStringExtra(EXTRA_MESSAGE_ID),
                        intent.getByteArrayExtra(EXTRA_PAYLOAD)));
                break;
            default:
                break;
        }
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage message);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage message);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage message);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage message);
}
