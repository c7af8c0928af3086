/*
 * Keeps the MsgConfig passed to initConfig, plus a push token, and answers configuration questions
 * for the other managers through delegating getters. initConfig must run before any getter other
 * than isDebug, getChannel and getPushToken, because the rest dereference config directly.
 * getChannel derives QA or PD from the debug flag, and a missing config counts as debug.
 */
package com.bravimex.message.center.manager;

import com.bravimex.message.center.component.SingleInstanceComponent;
import com.bravimex.message.center.entity.MSChannel;
import com.bravimex.message.center.entity.MsgConfig;
import com.bravimex.message.center.entity.UserInfo;

public class ConfigManager extends SingleInstanceComponent {

    private MsgConfig config;

    private String pushToken;

    public void initConfig(MsgConfig config) {
        this.config = config;
    }

    /**
     * 获取配置
     *
     * @return {@link MsgConfig}
     */
    public MsgConfig getConfig() {
        return config;
    }

    /**
     * 获取appId
     *
     * @return String
     */
    public String getAppId() {
        return config.getAppId();
    }

    /**
     * 获取token
     *
     * @return String
     */
    public String getAuthToken() {
        return config.getAuthToken();
    }

    /**
     * 获取用户id
     *
     * @return String
     */
    public String getUserId() {
        UserInfo userInfo = config.getUserInfo();
        // Returns an empty string when no user is set, which is also the case after loginOut;
        // otherwise the value comes from UserInfo's ada field.
        return userInfo == null ? "" : userInfo.ada;
    }

    /**
     * 获取设备信息
     *
     * @return String
     */
    public String getDeviceType() {
        return config.getDeviceType();
    }

    /**
     * 获取pushToken
     *
     * @return String
     */
    public String getPushToken() {
        return pushToken;
    }

    /**
     * 获取AW
     *
     * @return String
     */
    public String getBravimexId() {
        UserInfo userInfo = config.getUserInfo();
        return userInfo == null ? "" : userInfo.bravimexId;
    }


    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    /**
     * 获取是否为测试模式
     *
     * @return boolean
     */
    public boolean isDebug() {
        // No config yet counts as debug, so an early caller such as UrlManager's static setup gets
        // the QA channel.
        return config == null ? true : config.isDebug();
    }

    public int getNotificationSmallRes() {
        return config.getNotificationSmallIconResId();
    }

    public int getNotificationRes() {
        return config.getNotificationIconResId();
    }

    public String getNotificationChannelId() {
        return config.getChannelId();
    }

    public MSChannel getChannel() {
        return isDebug() ? MSChannel.QA : MSChannel.PD;
    }

    /**
     * 登出操作
     */
    public void loginOut() {
        // Clears only the user info; the app id, auth token and push token remain.
        config.setUserInfo(null);
    }
}
