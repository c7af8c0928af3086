// Stand-in for the Zhuge analytics SDK (served by no registry): uploads nothing; it logs each
// identify/track event (with its properties, and the duration for startTrack/endTrack) to logcat
// under the tag "ZhugeSDK", and events before initWithParam are logged as dropped.
package com.zhuge.analysis.stat;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ZhugeSDK {
    private static final String TAG = "ZhugeSDK";
    private static final ZhugeSDK instance = new ZhugeSDK();
    private final Map<String, Long> started = new HashMap<String, Long>();
    private ZhugeParam param;
    private boolean logOn;
    private int logLevel = Log.INFO;

    private ZhugeSDK() {
    }

    public static ZhugeSDK getInstance() {
        return instance;
    }

    public void setUploadURL(String url, String backupUrl) {
        log("upload url " + url + " (backup " + backupUrl + ")");
    }

    public void initWithParam(Context context, ZhugeParam param) {
        this.param = param;
        log("init appKey=" + param.appKey + " channel=" + param.appChannel + " did=" + param.did);
    }

    public void openLog() {
        logOn = true;
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public void identify(Context context, String uid, HashMap<String, Object> properties) {
        event("identify " + uid, properties);
    }

    public void track(Context context, String eventName) {
        event("track " + eventName, null);
    }

    public void track(Context context, String eventName, JSONObject properties) {
        event("track " + eventName, properties);
    }

    public synchronized void startTrack(String eventName) {
        started.put(eventName, SystemClock.elapsedRealtime());
    }

    public void endTrack(String eventName, JSONObject properties) {
        Long start;
        synchronized (this) {
            start = started.remove(eventName);
        }
        event("track " + eventName + (start == null ? "" : " duration " + (SystemClock.elapsedRealtime() - start) + " ms"),
                properties);
    }

    private void event(String what, Object properties) {
        log((param == null ? "not initialized, dropped: " : "") + what + (properties == null ? "" : " " + properties));
    }

    private void log(String message) {
        Log.println(logOn ? Math.min(Math.max(logLevel, Log.VERBOSE), Log.ASSERT) : Log.DEBUG, TAG, message);
    }
}
