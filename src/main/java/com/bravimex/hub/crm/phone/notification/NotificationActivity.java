/*
 * Invisible trampoline opened from a reminder notification. It either launches the app fresh or
 * brings the top running task to the front, and then finishes.
 */
package com.bravimex.hub.crm.phone.notification;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bravimex.hub.shellsdk.ShellSDK;

public class NotificationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = ShellSDK.getInstance().getCurrentContext();
        ActivityManager mActivityManager = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);

        // Takes the first entry of getRunningTasks, which lists the most recent task first; newer
        // Android versions return only the caller's own tasks.
        ActivityManager.RunningTaskInfo info = mActivityManager
                .getRunningTasks(100).get(0);

        int numRunning = info.numRunning;
        Log.i("NotificationActivity", "numRunning=" + numRunning);
        // A task whose only running activity is this one gets the launch intent of the package
        // from ShellSDK's current context. Otherwise that task is moved to the front.
        if (numRunning == 1) {
            Intent in = this.getPackageManager().getLaunchIntentForPackage(
                    context.getPackageName());
            startActivity(in);
            this.finish();
        } else {
            mActivityManager.moveTaskToFront(info.id, 0);
            this.finish();
        }
    }
}
