// Stand-in for the Bugly crash-report SDK (a crash-reporting service, not rebuilt): it records the
// settings it is given and logs them; it installs no crash handler and uploads nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static final String TAG = "CrashReport";

    /** The app's channel, version and report delay. */
    public static class UserStrategy {
        private String appChannel;
        private String appVersion;
        private long appReportDelay;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setAppReportDelay(long appReportDelay) {
            this.appReportDelay = appReportDelay;
        }
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        Log.i(TAG, "init " + appId + " debug=" + isDebug + " channel=" + strategy.appChannel
                + " version=" + strategy.appVersion + " delay=" + strategy.appReportDelay);
    }

    public static void setUserId(String userId) {
        Log.i(TAG, "user " + userId);
    }
}
