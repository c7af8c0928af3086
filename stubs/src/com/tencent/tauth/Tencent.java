// Stand-in for the QQ connect SDK (served by no registry): the QQ app is never present here, so
// share requests (see com.isoftstone.share.module.qq.QQShareMothod) answer onError at once and no
// QQ activity result ever arrives.
package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class Tencent {
    private static final String TAG = "Tencent";

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        Log.i(TAG, "createInstance appId=" + appId);
        return new Tencent();
    }

    /** No QQ request is ever started here, so no result is for QQ: returns false. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        Log.i(TAG, "onActivityResultData requestCode=" + requestCode + " resultCode=" + resultCode);
        return false;
    }
}
