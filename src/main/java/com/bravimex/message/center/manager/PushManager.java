/*
 * Wraps the XG push SDK's XGPushManager and XGPushConfig calls behind one component that keeps the
 * application context. init must run first: it stores the context, sets the access id and key, and
 * marks the manager ready. Every XGPushManager wrapper first runs checkInit and throws
 * ApiException if init has not run. The XGPushConfig setters and getToken skip that check and read
 * the stored context directly. Vendor channel ids and keys can be passed either through the paired
 * init helpers or through the single setters near the end.
 */
package com.bravimex.message.center.manager;

import android.app.Activity;
import android.content.Context;

import com.bravimex.message.center.component.SingleInstanceComponent;
import com.bravimex.message.center.exception.ApiException;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushNotificationBuilder;

public class PushManager extends SingleInstanceComponent {

    /**
     * Set only by init; every SDK call below that takes a context passes this one.
     */
    private Context context;
    /**
     * Turned on by init and never reset in this class; checkInit reads it to guard the
     * XGPushManager calls.
     */
    private boolean isInit = false;

    /**
     * @param context
     * @param accessId  由腾讯分配的appid
     * @param accessKey 由腾讯分配的appKey，注意，是appKey，而不是secretKey
     */
    public void init(Context context, long accessId, String accessKey) {
        // The context is stored first, so the two config calls and every later wrapper use the
        // same context.
        this.context = context;
        XGPushConfig.setAccessId(this.context, accessId);
        XGPushConfig.setAccessKey(this.context, accessKey);
        this.isInit = true;
    }

    /**
     * debug模式开关，如果开启通过控制台日志查看push sdk运行
     *
     * @param isDebug
     */
    public void setDebug(boolean isDebug) {
        // Forwards straight to XGPushConfig without checkInit, using whatever context init stored.
        XGPushConfig.enableDebug(this.context, isDebug);
    }

    /**
     * Sets an id and key pair in one call, with the same effect as setMiPushAppId followed by
     * setMiPushAppKey.
     */
    public void initXM(String miPushAppId, String miPushAppKey) {
        XGPushConfig.setMiPushAppId(this.context, miPushAppId);
        XGPushConfig.setMiPushAppKey(this.context, miPushAppKey);
    }

    /**
     * Takes no id or key; it only turns on that vendor's log output, the same as calling the debug
     * setter at the end of this class with true.
     */
    public void initHW() {
        XGPushConfig.setHuaweiDebug(true);//是否启用华为推送的log输出
    }

    /**
     * Same pairing as initXM, for the channel that setMzPushAppId and setMzPushAppKey configure
     * one value at a time.
     */
    public void initMZ(String mzPushAppId, String mzPushAppKey) {
        XGPushConfig.setMzPushAppId(this.context, mzPushAppId);
        XGPushConfig.setMzPushAppKey(this.context, mzPushAppKey);
    }

    /**
     * Runs at the start of each XGPushManager wrapper; when init has not been called, it raises an
     * ApiException with code 2001 before any SDK call is made.
     */
    private void checkInit() throws ApiException {
        if (!this.isInit) {
            throw new ApiException(2001);
        }
    }

    /**
     * 注册推送服务，每次调用registerPush都会收到结果回调
     *
     * @throws ApiException
     */
    public void registerPush() throws ApiException {
        checkInit();
        XGPushManager.registerPush(this.context);
    }

    /**
     * 注册推送服务，每次调用registerPush都会收到结果回调
     * 如果您需要监控注册的结果，请使用这个接口
     *
     * @param xgIOperateCallback 执行结果回调。
     * @throws ApiException
     */
    public void registerPush(XGIOperateCallback xgIOperateCallback) throws ApiException {
        checkInit();
        XGPushManager.registerPush(this.context, xgIOperateCallback);
    }

