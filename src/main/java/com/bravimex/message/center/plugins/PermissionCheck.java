package com.bravimex.message.center.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.bravimex.message.center.component.SingleInstanceComponent;

/**
 * 运行时权限检查与申请
 */
public class PermissionCheck extends SingleInstanceComponent {

    public PermissionCheck() {
    }

    public PermissionCheck(Context context) {
    }

    public boolean checkPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
