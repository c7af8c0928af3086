/*
 * Shared string constants for the message center: result strings for JavaScript requests, the OS
 * type name, and a manifest meta-data key.
 */
package com.bravimex.message.center.commons;

public class Constants {
    public static final String JS_REQUEST_RESPONSE_SUCCESS = "success";
    public static final String JS_REQUEST_RESPONSE_FAILED = "failed";
    public static final String OS_TYPE = "android";
    public static final String HW_PUSH_META_DATA_KEY = "com.huawei.hms.client.appid";
}
