// Stand-in for a vendor share library (served by no registry): shares to QQ friends or Qzone
// through the QQ SDK. The QQ app is never present here, so each share answers the listener's
// onError at once.
package com.isoftstone.share.module.qq;

import android.app.Activity;
import android.util.Log;

import com.isoftstone.share.model.ShareEntity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QQShareMothod {
    private static final String TAG = "QQShareMothod";
    private static final String NOT_INSTALLED = "未安装QQ客户端！";

    public QQShareMothod(Tencent tencent) {
    }

    public void shareToFriends(ShareEntity entity, Activity activity, IUiListener listener) {
        Log.i(TAG, "shareToFriends " + entity.link);
        listener.onError(new UiError(-1, NOT_INSTALLED, null));
    }

    public void shareToQzone(ShareEntity entity, Activity activity, IUiListener listener) {
        Log.i(TAG, "shareToQzone " + entity.link);
        listener.onError(new UiError(-1, NOT_INSTALLED, null));
    }
}
