/*
 * Uploads all older customer-management data stored on the device, on a background thread, through
 * the shared SyncCrmDataManager, and returns a JSON string as the task result. The server reply is
 * passed back as it comes. If there is no local data, or the upload throws IOException or
 * ApiException, the task builds its own JSON with resultCode, success=false and resultMsg, so
 * failures carry a known shape.
 */
package com.bravimex.hub.crm.phone.sync.task;

import android.os.AsyncTask;

import com.bravimex.hub.crm.phone.sync.SyncCrmDataManager;
import com.bravimex.hub.shellsdk.Environment;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步本地顾客管理数据
 */
public class CRMSyncTask extends AsyncTask<Void, Void, String> {

    /**
     * Result code for an upload that threw; 10001 marks that there was no local data to send.
     */
    public static final int COMMIT_ERROR_CODE = 10000;
    public static final int COMMIT_ERROR_NON_DATA_CODE = 10001;

    @Override
    protected String doInBackground(Void... params) {
        SyncCrmDataManager manager = SyncCrmDataManager.getInstance();
        try {
            //「同步之前请确认有本地有顾客本地数据」
            if (manager.isHasOlderCrmData()) {
                //上传所有的数据
                String allCommitData = manager.getAllCommitData();
                String result = "";
                result = manager.syncCrmData(Environment.REQUEST_URL_CRM_COMMIT_ALL, allCommitData);
                return result;
            } else {
                return getResult(false, COMMIT_ERROR_NON_DATA_CODE, "本地暂无旧顾客管理数据");
            }
        } catch (IOException e) {
            e.printStackTrace();
            return getResult(false, COMMIT_ERROR_CODE, "上传失败！");
        } catch (ApiException e) {
            e.printStackTrace();
            return getResult(false, COMMIT_ERROR_CODE, "上传失败！");
        }

    }

    /**
     * Builds {resultCode, success, resultMsg}. It returns an empty string only if a put throws
     * JSONException.
     */
    private String getResult(boolean isSuccess, int resultCode, String msg) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("resultCode", resultCode);
            jsonObject.put("success", isSuccess);
            jsonObject.put("resultMsg", msg);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
