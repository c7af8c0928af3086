// Stand-in for a vendor share library (served by no registry): shares to Weibo. The Weibo app is
// never present here, so it answers a failure in the page's result form {success:'N',errm:'...'}.
package com.isoftstone.share.module.sina;

import android.app.Activity;
import android.util.Log;

import com.isoftstone.share.model.ShareEntity;

public class SinaShareMethod {
    private static final String TAG = "SinaShareMethod";

    public String sendMultiMessage(ShareEntity entity, Activity activity) {
        Log.i(TAG, "sendMultiMessage " + entity.link);
        return "{success:'N',errm:'未安装微博客户端！'}";
    }
}