    /**
     * 将某个账号过期并绑定到当前设备，自动清除已经过期的账号，直到该账号设置成功为止，如果账号已经存在不会重复设置
     *
     * @param account
     * @param xgIOperateCallback
     * @throws ApiException
     */
    public void bindAccount(String account, XGIOperateCallback xgIOperateCallback) throws ApiException {
        checkInit();
        XGPushManager.bindAccount(this.context, account, xgIOperateCallback);
    }

    /**
     * 将某个账号过期并绑定到当前设备，自动清除已经过期的账号，直到该账号设置成功为止
     * 如果您需要监控设置账号的结果，请使用{@link #bindAccount (String, XGIOperateCallback) bindAccount}
     *
     * @param account
     * @throws ApiException
     */
    public void bindAccount(String account) throws ApiException {
        checkInit();
        XGPushManager.bindAccount(this.context, account);
    }

    /**
     * 添加绑定账户，会自动检查指定的账号在设备上是否存在
     *
     * @param account
     * @param xgIOperateCallback
     * @throws ApiException
     */
    public void appendAccount(String account, XGIOperateCallback xgIOperateCallback) throws ApiException {
        checkInit();
        XGPushManager.appendAccount(this.context, account, xgIOperateCallback);

    }

    /**
     * 添加绑定账户，会自动检查指定的账号在设备上是否存在
     * 如果您需要监控账号的结果，请使用{@link #appendAccount (String, XGIOperateCallback) appendAccount}
     *
     * @param account
     * @throws ApiException
     */
    public void appendAccount(String account) throws ApiException {
        checkInit();
        XGPushManager.appendAccount(this.context, account);
    }

    /**
     * 删除指定账号，会自动检查指定的账号在设备上是否存在
     *
     * @param account
     * @throws ApiException
     */
    public void delAccount(String account, XGIOperateCallback xgIOperateCallback) throws ApiException {
        checkInit();
        XGPushManager.delAccount(this.context, account, xgIOperateCallback);
    }

    /**
     * 删除指定账号，会自动检查指定的账号在设备上是否存在
     * 如果您需要监控账号的结果，请使用{@link #delAccount (String, XGIOperateCallback) delAccount}
     *
     * @param account
     * @throws ApiException
     */
    public void delAccount(String account) throws ApiException {
        checkInit();
        XGPushManager.delAccount(this.context, account);
    }

    /**
     * @param key      CHANNEL_ID标识注册信鸽®SDK的渠道ID
     * @param value    注册信鸽®SDK的渠道ID值,由用户自定义
     * @param registId 用户给当前token设置的标识
     */
    public void registerPush(String key, String value, int registId, String packageName, XGIOperateCallback xgIOperateCallback) throws ApiException {
        // Unlike the two shorter registerPush overloads, this one passes a channel key and value,
        // a registration id and a package name straight to the SDK, along with the callback.
        checkInit();
        XGPushManager.registerPush(this.context, key, value, registId, packageName,
                xgIOperateCallback);
    }

    /**
     * 反注册推送，每次调用unregisterPush都会收到结果回调
     */
    public void unregisterPush() throws ApiException {
        checkInit();
        XGPushManager.unregisterPush(this.context);
    }

    /**
     * 设置tag
     *
     * @param tag
     */
    public void setTag(String tag) throws ApiException {
        checkInit();
        XGPushManager.setTag(this.context, tag);
    }

    /**
     * 删除tag
     *
     * @param tag
     */
    public void deleteTag(String tag) throws ApiException {
        checkInit();
        XGPushManager.deleteTag(this.context, tag);
    }

    /**
     * 判断当前是否由 Xinge 启动页面，请在所有上报前调用此函数，避免没有恢复第三方数据
     *
     * @param activity
     * @return
     */
    public XGPushClickedResult onActivityStarted(Activity activity) throws ApiException {
        checkInit();
        // Returns the SDK's click result for the activity being started, so a caller can tell
        // whether a notification opened it. It throws instead of returning when init has not run.
        return XGPushManager.onActivityStarted(activity);
    }

