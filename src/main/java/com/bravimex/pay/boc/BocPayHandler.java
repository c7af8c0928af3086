package com.bravimex.pay.boc;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.bravimex.pay.center.component.ApiError;

import org.json.JSONObject;

/**
 * Receives the BOC plug-in's reply (message 10, a JSON string) on the main thread. The reply's
 * "status" "success" means paid, "cancel" cancelled; anything else, or no reply, failed.
 */
public abstract class BocPayHandler extends Handler {

    public BocPayHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 10) {
            return;
        }
        String status = null;
        try {
            status = new JSONObject((String) msg.obj).optString("status");
        } catch (Exception e) {
            Log.e("BocPayHandler", "BOC reply: " + msg.obj);
        }
        if ("success".equals(status)) {
            onCompleted(null);
        } else if ("cancel".equals(status)) {
            onCompleted(new ApiError("88888888", "用户取消支付"));
        } else {
            onCompleted(new ApiError("88888888", "支付失败"));
        }
    }

    protected abstract void onCompleted(ApiError error);
}
