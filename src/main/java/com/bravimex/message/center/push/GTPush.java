/*
 * Wraps the push SDK's PushManager in one lazily created GTPush instance, so initialization,
 * switching push on or off and the Google Play services check all go through a single manager.
 */
package com.bravimex.message.center.push;

import android.content.Context;

import com.bravimex.message.center.service.GTPushService;
import com.bravimex.message.center.service.MSPushService;
import com.google.android.gms.common.GoogleApiAvailability;
import com.igexin.sdk.PushManager;

/**
 * 个推
 */


public class GTPush {

    private PushManager pushManager;

    // 避免多次初始化
    private static GTPush gtPush;

    private GTPush() {

        pushManager = PushManager.getInstance();

    }

    public static GTPush getInstance() {
        if (gtPush == null) {
            gtPush = new GTPush();
        }
        return gtPush;
    }

    // 推送初始化
    public <T extends MSPushService> void init(Context context, Class<T> cls) {

        // GTPushService is registered as the SDK's push service, and cls, an MSPushService
        // subclass, receives the SDK's client id and message callbacks.
        pushManager.initialize(context, GTPushService.class);
        pushManager.registerPushIntentService(context, cls);

    }

    public void tigglePushOn(Context context) {

        // Checking the current state first makes repeated calls harmless.
        if (!pushManager.isPushTurnedOn(context)) {
            pushManager.turnOnPush(context);
        }
    }

    public void tigglePushOff(Context context) {

        if (pushManager.isPushTurnedOn(context)) {
            pushManager.turnOffPush(context);
        }
    }

    public int checkGoogleServiceEnable(Context context) {

        // Returns a ConnectionResult code, which is ConnectionResult.SUCCESS when services are
        // usable.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }

}
