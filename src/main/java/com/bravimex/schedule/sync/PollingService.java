package com.bravimex.schedule.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.schedule.manager.SyncScheduleManager;
import com.bravimex.schedule.thread.ThreadManager;

/**
 * Started by PollingUtils every few minutes while the main schedule screen lives: pulls the server's
 * changes and submits the local ones.
 */
public class PollingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                ComponentEngine.getInstance().getComponent(SyncScheduleManager.class).syncSchedule();
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }
}
