/*
 * Uploads all commit data from SyncCrmDataManager on a background thread without first checking
 * that local data exists, and returns the server's reply. If the call throws IOException or
 * ApiException, it returns a minimal failure JSON instead.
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
 * 顾客管理上传数据
 */
public class CommitCrmDataTask extends AsyncTask<Void, Void, String> {

    @Override
    protected String doInBackground(Void... params) {
        SyncCrmDataManager manager = SyncCrmDataManager.getInstance();
        String allCommitData = manager.getAllCommitData();
        String result = "";
        try {
            result = manager.syncCrmData(Environment.REQUEST_URL_CRM_COMMIT_ALL, allCommitData);
        } catch (IOException e) {
            e.printStackTrace();
            result = doFailed();
        } catch (ApiException e) {
            e.printStackTrace();
            result = doFailed();
        }
        return result;
    }

    /**
     * The failure JSON holds only resultCode 1, with no success or message field. If the put
     * fails, "{}" is returned.
     */
    private String doFailed() {
        JSONObject jsonObjects = new JSONObject();
        try {
            int resultCode = 1;
            jsonObjects.put("resultCode", resultCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObjects.toString();
    }
}
