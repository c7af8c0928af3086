package com.bravimex.common.lib.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;

/**
 * Runtime permission checks and requests (Android 6.0 and later).
 */
public class PermissionCheck {
    private static PermissionCheck instance;

    public static synchronized PermissionCheck getInstance() {
        if (instance == null) {
            instance = new PermissionCheck();
        }
        return instance;
    }

    /** Runtime permissions exist from Android 6.0 (M) on. */
    public boolean isMNC() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public boolean checkPermission(Context context, String permission) {
        return !isMNC() || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (isMNC()) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    /** True when the user denied the permission before without "don't ask again". */
    public boolean showReRequestPermissionRemind(Activity activity, String permission) {
        return isMNC() && activity.shouldShowRequestPermissionRationale(permission);
    }

    /** Opens the camera once: some systems grant the permission but refuse the device. */
    public boolean hasCameraPermission() {
        Camera camera = null;
        try {
            camera = Camera.open();
            camera.setParameters(camera.getParameters());
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}
