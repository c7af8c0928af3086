// Stand-in for the GeTui push SDK (served by no registry). No push server is reached.
// initialize remembers the push service class; registerPushIntentService remembers the receiving
// GTIntentService subclass and, as the SDK does once registered, starts it with this install's
// client id (a random id kept in preferences). Push is on unless turnOffPush was called (kept in
// preferences).
// Test entry: PushManager.deliverPayload(context, bytes) delivers a pushed pass-through payload as
// the SDK would -- it starts the registered service with the payload as an intent extra (which
// reaches onReceiveMessageData) and returns that intent, or null if no service is registered or
// push is off. Under Robolectric, run it with Robolectric.buildService(cls, intent).create()
// .startCommand(0, 1) and wait for the IntentService's worker thread.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class PushManager {
    private static final String TAG = "GTPushManager";
    private static final String PREFS = "com.igexin.sdk.standin";
    private static final PushManager instance = new PushManager();
    private Class<? extends Service> pushServiceClass;
    private Class<? extends GTIntentService> intentServiceClass;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context, Class<? extends Service> pushService) {
        pushServiceClass = pushService;
        Log.i(TAG, "initialize " + pushService.getName());
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentService) {
        intentServiceClass = intentService;
        Intent intent = new Intent(context, intentService)
                .putExtra(GTIntentService.EXTRA_EVENT, GTIntentService.EVENT_CLIENT_ID)
                .putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId(context));
        start(context, intent);
    }

    public boolean isPushTurnedOn(Context context) {
        return prefs(context).getBoolean("pushOn", true);
    }

    public void turnOnPush(Context context) {
        prefs(context).edit().putBoolean("pushOn", true).apply();
    }

    public void turnOffPush(Context context) {
        prefs(context).edit().putBoolean("pushOn", false).apply();
    }

    /** Test entry, see the top of this file. */
    public static Intent deliverPayload(Context context, byte[] payload) {
        Class<? extends GTIntentService> service = instance.intentServiceClass;
        if (service == null || !instance.isPushTurnedOn(context)) {
            return null;
        }
        Intent intent = new Intent(context, service)
                .putExtra(GTIntentService.EXTRA_EVENT, GTIntentService.EVENT_PAYLOAD)
                .putExtra(GTIntentService.EXTRA_MESSAGE_ID, UUID.randomUUID().toString())
                .putExtra(GTIntentService.EXTRA_PAYLOAD, payload);
        start(context, intent);
        return intent;
    }

    private static void start(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            // app in the background (Android 8+): the event is dropped, as a push would be
            Log.w(TAG, "cannot start " + intent.getComponent(), e);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String clientId(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString("clientId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientId", id).apply();
        }
        return id;
    }
}
