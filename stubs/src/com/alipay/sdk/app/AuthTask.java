// Stand-in for the Alipay SDK's AuthTask (a sign-in service, not rebuilt: the served aar would go to
// Alipay, so the build leaves it out). No sign-in is done here:
// authV2() answers at once that the user was not authorised (resultStatus 4000).
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    public synchronized Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Log.i("AuthTask", "auth " + authInfo + " from " + activity + ": not authorised");
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "4000");
        result.put("memo", "Alipay is not available here: not authorised");
        result.put("result", "");
        return result;
    }
}
