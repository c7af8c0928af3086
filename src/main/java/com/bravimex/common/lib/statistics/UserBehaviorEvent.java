/*
 * Builds org.json property objects for page-view, click and search events and passes them, with an
 * event name, to the ZhuGeStatisticsService singleton. trackPage and trackClick build their object
 * and hand it to trackEvent. searchEvent only builds, so the caller must send its result through
 * trackEvent. On a JSONException the stack trace is printed and the partly filled object is still
 * returned.
 */
package com.bravimex.common.lib.statistics;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBehaviorEvent {

    public static final String SEARCH_EVENT = "站内搜索";

    public static final String CLICK_EVENT = "点击事件";

    public static final String PAGE_BROWSER_EVENT = "页面浏览";

    public static final String SEARCH_CLICK_EVENT = "搜索点击";

    /**
     * Property keys. ZGTrackHelper repeats every one of these strings except EVENT_CATEGORY_KEY
     * under other names, so both helpers produce events with matching keys.
     */
    public static final String EVENT_PAGE_NAME_KEY = "页面名称";

    public static final String EVENT_PAGE_DETAIL_KEY = "页面详情";

    public static final String EVENT_ACTION_TYPE_KEY = "行为类型";

    public static final String EVENT_ACTION_OBJECT_KEY = "行为对象";

    public static final String EVENT_ACTION_DETAIL_KEY = "事件详情";

    public static final String EVENT_CATEGORY_KEY = "事件类别";

    public static final String EVENT_TYPE_KEY = "事件类型";

    public static final String PAGE_CATEGORY_KEY = "页面类别";

    public static final String ACTION_TYPE_CLICK = "点击";

    public static final String ACTION_TYPE_CLOSE = "关闭按钮";

    public static final String BEHAVIOR_OBJ_TYPE_BUTTON = "按钮";

    public static final String BEHAVIOR_OBJ_TYPE_NAV = "导航";

    public static final String BEHAVIOR_OBJ_TYPE_LINK = "链接";

    public static JSONObject pageBrowserEvent(String vCategory, String vPageDetail) {
        JSONObject pageBrowserEvent = new JSONObject();
        try {
            pageBrowserEvent.put(EVENT_TYPE_KEY, PAGE_BROWSER_EVENT);
            pageBrowserEvent.put(PAGE_CATEGORY_KEY, vCategory);
            pageBrowserEvent.put(EVENT_PAGE_DETAIL_KEY, vPageDetail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pageBrowserEvent;
    }

    /**
     * The action type is always ACTION_TYPE_CLICK. The other arguments are stored as given, with
     * no check for empty strings.
     */
    public static JSONObject actionClickEvent(String vDetail, String vPageName, String vActionObj) {
        JSONObject actionClickEvent = new JSONObject();
        try {
            actionClickEvent.put(EVENT_TYPE_KEY, CLICK_EVENT);
            actionClickEvent.put(EVENT_ACTION_DETAIL_KEY, vDetail);
            actionClickEvent.put(EVENT_ACTION_TYPE_KEY, ACTION_TYPE_CLICK);
            actionClickEvent.put(EVENT_ACTION_OBJECT_KEY, vActionObj);
            actionClickEvent.put(EVENT_PAGE_NAME_KEY, vPageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return actionClickEvent;
    }

    /**
     * Keys are written as literals here. The first one equals EVENT_TYPE_KEY, so the caller's
     * vEventType fills the slot that the other builders set to a fixed constant. vCount is stored
     * as a JSON number, and a count of zero is kept.
     */
    public static JSONObject searchEvent(String vEventType
            , String vKeywords
            , int vCount
            , String vSearchType
            , String vKeywordsType) {
        JSONObject searchEvent = new JSONObject();
        try {
            searchEvent.put("事件类型", vEventType);
            searchEvent.put("搜索词", vKeywords);
            searchEvent.put("搜索结果数", vCount);
            searchEvent.put("搜索类型", vSearchType);
            searchEvent.put("搜索词类型", vKeywordsType);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return searchEvent;
    }

    public static void trackPage(String vCategory, String vEventName, String vPageDetail) {
        JSONObject pageBrowserEvent = pageBrowserEvent(vCategory, vPageDetail);
        trackEvent(vEventName, pageBrowserEvent);
    }

    /**
     * The parameter order differs from actionClickEvent: vActionObj comes before vPageName here,
     * and the call below reorders them.
     */
    public static void trackClick(String vEventName, String vDetail, String vActionObj, String vPageName) {
        JSONObject actionClickEvent = actionClickEvent(vDetail, vPageName, vActionObj);
        trackEvent(vEventName, actionClickEvent);
    }

    /**
     * ZhuGeStatisticsService.track passes on the Context stored by its init call, so init must
     * have run before any event is tracked here.
     */
    public static void trackEvent(String vEventName, JSONObject vEvent) {
        ZhuGeStatisticsService.getInstance().track(vEventName, vEvent);
    }
}
