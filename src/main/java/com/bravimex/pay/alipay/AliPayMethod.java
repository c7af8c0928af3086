package com.bravimex.pay.alipay;

import android.app.Activity;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.bravimex.pay.PayMethodProtocol;
import com.bravimex.pay.center.component.ApiError;
import com.bravimex.pay.center.component.BaseComponent;
import com.bravimex.pay.center.model.PayInfo;
import com.bravimex.pay.center.model.PayResult;
import com.bravimex.pay.manager.PayCompleteCallback;

/**
 * Alipay: the payload (the signed order string) goes to the Alipay SDK on a worker thread; its
 * result string comes back to AliPayHandler on the main thread as message 1.
 */
public class AliPayMethod extends BaseComponent implements PayMethodProtocol {

    @Override
    public String getMethodName() {
        return "AAL";
    }

    @Override
    public void pay(final Activity activity, final PayInfo payInfo, final PayCompleteCallback callback) {
        final AliPayHandler handler = new AliPayHandler() {
            @Override
            protected void onCompleted(ApiError error) {
                callback.onPayCompleted(new PayResult(payInfo.getOrderNumber(), error));
            }
        };
        new Thread() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(payInfo.getPayload(), true);
                Message msg = handler.obtainMessage(1, result);
                handler.sendMessage(msg);
            }
        }.start();
    }
}
