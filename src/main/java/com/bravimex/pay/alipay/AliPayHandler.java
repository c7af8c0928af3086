/*
 * Turns a payment result string delivered as a Message into one onCompleted call. A message with
 * what 1 has its status parsed and mapped to no error, a network-error ApiError or a
 * payment-failure ApiError; any other what value is dropped.
 */
package com.bravimex.pay.alipay;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bravimex.pay.center.component.ApiError;

public abstract class AliPayHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        String result = (String) msg.obj;
        Log.e(" result == ", result);
        switch (msg.what) {
            case 1:
                processResult(result);
                break;
            default:
                break;
        }
    }

    private void processResult(String result) {
        // Takes the text from one character past the end of the "resultStauts={" marker up to the
        // first "};".
        String stats = result.substring(
                result.indexOf("resultStauts={") + 1
                        + "resultStauts={".length(), result.indexOf("};"));
        if (stats.equals("9000")) {
            onCompleted(null);
        } else if (stats.equals("6000") || stats.equals("6002")) {
            onCompleted(new ApiError("88888888", "网络错误"));
        } else {
            onCompleted(new ApiError("88888888", "支付失败"));
        }
    }

    protected abstract void onCompleted(ApiError error);
}
