/*
 * Wraps one ZhugeSDK instance. The constructor sets its upload endpoints, init or initWithID
 * configures it with an app key, a channel and optionally a device id, and the remaining methods
 * forward identify and track calls. init stores the Context that identify and track pass on, so it
 * must be called before them; until then they pass a null context.
 */
package com.bravimex.common.lib.statistics;

import android.content.Context;

import com.zhuge.analysis.stat.ZhugeParam;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.HashMap;

import org.json.JSONObject;

public class ZhuGeStatisticsService {

    private static volatile ZhuGeStatisticsService _instance;

    private ZhugeSDK zhugeSDK;

    private Context context;

    /**
     * Primary and backup upload endpoints, both given to setUploadURL in the constructor before
     * any init call.
     */
    String url = "https://u2.zhugeio.com/APIPOOL/";

    String bakUrl = "https://u2.zhugeio.com/APIPOOL";

    private ZhuGeStatisticsService() {
        zhugeSDK= ZhugeSDK.getInstance();
        zhugeSDK.setUploadURL(url, bakUrl);
    }

    public static ZhuGeStatisticsService getInstance() {

        if (_instance== null) {
            // The lock is UserBehaviorEvent's class object. _instance is volatile, so the unlocked
            // first check sees a fully constructed instance.
            synchronized (UserBehaviorEvent.class) {
                if (_instance== null) {
                    _instance= new ZhuGeStatisticsService();
                }
            }
        }
        return _instance;
    }

    public ZhuGeStatisticsService init(Context vContext, String vAppKey, String vAppChannel) {
        this.context= vContext;
        ZhugeParam build = new ZhugeParam.Builder().appKey(vAppKey)
                .appChannel(vAppChannel)
                .build();
        zhugeSDK.initWithParam(context, build);
        return this;
    }

    /**
     * Same as init, but also passes vDID to the builder's did setting.
     */
    public ZhuGeStatisticsService initWithID(Context vContext
            , String vAppKey
            , String vAppChannel
            , String vDID) {
        this.context= vContext;
        ZhugeParam build = new ZhugeParam.Builder().appKey(vAppKey)
                .appChannel(vAppChannel)
                .did(vDID)
                .build();
        zhugeSDK.initWithParam(context, build);
        return this;
    }

    public void openLog(int vLogLevel) {
        zhugeSDK.openLog();
        zhugeSDK.setLogLevel(vLogLevel);
    }

    public ZhuGeStatisticsService userIdentify(String vIDStr, HashMap<String, Object> vIdentifyObj) {
        zhugeSDK.identify(context, vIDStr, vIdentifyObj);
        return this;
    }

    public void track(String vEventName) {
        zhugeSDK.track(context, vEventName);
    }

    public void track(String vEventName, JSONObject vIdentifyObj) {
        zhugeSDK.track(context, vEventName, vIdentifyObj);
    }

    /**
     * Starts a named timed event. endTrack with the same name ends it and attaches the given
     * properties.
     */
    public void startTrack(String vEventName) {
        zhugeSDK.startTrack(vEventName);
    }

    public void endTrack(String vEventName, JSONObject vIdentifyObj) {
        zhugeSDK.endTrack(vEventName, vIdentifyObj);
    }

}
