package com.bravimex.schedule.sync;

import android.app.IntentService;
import android.content.Intent;

import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.schedule.manager.SyncScheduleManager;

/**
 * Runs one schedule sync on its worker thread, e.g. after a delete or a finish.
 */
public class SyncIntentService extends IntentService {

    public SyncIntentService() {
        super("SyncIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ComponentEngine.getInstance().getComponent(SyncScheduleManager.class).syncSchedule();
    }
}
