// Stand-in for the UnionPay payment plug-in (served by no registry): startPayByJAR starts the
// given pay activity (com.unionpay.uppay.PayActivity, declared in the app's manifest) for a result,
// with the transaction number and server mode as extras. That stand-in never pays: it answers
// pay_result=cancel.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
    private static final int PLUGIN_VALID = 0;
    private static final int REQUEST_CODE = 10;

    public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId,
            String sysProvider, String tn, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("spId", spId);
        intent.putExtra("sysProvider", sysProvider);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return PLUGIN_VALID;
    }
}
