/*
 * Requests runtime permissions for one Activity through RxPermissions and reports the outcome to a
 * PermissionGrantedListener. In preferences keyed by each permission name, it records whether that
 * permission has been asked for before. The two-argument request prompts the system only while at
 * least one listed permission has no such record, and otherwise answers from the current grant
 * state. The dialog overload can first show a one-button explanation whose button leads into that
 * same path, while requestEach reports each permission separately and does not use the preference
 * record.
 */
package com.bravimex.common.lib.permission;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.Gravity;
import android.view.View;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.common.lib.utils.PreferenceUtils;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.functions.Action1;

public class RxPermissionHelper {

    private RxPermissions rxPermissions;
    private Activity activity;

    public RxPermissionHelper(Activity activity) {
        rxPermissions = new RxPermissions(activity);
        this.activity = activity;
    }

    public boolean checkPermission(String str) {
        return rxPermissions.isGranted(str);
    }

    /**
     * 申请权限
     *
     * @param permission
     */
    public void request(final PermissionGrantedListener listener, final String... permission) {
        // RxPermissions emits one Boolean for the whole set, so the listener receives a single
        // combined answer.
        if (isNeedRequest(permission)) {
            rxPermissions.request(permission)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean granted) {
                            if (listener != null) {
                                // Every listed permission is marked as asked once the result
                                // arrives, but only when a listener is present.
                                saveRequestPermission(permission);
                                if (granted) {
                                    listener.onGranted();
                                } else {
                                    listener.onDeny();
                                }
                            }
                        }
                    });
        } else {
            // Once every permission has been asked, no system prompt appears and the current grant
            // state decides the callback, so a refused permission goes straight to onDeny.
            if (checkPermissionIsGranted(permission)) {
                listener.onGranted();
            } else {
                listener.onDeny();
            }
        }


    }

    /**
     * 某个权限是否需要请求
     * 只需要某个一个权限没被询问过，就需要请求
     *
     * @param permission
     * @return
     */
    private boolean isNeedRequest(String... permission) {
        // For example, with CAMERA recorded and RECORD_AUDIO not, the loop finds RECORD_AUDIO and
        // returns true; an empty array returns false.
        boolean needRequest = false;
        for (String s : permission) {
            boolean hasRequested = PreferenceUtils.getPrefBoolean(activity, s, false);
            if (!hasRequested) {
                needRequest = true;
                break;
            }
        }
        return needRequest;
    }

    /**
     * 保存权限为已请求过
     *
     * @param permissions
     */
    private void saveRequestPermission(String... permissions) {
        for (String s : permissions) {
            PreferenceUtils.setPrefBoolean(activity, s, true);
        }
    }

    /**
     * 多个权限全同意才返回true
     *
     * @param permissions
     * @return
     */
    private boolean checkPermissionIsGranted(String... permissions) {
        // The loop stops at the first permission that is not granted; an empty array returns true.
        boolean granted = true;
        for (String s : permissions) {
            granted = checkPermission(s);
            if (!granted) {
                break;
            }
        }
        return granted;
    }

    /**
     * Holds the most recent explanation dialog so its button handler can dismiss it before
     * requesting.
     */
    private Dialog dialog;

    /**
     * 加一个弹窗描述是否使用此权限，在点击某些功能的时候，不会直接触发权限申请，再弹窗说明为什么需要此权限
     *
     * @param title
     * @param message
     * @param isShowDialog
     * @param listener
     * @param permission
     */
    public void request(String title, String message, boolean isShowDialog, final PermissionGrantedListener listener, final String... permission) {
        // The explanation appears only when requested and while some permission has never been
        // asked; otherwise the request goes straight through.
        if (isShowDialog && isNeedRequest(permission)) {
            DialogManager.DialogEntity dialogEntity = new DialogManager.DialogEntity();
            dialogEntity.title = title;
            dialogEntity.message = message;
            dialogEntity.centerBtnText ="我知道了";
            dialogEntity.messageGravity = Gravity.LEFT;
            dialogEntity.centerListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    request(listener, permission);
                }
            };
            dialog = DialogManager.createDialog(activity, dialogEntity);
            // The dialog cannot be cancelled, so the user has to press the button, and that press
            // always leads on to the permission request.
            dialog.setCancelable(false);
            dialog.show();
        } else {
            request(listener, permission);
        }

    }

    /**
     * 请求多个权限，每个权限回调一次
     *
     * @param listener
     * @param permissions
     */
    public void requestEach(final PermissionGrantedListener listener, String... permissions) {
        // One callback fires per permission; a refusal with a rationale goes to shouldShowRequest,
        // and a refusal without one goes to onDeny.
        rxPermissions.requestEach(permissions)
                .subscribe(new Action1<Permission>() {
                    @Override
                    public void call(Permission permission) {
                        if (listener != null) {
                            if (permission.granted) {
                                listener.onGranted();
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                listener.shouldShowRequest();
                            } else {
                                listener.onDeny();
                            }
                        }
                    }
                });
    }

    public boolean isMNC() {
        // API level 23 is the first Android release with runtime permission requests.
        return Build.VERSION.SDK_INT >= 23;
    }

    /**
     * Receives the outcome of a request; the callbacks carry no permission name.
     */
    public interface PermissionGrantedListener {
        /**
         * 同意授权
         */
        void onGranted();

        /**
         * 拒绝授权
         */
        void onDeny();

        /**
         * 曾经禁止过此权限
         */
        void shouldShowRequest();
    }
}
