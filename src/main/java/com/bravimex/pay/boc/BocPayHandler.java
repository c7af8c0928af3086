package com.bravimex.pay.boc;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.bravimex.pay.center.component.ApiError;

import org.json.JSONObject;

/**
 * Receives the BOC plug-in's reply (message 10, a JSON string {status, msg}) on the main thread.
 * Status "Y" means paid; any other reply, or none, failed with the plug-in's message.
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
        JSONObject reply = null;
        try {
            reply = new JSONObject((String) msg.obj);
        } catch (Exception e) {
            Log.e("BocPayHandler", "BOC reply: " + msg.obj);
        }
        if (reply != null && "Y".equals(reply.optString("status"))) {
            onCompleted(null);
        } else {
            String message = reply == null ? null : reply.optString("msg");
            onCompleted(new ApiError("88888888", TextUtils.isEmpty(message) ? "支付失败" : message));
        }
    }

    protected abstract void onCompleted(ApiError error);
}
