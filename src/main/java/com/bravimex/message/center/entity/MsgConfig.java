/*
 * Holds the app, user, debug and notification settings that a host app supplies to the message
 * center, which ConfigManager reads back through its getters. Apart from setBaseUrl, it is a plain
 * holder; setBaseUrl stores nothing here and instead pushes a non-empty URL into the UrlManager
 * singleton.
 */
package com.bravimex.message.center.entity;

import android.text.TextUtils;

import com.bravimex.message.center.base.BaseEntity;
import com.bravimex.message.center.manager.UrlManager;

/**
 * 消息中心配置
 */
public class MsgConfig extends BaseEntity {

    private String appId;

    /**
     * 权限验证口令
     */
    private String authToken = "YOUR_AUTH_TOKEN";

    /**
     * android或者ios
     */
    private String deviceType;

    /**
     * 是否设置消息中心为测试模式
     */
    private boolean isDebug;

    /**
     * SDK version
     */
    private String version;

    /**
     * 用户信息
     */
    private UserInfo userInfo;

    /**
     * 通知图标小图标
     */
    private int notificationSmallIconResId;

    /**
     * 通知图标大图标
     */
    private int notificationIconResId;

    /**
     * 消息中心的通知渠道id
     */
    private String notificationChannelId;


    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * ConfigManager reads this flag to choose between the QA and PD channels, and so between the
     * two default server URLs.
     */
    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public int getNotificationSmallIconResId() {
        return notificationSmallIconResId;
    }

    public void setNotificationSmallIconResId(int notificationSmallIconResId) {
        this.notificationSmallIconResId = notificationSmallIconResId;
    }

    public int getNotificationIconResId() {
        return notificationIconResId;
    }

    public void setNotificationIconResId(int notificationIconResId) {
        this.notificationIconResId = notificationIconResId;
    }

    /**
     * Returns the value stored by setNotifyChannelId; the two accessors have different names but
     * share notificationChannelId.
     */
    public String getChannelId() {
        return notificationChannelId;
    }

    public void setNotifyChannelId(String notificationChannelId) {
        this.notificationChannelId = notificationChannelId;
    }

    /**
     * The URL lives only in UrlManager's static fields, so reading it back means asking
     * UrlManager, and null or empty input leaves the current base unchanged. The first use of
     * UrlManager runs its static setup, which reads the channel from ConfigManager before this URL
     * replaces the default.
     */
    public void setBaseUrl(String baseUrl) {
        if (!TextUtils.isEmpty(baseUrl)) {
            UrlManager.getInstance().setBaseUrl(baseUrl);
        }
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