    /**
     * 统计页面结束。请在所有上报后调用此函数
     *
     * @param activity
     */
    public void onActivityStoped(Activity activity) throws ApiException {
        checkInit();
        XGPushManager.onActivityStoped(activity);
    }

    /**
     * <b>此接口不能调用多次</b>
     *
     * @param style_id
     * @param xGPushNotificationBuilder
     */
    public void setPushNotificationBuilder(int style_id, XGPushNotificationBuilder xGPushNotificationBuilder) throws ApiException {
        checkInit();
        XGPushManager.setPushNotificationBuilder(this.context, style_id, xGPushNotificationBuilder);
    }

    /**
     * 在本地弹出通知栏
     *
     * @param message 本地通知栏消息对象XGLocalMessage
     * @return SDK返回的结果
     */
    public long addLocalNotification(XGLocalMessage message) throws ApiException {
        checkInit();
        // Returns the SDK's long result unchanged to the caller.
        return XGPushManager.addLocalNotification(this.context, message);
    }

    /**
     * 返回当前app的定向推送通道是否打开
     *
     * @return true表示打开，false表示关闭
     */
    public boolean isNotificationOpened() throws ApiException {
        checkInit();
        return XGPushManager.isNotificationOpened(this.context);
    }

    /**
     * 取消通知栏
     *
     * @param notificationId 要取消的的通知Id
     */
    public void cancelNotifaction(int notificationId) throws ApiException {
        checkInit();
        XGPushManager.cancelNotifaction(this.context, notificationId);
    }

    /**
     * 取消全部通知
     */
    public void cancelAllNotifaction() throws ApiException {
        checkInit();
        XGPushManager.cancelAllNotifaction(this.context);
    }

    /**
     * 获取应用当前的Token
     *
     * @return token
     */
    public String getToken() {
        // Reads the token without checkInit, so it never throws ApiException; the value comes from
        // XGPushConfig for the stored context.
        return XGPushConfig.getToken(this.context);
    }

    /**
     * 客户端开启通知状态上报功能
     *
     * @param enable
     */
    public void setReportNotificationStatusEnable(boolean enable) {
        // The config setters from here down skip checkInit. Each forwards its flag or string
        // straight to XGPushConfig with the stored context.
        XGPushConfig.setReportNotificationStatusEnable(this.context, enable);
    }

    /**
     * 客户端开启applist上报功能
     *
     * @param enable
     */
    public void setReportApplistEnable(boolean enable) {
        XGPushConfig.setReportApplistEnable(this.context, enable);
    }

    /**
     * 客户端启用其他厂商推送
     *
     * @param enable
     */
    public void enableOtherPush(boolean enable) {
        XGPushConfig.enableOtherPush(this.context, enable);
    }

    /**
     * 客户端配置小米接入APPID
     *
     * @param appId
     */
    public void setMiPushAppId(String appId) {
        XGPushConfig.setMiPushAppId(this.context, appId);
    }

    /**
     * 客户端配置小米接入Appkey
     *
     * @param appkey
     */
    public void setMiPushAppKey(String appkey) {
        XGPushConfig.setMiPushAppKey(this.context, appkey);
    }

    /**
     * 客户端配置魅族接入APPID
     *
     * @param appid
     */
    public void setMzPushAppId(String appid) {
        XGPushConfig.setMzPushAppId(this.context, appid);
    }

    /**
     * 客户端配置魅族接入Appkey
     *
     * @param appkey
     */
    public void setMzPushAppKey(String appkey) {
        XGPushConfig.setMzPushAppKey(this.context, appkey);
    }

    /**
     * 是否启用华为推送的log输出
     *
     * @param isEnable true为启用
     */
    public void setHuaweiDebug(boolean isEnable) {
        // Takes no context argument, so this call does not depend on the context stored by init.
        XGPushConfig.setHuaweiDebug(isEnable);
    }

}
