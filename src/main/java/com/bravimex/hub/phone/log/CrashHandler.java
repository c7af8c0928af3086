/*
 * Uncaught-exception handler that writes the exception message and stack trace to log.txt under
 * bravimex/log on external storage. It then schedules StartActivity to open one second later
 * through AlarmManager. Only a thread whose id is 1 then ends the process. Any other thread is
 * interrupted and the process keeps running, with the restart alarm still set.
 */
package com.bravimex.hub.phone.log;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.bravimex.common.lib.utils.FileUtil;
import com.bravimex.hub.phone.page.login.StartActivity;

public class CrashHandler implements Thread.UncaughtExceptionHandler{
    private static final String TAG = "CrashHandler";
    private Context context;

    public CrashHandler(Context context) {
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        handleException(thread, ex);
        if (thread.getId() == 1) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    private boolean handleException(Thread thread,Throwable ex){
        String log = ex.getMessage() + "\r\n" + Log.getStackTraceString(ex);
        long threadId = thread.getId();
        if(threadId!=1){
            System.out.println("Exception ThreadId"+threadId);
            thread.interrupt();
        }
        System.out.print(log);
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        FileUtil.getInstance().saveFileToPath(root+"/bravimex/log", "log.txt", log.getBytes());
        Intent intent = new Intent(context, StartActivity.class);
        // FLAG_UPDATE_CURRENT with request code 0 means repeated crashes replace the same pending
        // restart rather than stacking several.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent restartIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis()+1000, restartIntent); // 1秒钟后重启应用
        return true;
    }
}
