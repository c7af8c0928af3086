// Stand-in for the Alipay SDK's PayTask (a payment provider, not rebuilt: the served aar would go to
// Alipay's servers, so the build leaves it out). Billing is never done here: pay() answers at once with the classic result string of a failed order payment (4000).
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {
    private static final String NOT_PAID = "resultStatus={4000};memo={Alipay is not available here: not paid};result={}";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public synchronized String pay(String orderInfo, boolean isShowPayLoading) {
        Log.i("PayTask", "pay " + orderInfo + " from " + activity + ": not paid");
        return NOT_PAID;
    }
}
