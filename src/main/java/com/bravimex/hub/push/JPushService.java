package com.bravimex.hub.push;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import cn.jpush.android.service.PushService;

import com.bravimex.common.lib.utils.AppUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps JPush's PushService running. Each start schedules a check that starts it again whenever it
 * is not found.
 */
public class JPushService extends Service {
    private static final int GRAY_SERVICE_ID = 4162;
    /**
     * Existence is checked by this name, so it must match the imported PushService class.
     */
    private static final String PUSH_SERVICE_NAME = "cn.jpush.android.service.PushService";


    private Timer timer;
    private TimerTask timerTask;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("JPushService", "===onCreate=====");
    }

    @Override
    public void onDestroy() {
        Log.d("JPushService", "===onDestroy=====");
        super.onDestroy();
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; this service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        grayProtected();
        doJob();
        //START_STICKY：服务被系统杀死后会被重新创建
        return Service.START_STICKY;
    }

    private void doJob() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (!AppUtil.isServiceExisted(JPushService.this, PUSH_SERVICE_NAME)) {
                    Intent startIntent = new Intent(JPushService.this, PushService.class);
                    startService(startIntent);
                }
            }
        };
        // The first check runs after 1 s, then every 60 s, on the Timer's background thread.
        timer.schedule(timerTask, 1000, 60 * 1000);
    }

    private void grayProtected() {
        if (Build.VERSION.SDK_INT < 18) {
            //API18以下，直接发送Notification并将其置为前台
            startForeground(GRAY_SERVICE_ID, new Notification());
        } else {
            //API18以上，启动InnerService
            startService(new Intent(this, DaemonInnerService.class));
        }
    }

    //启动内部Service
    public static class DaemonInnerService extends Service {
        public static final String LOG_TAG = JPushService.class.getSimpleName() + "$DaemonInnerService";

        @Override
        public void onCreate() {
            Log.i(LOG_TAG, "InnerService -> onCreate");
            super.onCreate();
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            Log.i(LOG_TAG, "InnerService -> onStartCommand");
            // 利用漏洞在API Level 18及以上的Android系统中，启动前台服务而不显示通知
            startForeground(GRAY_SERVICE_ID, new Notification());
            //stop掉InnerService
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            // Binding the inner service always throws.
            throw new UnsupportedOperationException("Not yet implemented");
        }

        @Override
        public void onDestroy() {
            Log.i(LOG_TAG, "InnerService -> onDestroy");
            super.onDestroy();
        }
    }
}
