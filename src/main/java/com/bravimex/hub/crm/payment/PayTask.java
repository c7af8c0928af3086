/*
 * Asks the server for payment order data off the main thread. doInBackground first refetches the
 * application, and its current status picks repay (status 1 or 3) or pay. It then wraps either the
 * PaymentInfo or the ApiException's code and message in a Result, so exactly one of the two is
 * non-null. Callers such as PayAction subclass the task and read the Result in onPostExecute.
 */
package com.bravimex.hub.crm.payment;

import android.os.AsyncTask;
import android.util.Log;

import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiError;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;

public class PayTask extends AsyncTask<Void, Void, PayTask.Result> {

    private Apply apply;

    private PayMethod payMethod;

    public PayTask(Apply apply, PayMethod payMethod) {
        this.apply = apply;
        this.payMethod = payMethod;
    }

    @Override
    protected PayTask.Result doInBackground(Void... args) {
        ApplyManager manager = ComponentEngine.getInstance().getComponent(
                ApplyManager.class);
        try {
            // 先根据apply的id 获取最新的apply状态
            apply = manager.fetchDetail(apply.getPcApplyID());
            Log.d("--apply.getStatus()--", apply.getStatus() + "");
            PaymentInfo paymentInfo;
            if (apply.getStatus() == 1 || apply.getStatus() == 3) {
                // 状态为1或3时使用repay
                paymentInfo = manager.repay(apply, payMethod);
            } else {
                paymentInfo = manager.pay(apply, payMethod);
            }
            return new Result(null, paymentInfo);
        } catch (ApiException e) {
            return new Result(new ApiError(e.getCode(), e.getMessage()),
                    null);
        }
    }

    public final class Result {

        private ApiError error;

        private PaymentInfo paymentInfo;

        public Result(ApiError error, PaymentInfo paymentInfo) {
            this.error = error;
            this.paymentInfo = paymentInfo;
        }

        public ApiError getError() {
            return error;
        }

        public PaymentInfo getPaymentInfo() {
            return paymentInfo;
        }

    }
}
