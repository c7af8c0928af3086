package com.bravimex.hub.shellapp.task;

import android.os.AsyncTask;

import com.bravimex.hub.shellapp.manager.UpgradeManager;
import com.bravimex.hub.shellapp.model.UpgradeInfo;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiError;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;

import java.io.Serializable;

/**
 * Checks for an upgrade in the background; the result holds the upgrade info or the error.
 */
public class CheckUpgradeTask extends AsyncTask<Void, Void, CheckUpgradeTask.Result> {

    public static final class Result implements Serializable {
        private ApiError error;
        private UpgradeInfo upgradeInfo;

        public Result(ApiError error, UpgradeInfo upgradeInfo) {
            this.error = error;
            this.upgradeInfo = upgradeInfo;
        }

        public ApiError getError() {
            return error;
        }

        public UpgradeInfo getUpgradeInfo() {
            return upgradeInfo;
        }
    }

    @Override
    protected Result doInBackground(Void... params) {
        UpgradeManager upgradeManager = ComponentEngine.getInstance().getComponent(UpgradeManager.class);
        try {
            return new Result(null, upgradeManager.checkUpgrade());
        } catch (ApiException e) {
            return new Result(new ApiError(e.getCode(), e.getMessage()), null);
        }
    }
}
