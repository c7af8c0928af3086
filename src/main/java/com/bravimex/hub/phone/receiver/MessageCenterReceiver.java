/*
 * Turns a tap on a push notification into navigation to a message detail page. The click callback
 * parses the notification's custom JSON and builds the detail URL from msgId. It then either hands
 * the URL to MessageService, when the app process is alive and a user is logged in, or starts the
 * login action with the URL and target userId as extras. A notification addressed to a different
 * user than the one logged in always goes through the login action. The other push callbacks are
 * left empty.
 */
package com.bravimex.hub.phone.receiver;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.bravimex.common.lib.utils.AppUtil;
import com.bravimex.hub.phone.manager.MessageCenterManager;
import com.bravimex.hub.shellsdk.Environment;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.message.center.receiver.MessageReceiver;
import com.bravimex.message.center.service.MessageService;
import com.google.gson.Gson;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.Map;

public class MessageCenterReceiver extends MessageReceiver {
    public static final String MESSAGE_ARRIVE_ACTION = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    private static final String MY_APP_PACKAGE_NAME = "com.bravimex.hub.phone";
    private Dialog dialog;

    /**
     * 在通知到达手机后，用户点击通知所回调的函数
     *
     * @param context 上下文
     * @param pushResult 推送的通知的信息
     */
    @Override
    public void onNotifactionClickedResultCallback(Context context, XGPushClickedResult pushResult) {
        if (pushResult.getCustomContent() == null) {
            return;
        }
        Gson gson = new Gson();
        // Gson parses JSON numbers in a raw Map as Double, so msgId arrives as a Double and is cut
        // down to long. A missing custom content, an empty map or a non-numeric msgId ends
        // handling with no navigation.
        Map map = gson.fromJson(pushResult.getCustomContent(), Map.class);
        if (map == null || !(map.get("msgId") instanceof Double)) {
            return;
        }
        long msgId = ((Double) map.get("msgId")).longValue();
        // The numeric id is formatted into Environment.MESSAGE_DETAIL_URL, giving the page that
        // either routing path opens.
        String url = String.format(Environment.MESSAGE_DETAIL_URL, msgId);

        String userId = "";
        if (map.containsKey("userId")) {
            // The userId value is cast to String, so the payload is expected to carry it as a JSON
            // string.
            userId = (String) map.get("userId");
        }
        // An empty target userId, or no logged-in user, skips the account comparison and falls
        // through to the normal routing below.
        if (!TextUtils.isEmpty(userId)) {
            String currentUserId = ShellSDK.getInstance().getCurrentAda();
            if (!TextUtils.isEmpty(currentUserId) && !currentUserId.equals(userId)) {
                // the app, once logged in, shows the change-user reminder (NotificationIntentManager)
                getLauncherAppIntent(context, userId, url);
                return;
            }
        }
        notificationIntent(context, userId, url);
        Log.v("onMessageClick", "onNotifactionClickedResultCallback");
    }

    /**
     * The in-app path is taken only when the package's process is alive and a login id is present.
     * Otherwise the app is started through the login action, which receives the URL as
     * redirect_url.
     */
    private void notificationIntent(Context context, String userId, String url) {
        boolean isLogin = !TextUtils.isEmpty(ShellSDK.getInstance().getCurrentAda());
        if (AppUtil.isAppAlive(context, MY_APP_PACKAGE_NAME) && isLogin) {
            MessageService.getInstance().loadPageWithData(url, Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            getLauncherAppIntent(context, userId, url);
        }
    }

    /**
     * Starts the login action in a new task, clearing activities above it. It passes a
     * notification flag, module 1, the detail URL and the target userId as extras for the activity
     * that handles that action.
     */
    private void getLauncherAppIntent(Context context, String userId, String url) {
        Intent it = new Intent();
        it.setAction("com.bravimex.hub.action.login");
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra("ms_notification_call_flag", true);
        it.putExtra("notificationModule", 1);
        it.putExtra("redirect_url", url);
        it.putExtra("userId", userId);
        context.startActivity(it);
    }

    /**
     * 在通知展示后，回调函数
     *
     * @param context 上下文
     * @param xgPushShowedResult 推送的通知的信息
     */
    @Override
    public void onNotifactionShowedResultCallback(Context context, XGPushShowedResult xgPushShowedResult) {}

    /**
     * 反注册的回调
     *
     * @param context 上下文
     * @param errorCode 错误码。0表示从云端反注册成功，其他返回码表示从云端反注册失败。
     */
    @Override
    public void onUnregisterResultCallback(Context context, int errorCode) {}

    /**
     * 为账号设置TAG的回调
     *
     * @param context 上下文
     * @param errorCode 错误码。0表示某个TAG从云端设置成功，其他返回码表示某个TAG从云端设置失败。
     */
    @Override
    public void onSetTagResultCallback(Context context, int errorCode, String tag) {}

    /**
     * 为账号删除TAG的回调
     *
     * @param context 上下文
     * @param errorCode 错误码。0表示某个TAG从云端删除成功，其他返回码表示某个TAG从云端删除失败。
     */
    @Override
    public void onDeleteTagResultCallback(Context context, int errorCode, String tag) {}

    /**
     * Left empty here: the base receiver has already stored or fetched the message before calling
     * this.
     */
    @Override
    public void onTextMessageCallback(Context context, XGPushTextMessage xgPushTextMessage) {

    }
}
