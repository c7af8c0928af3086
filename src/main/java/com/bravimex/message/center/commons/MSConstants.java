/*
 * Shared string constants for the message center: notification keys, JS request result strings, a
 * manifest meta-data key, the OS type and the category id that MessageDao.getLatestSmartMsg
 * filters on.
 */
package com.bravimex.message.center.commons;

public class MSConstants {
    public static final String DISTINCT_JOB_FLAG = "DISTINCT_JOB_FLAG";
    public static final String HW_PUSH_META_DATA_KEY = "com.huawei.hms.client.appid";
    public static final String JS_REQUEST_RESPONSE_FAILED = "failed";
    public static final String JS_REQUEST_RESPONSE_SUCCESS = "success";
    public static final String MS_NOTIFICATION_CALL_FLAG = "ms_notification_call_flag";
    public static final String MS_NOTIFICATION_CALL_USER_ID_KEY = "userId";
    public static final String MS_NOTIFICATION_REDIRECT_URL_KEY = "redirect_url";
    public static final String OS_TYPE = "android";
    public static final String SMART_ASSIST_CATEGORY_ID = "58";
}
