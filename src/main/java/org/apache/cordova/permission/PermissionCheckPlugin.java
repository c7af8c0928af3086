/*
 * Answers the "authorization" action with whether camera or album (storage) access is available,
 * always replying through success with a JSON string such as {"result":"N"}. execute stores the
 * callback, type and showMessage in fields. It then replies "Y" at once when isMNC is false, and
 * otherwise calls checkPermission. That method computes hasPermission and either replies directly
 * or opens a dialog. The shared click listener later dismisses the dialog and replies with the
 * stored hasPermission, so the reply for a shown dialog waits for the user's click.
 */
package org.apache.cordova.permission;

import android.Manifest;
import android.app.Dialog;
import android.view.View;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.common.lib.permission.PermissionCheck;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermissionCheckPlugin extends CordovaPlugin {
    private PermissionCheck permissionCheck;
    private CallbackContext callbackContext;
    private String type;
    private String showMessage;
    private Dialog dialog;
    private boolean hasPermission = false;
    /**
     * Reads dialog and hasPermission when clicked, so it reports the value set by the latest
     * checkPermission rather than a value captured earlier.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (dialog != null) {
                dialog.dismiss();
            }
            try {
                callBack(hasPermission);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext cb) throws JSONException {
        // Stored before parsing so the catch block and a later dialog click can reply on it.
        callbackContext = cb;
        try {
            permissionCheck = PermissionCheck.getInstance();
            if ("authorization".equals(action)) {
                String paramStr = args.getString(0);
                JSONObject object = new JSONObject(paramStr);
                // getString throws when "type" or "showMessage" is missing, which sends control to
                // the catch block and an error reply.
                type = object.getString("type");
                showMessage = object.getString("showMessage");
                if (!permissionCheck.isMNC()) {
                    callBack(true);
                    return true;
                } else {
                    checkPermission();
                    return true;
                }
            } else {
                // False lets Cordova itself report any action other than "authorization" as
                // invalid.
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.error("Illegal Argument Exception");
            PluginResult r = new PluginResult(PluginResult.Status.ERROR);
            callbackContext.sendPluginResult(r);
            return true;
        }
    }

    private void checkPermission() throws JSONException {
        // Camera use needs both the camera and storage permissions. With showMessage "Y" the
        // dialog names the camera first: camera granted but storage denied shows the storage
        // dialog, and the click replies "N".
        if ("camera".equals(type)) {
            boolean isOpenCamera = permissionCheck.checkPermission(cordova.getActivity(), Manifest.permission.CAMERA);
            boolean isOpenStorage = permissionCheck.checkPermission(cordova.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            hasPermission = isOpenCamera && isOpenStorage;
            if ("Y".equals(showMessage) && !hasPermission) {
                if (!isOpenCamera) {
                    showDialog("摄像头");
                } else if (!isOpenStorage) {
                    showDialog("存储");
                }
            } else {
                // Reached when showMessage is not "Y" or both permissions are granted.
                // hasCameraPermission is consulted as well, and a false answer forces "N". For
                // example, showMessage "N" with camera denied there replies "N" at once without a
                // dialog.
                if (permissionCheck.hasCameraPermission()) {
                    callBack(hasPermission);
                } else {
                    hasPermission = false;
                    if ("Y".equals(showMessage)) {
                        showDialog("摄像头");
                    } else {
                        callBack(hasPermission);
                    }
                }
            }
        } else if ("album".equals(type)) {
            // The album case checks storage alone; a dialog appears only when showMessage is "Y"
            // and access is missing, otherwise the reply is immediate.
            hasPermission = permissionCheck.checkPermission(cordova.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if ("Y".equals(showMessage)) {
                if (!hasPermission) {
                    showDialog("存储");
                } else {
                    callBack(hasPermission);
                }
            } else {
                callBack(hasPermission);
            }
        }
    }

    private void showDialog(String content) {
        // The dialog is kept in the field so the shared click listener can dismiss it.
        dialog = DialogManager.getInstance().showPermissionUnavailableDialog(cordova.getActivity(), content, onClickListener);
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * The parameter shadows the field, so the reply uses the argument passed in. "N" still travels
     * on the success path, not as an error.
     */
    private void callBack(boolean hasPermission) throws JSONException {
        String result = hasPermission ? "Y" : "N";
        JSONObject object = new JSONObject();
        object.put("result", result);
        callbackContext.success(object.toString());
    }
}
