/*
 * Loads remote configuration off the main thread and hands each entry of its configs list to
 * ConfigurationManager.process under that entry's item key. It then stores the widget_status list
 * as a string flag in shared preferences, or an empty string when the key is absent. An
 * ApiException becomes a Result whose ApiError keeps the exception's code with a prefixed message;
 * every other outcome, including other exceptions, returns a Result with a null error.
 */
package com.bravimex.hub.shellapp.task;

import android.os.AsyncTask;

import com.bravimex.hub.shellapp.db.SharePrefUtil;
import com.bravimex.hub.shellapp.manager.configuration.ConfigurationManager;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiError;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoadConfigTask extends AsyncTask<Void, LoadConfigTask.ProgressStatus, LoadConfigTask.Result> {
    public static final class ProgressStatus implements Serializable {
        private String message;
        public ProgressStatus(String message) {
            this.message = message;
        }
        public String getMessage() {
            return message;
        }
    }

    public static final class Result implements Serializable {
        private ApiError error;
        public Result(ApiError error) {
            this.error = error;
        }
        public ApiError getError() {
            return this.error;
        }
    }

    @Override
    protected Result doInBackground(Void... params) {
        ConfigurationManager configManager = ComponentEngine.getInstance().getComponent(ConfigurationManager.class);
        SharePrefUtil sharePrefUtil = ComponentEngine.getInstance().getComponent(SharePrefUtil.class);
        try {
            Map<String, Object> configurations = configManager.getConfugurations();

            // Entries are processed in list order; a missing configs key gives null here, the loop
            // throws NullPointerException, and the general catch below handles it.
            List<Map<String, Object>> configDefsList = (List<Map<String, Object>>) configurations.get("configs");
            for (Map<String, Object> configDefsMap : configDefsList) {
                String key = (String) configDefsMap.get("item");
                configManager.process(key, (Map) configDefsMap);
            }
            if(configurations.containsKey("widget_status")){
                List<String> widget_status = (List<String>) configurations.get("widget_status");
                // A present but null list is stored as "[]"; a list of a and b is stored as "[a,
                // b]" by List.toString.
                widget_status = widget_status ==null ? new ArrayList<String>() : widget_status;
                sharePrefUtil.saveStringValue("widget_status_flag",widget_status.toString());
            }else {
                sharePrefUtil.saveStringValue("widget_status_flag", "");
            }
        }
        catch (ApiException aex) {
            aex.printStackTrace();

            String message = String.format("从远程加载配置失败: %s", aex.getMessage());
            return new Result(new ApiError(aex.getCode(), message));
        } catch (Exception e) {
            e.printStackTrace();
            // Other failures reset the flag to an empty string, unlike the ApiException path,
            // which leaves whatever was stored before.
            sharePrefUtil.saveStringValue("widget_status_flag", "");
        }
        return new Result(null);
    }
}
