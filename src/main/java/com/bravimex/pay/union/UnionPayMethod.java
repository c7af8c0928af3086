package com.bravimex.pay.union;

import android.app.Activity;
import android.content.Intent;

import com.bravimex.pay.PayMethodProtocol;
import com.bravimex.pay.center.component.ApiError;
import com.bravimex.pay.center.component.BaseComponent;
import com.bravimex.pay.center.model.PayInfo;
import com.bravimex.pay.center.model.PayResult;
import com.bravimex.pay.manager.PayCompleteCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * UnionPay: the payload (tn) goes to UnionPayActivity, which hosts the UnionPay plug-in and reports
 * back through onCompleted with the order number.
 */
public class UnionPayMethod extends BaseComponent implements PayMethodProtocol {

    private Map<String, PayCompleteCallback> callbackMapping = new HashMap<String, PayCompleteCallback>();

    @Override
    public String getMethodName() {
        return "AUP";
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo, PayCompleteCallback callback) {
        callbackMapping.put(payInfo.getOrderNumber(), callback);
        Intent intent = new Intent(activity, UnionPayActivity.class);
        intent.putExtra("request", payInfo.getPayload());
        intent.putExtra("orderNumber", payInfo.getOrderNumber());
        activity.startActivity(intent);
    }

    public void onCompleted(String orderNumber, ApiError error) {
        PayCompleteCallback callback = callbackMapping.remove(orderNumber);
        if (callback != null) {
            callback.onPayCompleted(new PayResult(orderNumber, error));
        }
    }
}
