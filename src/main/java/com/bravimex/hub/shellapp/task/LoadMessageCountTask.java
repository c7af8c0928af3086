/*
 * Fetches the message count off the main thread through PersonInfoManager and returns it as a
 * string in Result, together with an ApiError when the fetch fails.
 */
package com.bravimex.hub.shellapp.task;

import android.os.AsyncTask;

import com.bravimex.hub.shellapp.manager.PersonInfoManager;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiError;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;

import java.io.Serializable;
import java.util.Map;

public class LoadMessageCountTask extends AsyncTask<Void, Void, LoadMessageCountTask.Result> {

    public static final class Result implements Serializable {
        private ApiError error;
        private String count;
        public Result(ApiError error, String count) {
            this.error = error;
            this.count = count;
        }

        public String getCount() {
            return count;
        }

        public ApiError getError() {
            return this.error;
        }
    }

    @Override
    protected Result doInBackground(Void... params) {

        PersonInfoManager personInfoManager = ComponentEngine.getInstance().getComponent(PersonInfoManager.class);
        try {
            Map<String, Object> map = personInfoManager.fetchMessageCount("");
            if(map !=null && map.containsKey("amount")){
                // The amount value is turned into text with toString whatever its type; a present
                // but null amount throws here and ends in the 999 branch below.
                return new Result(null, map.get("amount").toString());
            }
            // A null map or one without amount yields an empty count with no error, unlike the "0"
            // count returned with an error on failure.
            return new Result(null, "");
        } catch (ApiException e) {
            return new Result(new ApiError(e.getCode(), e.getMessage()),"0");
        } catch (Exception e) {
            return new Result(new ApiError("999", e.getMessage()),"0");
        }
    }
}
