/*
 * Sends page-browse statistics events for the schedule module. trackPage builds an event with the
 * inherited pageBrowserEvent under the fixed module name and passes it to the inherited trackEvent
 * together with the page tag. The string constants are labels that callers can pass as page names.
 */
package com.bravimex.schedule.helper;

import com.bravimex.common.lib.statistics.UserBehaviorEvent;

public class ZGStatisticsHelper extends UserBehaviorEvent{

    public static final String SCHEDULE_MODULE_NAME = "日程管理";

    /*
     *首页事件
     */
    public static final String BROWSER_MAIN_PAGE_EVENT = "日程管理首页";

    /**
     * 关联客户页
     */
    public static final String BROWSER_RELATE_CUSTOMER_PAGE_EVENT = "关联客户_日程管理";


    /**
     * 新增日程页面
     */
    public static final String BROWSER_ADD_SCHEDULE_PAGE_EVENT = "新增日程_日程管理";



    /**
     * 页面事件
     * @param pageTag 页面标识
     * @param pageName 页面标题
     */
    public static void trackPage(String pageTag,String pageName){
        trackEvent(pageTag, pageBrowserEvent(SCHEDULE_MODULE_NAME, pageName));
    }
}
