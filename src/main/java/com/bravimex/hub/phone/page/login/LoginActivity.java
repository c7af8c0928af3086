/*
 * Acts as a launch screen with no layout of its own. onCreate schedules a CRM local-data update
 * and then runs a once-only runtime permission request when permissionCheck.isMNC() is true.
 * Redirecting initialises the image loader and Bugly crash reporting, then picks the start-up
 * guide, the gesture login or the account login from the guide setting, the stored per-version
 * guide state and any saved gesture pattern. Notification data on the launching intent is copied
 * onto the next intent, and the activity finishes once that screen is started.
 */
package com.bravimex.hub.phone.page.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.bravimex.common.lib.permission.PermissionCheck;
import com.bravimex.hub.crm.iteration.business.transaction.FieldDataTransationHelper;
import com.bravimex.hub.phone.page.guide.StartUpGuideActivity;
import com.bravimex.hub.phone.util.ImageLoadUtil;
import com.bravimex.hub.phone.util.NotificationIntentUtil;
import com.bravimex.hub.shellapp.manager.UserManager;
import com.bravimex.hub.shellsdk.DevelopMode;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.device.DeviceManager;
import com.tencent.bugly.crashreport.CrashReport;

public class LoginActivity extends Activity {

    /********初始化权限相关*********/
    private PermissionCheck permissionCheck;
    /**
     * Code for the first request; onRequestPermissionsResult never compares request codes, so the
     * storage re-request sent with code 1000 goes through the same branches.
     */
    private static final int REQUEST_PERMISSION_CODE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doRedirect();

    }

    private void doRedirect() {
        // The CRM update starts before the permission flow; its transaction job is deferred, so it
        // does not hold up the redirect.
        updateCrmLocalData(this);
        permissionRequest();

    }

    private void permissionRequest() {
        permissionCheck = PermissionCheck.getInstance();
        UserManager userManager = ComponentEngine.getInstance().getComponent(UserManager.class);
        if (permissionCheck.isMNC()) {
            // permissions are only requested once; afterwards go straight on
            if (!userManager.getPermissionRequestStatus()) {
                requestPermission();
                // The flag is saved right after asking, before the user answers, so a later launch
                // skips the request even if this one was never answered; redirect then runs from
                // onRequestPermissionsResult.
                userManager.setPermissionRequest();
            } else {
                redirect();
            }
        } else {
            redirect();
        }
    }

    private void redirect() {
        ImageLoadUtil.getInstance().initImageLoader(this);
        initBuglySDK();
        // Runs last because it starts the next screen and finishes this one.
        startRedirect();
    }

    private void requestPermission() {

        permissionCheck.requestPermissions(LoginActivity.this,
                new String[] {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_CALENDAR
                }, REQUEST_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("Permission request", " == " + grantResults.length);

        // Only the first result decides, and that is READ_EXTERNAL_STORAGE in the initial request:
        // storage denied but camera granted leads to the remind check, storage granted with the
        // rest denied goes straight to redirect, and an empty array also redirects.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            if (permissionCheck.showReRequestPermissionRemind(
                    LoginActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {

                // The storage-only result comes back into this method; if it is denied again and
                // the remind check is false, redirect runs.
                permissionCheck.requestPermissions(LoginActivity.this, new String[] {
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, 1000);
            } else {
                redirect();
            }
        } else {
            redirect();
        }
    }

    private void startRedirect() {
        Intent intent ;
        UserManager userManager = ComponentEngine.getInstance().getComponent(UserManager.class);
        boolean isDisplayGuide = ShellSDK.getInstance().isShowStartUpGuide();
        String version = "";
        boolean isFirstIn = false;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            isFirstIn = userManager.getShowGuideState(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The guide opens when ShellSDK enables it and getShowGuideState returns false for this
        // version name, and that state is saved at once. If the package lookup throws, version
        // stays empty and isFirstIn stays false, so only isDisplayGuide decides.
        if (isDisplayGuide && !isFirstIn) {
            intent = new Intent(LoginActivity.this, StartUpGuideActivity.class);
            userManager.setHasShowedGuide(true, version);

        } else {
            String gusturePatten = userManager.getGusturePatten();
            if (gusturePatten != null) {
                intent = new Intent(this, GustureLoginActivity.class);

            } else {
                intent = new Intent(this, AccountLoginActivity.class);
                // Without a stored gesture pattern, the account login receives
                // firstSetupGusture=true.
                intent.putExtra("firstSetupGusture", true);
            }
        }

        if (NotificationIntentUtil.isNotificationIntent(getIntent())) {
            NotificationIntentUtil.binderNotificationIntentData(intent, getIntent());
        }

        startActivity(intent);
        // Removing this screen means Back from the next one does not come back here.
        finish();
    }

    // init bugly sdk
    public void initBuglySDK() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setAppChannel("SampleHubPhoneML");
        strategy.setAppVersion(ComponentEngine.getInstance().getComponent(DeviceManager.class).getAppVersion());      //App的版本
        strategy.setAppReportDelay(1000);
        String appId;
        boolean isDebug;
        // Publish mode selects the publish app id with debug reporting off; every other mode uses
        // the debug id with debug on.
        if (ShellSDK.getInstance().getCurrentDevelopMode()
                .equals(DevelopMode.Publish)) {
            isDebug = false;
            appId = "YOUR_BUGLY_APP_ID_PUBLISH";
        } else {
            isDebug = true;
            appId = "YOUR_BUGLY_APP_ID_DEBUG";
        }
        CrashReport.initCrashReport(getApplicationContext(), appId, isDebug, strategy);

    }

    private void updateCrmLocalData(final Context context){
        if (FieldDataTransationHelper.isSpecialVersion(context)) {
            if (FieldDataTransationHelper.isNeedUpdateData(context)) {
                FieldDataTransationHelper.initConfigInfo(context);
                // new Handler() binds to the calling thread's looper, the main thread here, so the
                // job runs there 500 ms later without blocking onCreate. It is posted only when
                // isSpecialVersion and isNeedUpdateData are both true, and initConfigInfo runs
                // first.
                Handler handle = new Handler();
                handle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FieldDataTransationHelper.doFieldTransationJob(context);
                    }
                }, 500);
            }
        }
    }
}
