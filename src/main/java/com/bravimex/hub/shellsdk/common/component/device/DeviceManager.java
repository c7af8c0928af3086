package com.bravimex.hub.shellsdk.common.component.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

/**
 * The app's name, version and the screen's resolution.
 */
public class DeviceManager extends BaseComponent {

    private Context context() {
        return ShellSDK.getInstance().getCurrentContext();
    }

    public String getAppName() {
        return context().getApplicationInfo().loadLabel(context().getPackageManager()).toString();
    }

    public String getAppVersion() {
        try {
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public String getResolution() {
        DisplayMetrics metrics = context().getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }
}
