/*
 * Saves a base64 image into the public Pictures directory for the "saveImageToAlbum" action,
 * asking for storage permission first when needed. execute parses a JSON argument with fileName,
 * base64, title, message and guideToSettingWhenDenied, then hands control to a UI-thread runnable.
 * The runnable either calls saveFile directly or starts an RxPermissionHelper request whose
 * listener saves on grant or reports denial. Every reply is a CordovaRespResult turned into JSON,
 * with status "Y" or "N" and an errorCode of "200", "403" or "2". showReminderDialog keeps the
 * last reminder dialog in permissionDialog.
 */
package org.apache.cordova.file;

import android.Manifest;
import android.app.Dialog;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.common.lib.permission.RxPermissionHelper;
import com.bravimex.common.lib.utils.FileUtil;
import com.bravimex.common.lib.utils.StringUtils;
import com.bravimex.hub.crm.phone.R;
import com.iss.resp.CordovaRespResult;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SavePictureToAlbumPlugin extends CordovaPlugin {

    public static final String SAVE_PHOTO_ALBUM_ACTION = "saveImageToAlbum";
    /**
     * Holds only the most recent reminder dialog; each denial that shows a dialog replaces it.
     */
    public Dialog permissionDialog;

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        if (action.equals(SAVE_PHOTO_ALBUM_ACTION)) {
            String param = args.getString(0);
            if (!TextUtils.isEmpty(param)) {
                JSONObject jsonObject = new JSONObject(param);
                final String fileName = jsonObject.optString("fileName");
                final String base64 = jsonObject.optString("base64");
                final String title = jsonObject.optString("title");
                // optInt gives 0 for a missing key, so the settings reminder appears only when the
                // page sends 1, e.g. {"guideToSettingWhenDenied":1}.
                final boolean isShowPermissionDialog = jsonObject.optInt("guideToSettingWhenDenied") == 1;
                final String message = jsonObject.optString("message");
                // Empty image data is rejected with errorCode "403" before any permission check or
                // dialog.
                if (!TextUtils.isEmpty(base64)) {
                    // The permission check, the request and any dialog happen on the UI thread;
                    // execute returns at once and the page gets its result later through
                    // callbackContext.
                    cordova.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final RxPermissionHelper rxPermissionHelper = new RxPermissionHelper(cordova.getActivity());
                            if (rxPermissionHelper.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                saveFile(fileName, base64, callbackContext);
                            }else {
                                // When storage access is missing, the helper is asked for
                                // WRITE_EXTERNAL_STORAGE, with reminder texts taken from string
                                // resources; its listener decides between saving and replying with
                                // a denial.
                                rxPermissionHelper.request(
                                        StringUtils.getStringRes(cordova.getActivity(), R.string.permission_request_reminder_type_storage_title),
                                        StringUtils.getStringRes(cordova.getActivity(), R.string.permission_request_reminder_type_storage_title), true, new RxPermissionHelper.PermissionGrantedListener() {

                                    @Override
                                    public void onGranted() {
                                        saveFile(fileName, base64, callbackContext);
                                    }

                                    // A refusal replies with errorCode "2", which lets the page
                                    // tell a permission denial apart from the "403" data and save
                                    // errors. The reminder dialog opens only when the page asked
                                    // for it.
                                    @Override
                                    public void onDeny() {
                                        //调用拒绝申请按钮，返回降级方案
                                        CordovaRespResult cordovaRespResult = new CordovaRespResult();
                                        cordovaRespResult.status = "N";
                                        cordovaRespResult.msg = "应用拒绝当前应用访问存储";
                                        cordovaRespResult.errorCode = "2";
                                        callbackContext.error(cordovaRespResult.toJSONObject());
                                        if (isShowPermissionDialog) {
                                            showReminderDialog(title, message);
                                        }
                                    }

                                    @Override
                                    public void shouldShowRequest() {

                                        // The page gets the denial result before any reminder
                                        // dialog appears.
                                        CordovaRespResult cordovaRespResult = new CordovaRespResult();
                                        cordovaRespResult.status = "N";
                                        cordovaRespResult.msg = "应用拒绝当前应用访问存储";
                                        cordovaRespResult.errorCode = "2";
                                        callbackContext.error(cordovaRespResult.toJSONObject());
                                        if (isShowPermissionDialog) {
                                            showReminderDialog(title, message);
                                        }

                                    }
                                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }
                        }
                    });

                }else {
                    CordovaRespResult cordovaRespResult = new CordovaRespResult();
                    cordovaRespResult.status = "N";
                    cordovaRespResult.msg = "图片数据为null,请检查数据是否异常";
                    cordovaRespResult.errorCode = "403";
                    callbackContext.error(cordovaRespResult.toJSONObject());
                }

            }else {
                // An empty argument gets the same "403" reply as empty base64, so the page sees
                // both cases alike.
                CordovaRespResult cordovaRespResult = new CordovaRespResult();
                cordovaRespResult.status = "N";
                cordovaRespResult.msg = "图片数据为null,请检查数据是否异常";
                cordovaRespResult.errorCode = "403";
                callbackContext.error(cordovaRespResult.toJSONObject());
            }
        }
        return true;
    }


    private void showReminderDialog(String title, String message) {
        // The dialog is kept in a field and in a holder, so the click listener dismisses the
        // dialog it belongs to even after a later call replaces the field.
        final Dialog[] dialogHolder = new Dialog[1];
        permissionDialog = DialogManager.getInstance().showPermissionUnavailableDialog(cordova.getActivity(), title, message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogHolder[0] != null) {
                    dialogHolder[0].dismiss();
                }
            }
        });
        dialogHolder[0] = permissionDialog;
        permissionDialog.show();
    }

    /**
     * Reached either directly when the permission is already held or from onGranted. The target is
     * the absolute path of the public Pictures directory, and FileUtil's boolean result alone
     * picks the reply: true gives "Y"/"200", false gives "N"/"403".
     */
    private void saveFile(String fileName, String base64, CallbackContext callbackContext) {
        CordovaRespResult cordovaRespResult = new CordovaRespResult();
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        boolean isSuccess = FileUtil.getInstance().saveBase64ToAlbum(cordova.getActivity(), base64, fileName, path);
        if (isSuccess) {
            cordovaRespResult.status = "Y";
            cordovaRespResult.msg = "保存成功";
            cordovaRespResult.errorCode = "200";
        }else {
            cordovaRespResult.status = "N";
            cordovaRespResult.msg = "保存失败";
            cordovaRespResult.errorCode = "403";
        }
        // The result is logged at info level on every save, whatever the outcome.
        JSONObject jsonObject = cordovaRespResult.toJSONObject();
        Log.i("CordovaRespResult=", jsonObject.toString());
        // The branch follows the status set just above, so a successful save goes to success and a
        // failed save goes to error, both with the same JSON body.
        if ("Y".equals(cordovaRespResult.status)) {
            callbackContext.success(jsonObject);
        }else {
            callbackContext.error(jsonObject);
        }
    }
}
