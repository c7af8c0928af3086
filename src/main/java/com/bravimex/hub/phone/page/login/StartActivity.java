/*
 * Serves as a launch entry point. onCreate first hands the launching intent to
 * NotificationIntentManager. It then redirects at once if the user agreement was already accepted,
 * or otherwise shows a non-cancelable privacy-policy dialog whose buttons either finish the
 * activity or redirect. Redirecting initialises the image loader and Bugly crash reporting, opens
 * the start-up guide, the gesture login or the hub login, and finishes this activity. The
 * permission helpers ask once for storage, camera and phone-state access and redirect from the
 * result callback.
 */
package com.bravimex.hub.phone.page.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.bravimex.common.lib.permission.PermissionCheck;
import com.bravimex.hub.phone.dialog.FirstStartUpUserPrivatePolicyDialog;
import com.bravimex.hub.phone.manager.NotificationIntentManager;
import com.bravimex.hub.phone.page.guide.StartUpGuideActivity;
import com.bravimex.hub.phone.util.LoaderConfigHelper;
import com.bravimex.hub.phone.util.NotificationIntentUtil;
import com.bravimex.hub.shellapp.manager.UserManager;
import com.bravimex.hub.shellsdk.DevelopMode;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.device.DeviceManager;
import com.tencent.bugly.crashreport.CrashReport;

public class StartActivity extends Activity {

    /********初始化权限相关*********/
    private PermissionCheck permissionCheck;
    /**
     * onRequestPermissionsResult does not check request codes, so the storage re-request sent with
     * code 1000 is handled by the same logic.
     */
    private static final int REQUEST_PERMISSION_CODE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent is checked before the dialog, so this also happens when the user later
        // cancels and the activity finishes.
        NotificationIntentManager.getInstance().checkIntent(getIntent());
        showUserPolicyDialog();
    }

    private void doRedirect() {
        permissionRequest();

    }

    private void permissionRequest() {
        permissionCheck = PermissionCheck.getInstance();
        UserManager userManager = ComponentEngine.getInstance().getComponent(UserManager.class);
        if (permissionCheck.isMNC()) {
            // permissions are only requested once; afterwards go straight on
            if (!userManager.getPermissionRequestStatus()) {
                requestPermission();
                // The flag is stored before the user answers, so on later launches
                // permissionRequest goes straight to redirect.
                userManager.setPermissionRequest();
            } else {
                redirect();
            }
        } else {
            redirect();
        }
    }

    private void redirect() {
        LoaderConfigHelper.getHelper().initImageLoader();
        initBuglySDK();
        startRedirect();
    }

    private void requestPermission() {

        permissionCheck.requestPermissions(StartActivity.this,
                new String[] {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_PHONE_STATE
                }, REQUEST_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("Permission request", " == " + grantResults.length);

        // Only the first entry decides, which is READ_EXTERNAL_STORAGE in the initial request. A
        // grant or an empty array leads to redirect. A denial with a positive remind check asks
        // for storage again, and that result comes back here.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            if (permissionCheck.showReRequestPermissionRemind(
                    StartActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {

                permissionCheck.requestPermissions(StartActivity.this, new String[] {
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, 1000);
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
        // The guide shows when enabled and getShowGuideState is false for this version, and the
        // state is saved immediately. A failed package lookup leaves version empty and isFirstIn
        // false.
        if (isDisplayGuide && !isFirstIn) {
            intent = new Intent(StartActivity.this, StartUpGuideActivity.class);
            userManager.setHasShowedGuide(true, version);

        } else {
            String gusturePatten = userManager.getGusturePatten();
            if (gusturePatten != null) {
                intent = new Intent(this, GestureLoginActivity.class);

            } else {
                intent = new Intent(this, HubLoginActivity.class);
                intent.putExtra("firstSetupGusture", true);
                // Only this branch, the hub login without a saved gesture, receives the
                // firstSetupGusture flag and the login-centre extras from NotificationIntentUtil.
                NotificationIntentUtil.addLoginCenterExtraData(intent);
            }
        }

        startActivity(intent);
        // Finishing keeps Back on the next screen from returning here.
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
        // Publish mode uses the publish app id with debug off; any other mode uses the debug id
        // with debug on.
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

    public void showUserPolicyDialog() {
        final UserManager userManager = ComponentEngine.getInstance().getComponent(UserManager.class);
        // An agreement that was already accepted skips the dialog entirely.
        if (userManager.getUserAgreementStatus()) {
            redirect();
        } else {
            FirstStartUpUserPrivatePolicyDialog firstStartUpUserPrivatePolicyDialog = new FirstStartUpUserPrivatePolicyDialog();
            // Not cancelable, so back or an outside touch cannot dismiss it and the user has to
            // choose one of the two buttons.
            firstStartUpUserPrivatePolicyDialog.setCancelable(false);
            firstStartUpUserPrivatePolicyDialog.setListener(new FirstStartUpUserPrivatePolicyDialog.StartUpUserPrivatePolicyClickListener() {
                @Override
                public void onCancel() {
                    // Stores false, so getUserAgreementStatus stays false and the dialog shows
                    // again on the next launch.
                    StartActivity.this.finish();
                    userManager.setUserAgreementStatus(false);
                }

                @Override
                public void onConfirm() {
                    // redirect finishes the activity, but finish does not stop this callback, so
                    // true is still saved and later launches skip the dialog.
                    redirect();
                    userManager.setUserAgreementStatus(true);
                }
            });
            firstStartUpUserPrivatePolicyDialog.show(getFragmentManager(), "");
        }
    }
}
