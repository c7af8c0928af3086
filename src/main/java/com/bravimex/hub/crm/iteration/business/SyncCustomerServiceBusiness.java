package com.bravimex.hub.crm.iteration.business;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;

/**
 * While the CRM is in use, uploads the pictures saved on this device every few minutes
 * (start on entering the CRM, stop when the desktop closes).
 */
public class SyncCustomerServiceBusiness {

    private static final long PERIOD = 1000L * 60 * 5;
    private static Handler handler;
    private static Runnable task;

    public static synchronized void start(Context context) {
        if (task != null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
        task = new Runnable() {
            @Override
            public void run() {
                NetBusiness.uploadPictureBus(appContext, SysConstantUtil.getIsSubmit());
                handler.postDelayed(this, PERIOD);
            }
        };
        handler.post(task);
    }

    public static synchronized void stop(Context context) {
        if (task != null) {
            handler.removeCallbacks(task);
            task = null;
        }
    }
}
