/*
 * Builds the same page-view, click and search property objects as UserBehaviorEvent, but as
 * instance methods on a lazily created singleton. Any null or empty string argument is left out of
 * the object instead of being stored. Each track method fills a JSONObject and then calls
 * trackEvent, which forwards it to ZhuGeStatisticsService even if a put failed and only part of
 * the object was filled.
 */
package com.bravimex.common.lib.statistics;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ZGTrackHelper {

    /**
     * Created on the first getHelper call and never reset.
     */
    private static ZGTrackHelper helper;

    public static final String EVENT_TYPE_BROWSER = "页面浏览";

    public static final String EVENT_TYPE_CLICK = "点击事件";

    public static final String EVENT_TYPE_CLICK_SEARCH = "点击搜索";

    public static final String EVENT_TYPE_IN_SEARCH = "站内搜索";

    public static final String PAGE_NAME = "页面名称";

    public static final String PAGE_DETAILS = "页面详情";

    public static final String BEHAVIOR_TYPE_CLICK = "点击";

    public static final String BEHAVIOR_TYPE_LINK = "链接";

    public static final String BEHAVIOR_OBJECT_BUTTON = "按钮";

    public static final String BEHAVIOR_OBJECT_NAV = "导航";

    public static final String BEHAVIOR_TYPE = "行为类型";

    public static final String BEHAVIOR_OBJECT = "行为对象";

    public static final String EVENT_TYPE = "事件类型";

    public static final String EVENT_DETAILS = "事件详情";

    public static final String PAGE_CATEGORY = "页面类别";

    /**
     * Candidate values for the keywordsType argument of trackSearchEvent. Nothing in this class
     * checks that callers use them.
     */
    public static final String SEARCH_KEYWORD_TYPE_TAG = "标签";

    public static final String SEARCH_KEYWORD_TYPE_HISTORY = "历史";

    public static final String SEARCH_KEYWORD_TYPE_INPUT = "输入";

    public static final String SEARCH_KEYWORD_TYPE_HOT = "热词";

    private ZGTrackHelper() {}

    /**
     * Double-checked creation. The first test skips the lock once the instance exists, and the
     * second test inside the lock stops two racing callers from each creating one.
     */
    public static ZGTrackHelper getHelper() {
        if (helper == null) {
            synchronized (ZGTrackHelper.class) {
                if (helper == null) {
                    helper = new ZGTrackHelper();
                }
            }
        }
        return helper;
    }

    public void trackBrowserEvent(String eventName, String pageCategory, String pageDetail) {
        JSONObject event = new JSONObject();
        try {
            event.put(EVENT_TYPE, EVENT_TYPE_BROWSER);
            event.put(PAGE_CATEGORY, pageCategory);
            event.put(PAGE_DETAILS, pageDetail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackEvent(eventName, event);
    }

    /**
     * Unlike UserBehaviorEvent.actionClickEvent, the behavior type comes from the caller. Each of
     * the four string properties is omitted when it is null or empty, so only the event type is
     * always present.
     */
    public void trackClickEvent(String eventName
            , String eventDetail
            , String behaviorType
            , String behaviorObject
            , String pageName) {
        JSONObject event = new JSONObject();
        try {
            event.put(EVENT_TYPE, EVENT_TYPE_CLICK);
            if (!checkNull(eventDetail)) {
                event.put(EVENT_DETAILS, eventDetail);
            }

            if (!checkNull(behaviorType)) {
                event.put(BEHAVIOR_TYPE, behaviorType);
            }

            if (!checkNull(behaviorObject)) {
                event.put(BEHAVIOR_OBJECT, behaviorObject);
            }

            if (!checkNull(pageName)) {
                event.put(PAGE_NAME, pageName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackEvent(eventName, event);
    }

    public void trackSearchEvent(String eventName
            , String eventType
            , String keywords
            , int count
            , String searchType
            , String keywordsType) {
        JSONObject event = new JSONObject();
        try {
            // The caller's eventType fills the event type key, so the stored type is whatever the
            // caller passes, not a fixed constant.
            if (!checkNull(eventType)) {
                event.put("事件类型", eventType);
            }

            if (!checkNull(keywords)) {
                event.put("搜索词", keywords);
            }

            // The result count is written with no check, so a search with no hits still records 0.
            event.put("搜索结果数", count);

            if (!checkNull(searchType)) {
                event.put("搜索类型", searchType);
            }

            if (!checkNull(keywordsType)) {
                event.put("搜索词类型", keywordsType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackEvent(eventName, event);
    }

    public void trackEvent(String eventName, JSONObject event) {
        ZhuGeStatisticsService.getInstance().track(eventName, event);
    }

    /**
     * Returns true for null and for an empty string. A string of only whitespace counts as present
     * and is kept.
     */
    private boolean checkNull(String key) {
       return TextUtils.isEmpty(key);
    }
}
