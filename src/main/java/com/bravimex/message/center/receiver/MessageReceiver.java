/*
 * Base receiver for XG push events that forwards each SDK callback to an abstract Callback method
 * for subclasses. Text messages are handled here first. Their custom JSON either carries a full
 * message, which is stored, announced to the web view and acknowledged with a delivery report, or
 * a list of message ids, which is handed to LoadMessageTransaction. The subclass callback runs
 * after that, including after a caught JSONException. Registration results are not forwarded.
 */
package com.bravimex.message.center.receiver;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bravimex.message.center.business.MsgBusiness;
import com.bravimex.message.center.business.transaction.LoadMessageTransaction;
import com.bravimex.message.center.component.SingleInstanceEngine;
import com.bravimex.message.center.entity.MessageEntity;
import com.bravimex.message.center.manager.ActivityManager;
import com.bravimex.message.center.manager.ConfigManager;
import com.bravimex.message.center.service.WebViewInterface;
import com.google.gson.Gson;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageReceiver extends XGPushBaseReceiver {

    @Override
    public void onUnregisterResult(Context context, int i) {
        onUnregisterResultCallback(context, i);
    }

    @Override
    public void onSetTagResult(Context context, int i, String s) {
        onSetTagResultCallback(context, i, s);
    }

    @Override
    public void onDeleteTagResult(Context context, int i, String s) {
        onDeleteTagResultCallback(context, i, s);
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        // The transaction, business and config manager are all obtained before parsing; the config
        // manager supplies the fallback user id for stored messages.
        LoadMessageTransaction transaction = LoadMessageTransaction.getInstance(context);
        MsgBusiness business = new MsgBusiness(context);
        ActivityManager activityManager = SingleInstanceEngine.getInstance().getComponent(ActivityManager.class);
        ConfigManager configManager = SingleInstanceEngine.getInstance().getComponent(ConfigManager.class);
        // 获取消息内容
        xgPushTextMessage.getTitle();
        xgPushTextMessage.getContent();
        String customContent = xgPushTextMessage.getCustomContent();
        try {
            // Content that is not valid JSON throws JSONException here, which skips both branches
            // but still reaches onTextMessageCallback below.
            JSONObject jsonObject = new JSONObject(customContent);
            Log.i("message receiver ", "== " + customContent);
            // A msgPattern of 1 means content holds a whole message; any other value, for example
            // 2, is read as an array of ids. A missing msgPattern throws JSONException.
            int msgPattern = jsonObject.getInt("msgPattern");
            if (msgPattern == 1) {
                Object contentObj = jsonObject.get("content");

                Gson gson = new Gson();
                // content is turned back into text with toString and parsed by Gson, so here it is
                // a JSON object mapped onto MessageEntity.
                MessageEntity messageEntity = gson.fromJson(contentObj.toString(), MessageEntity.class);
                String userId = configManager.getUserId();
                // A message without its own userId is stored under the user id held by
                // ConfigManager.
                if (TextUtils.isEmpty(messageEntity.userId)) {
                    messageEntity.userId = userId;
                }
                // The message is stored before the web view is told to refresh and before the
                // delivery report goes out. That report's list holds only this one msgId.
                business.create(messageEntity);
                List<Long> reports = new ArrayList<>();
                reports.add(messageEntity.msgId);

                WebViewInterface.getInstance().remindJsRefresh(messageEntity);
                transaction.deliveryReport(reports, false, null);
            } else {
                // 收新消息的id列表
                Object contentObj = jsonObject.get("content");

                Gson gson = new Gson();
                // For example, content [3,5] yields ids 3 and 5, which are passed to receiverMsg
                // as a fixed-size list.
                Long[] messageIds = gson.fromJson(contentObj.toString(), Long[].class);
                transaction.receiverMsg(Arrays.asList(messageIds));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        onTextMessageCallback(context, xgPushTextMessage);
    }

    /**
     * Registration results stop here; no abstract callback exists for them.
     */
    @Override
    public void onRegisterResult(Context context, int i, XGPushRegisterResult xgPushRegisterResult) {
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {
        onNotifactionClickedResultCallback(context, xgPushClickedResult);
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {
        onNotifactionShowedResultCallback(context, xgPushShowedResult);
    }

    /**
     * Subclass hooks, each called from the matching override above with the same arguments. The
     * text-message hook runs only after the base handling.
     */
    public abstract void onTextMessageCallback(Context context, XGPushTextMessage xgPushTextMessage);

    public abstract void onNotifactionClickedResultCallback(Context context, XGPushClickedResult xgPushClickedResult);

    public abstract void onNotifactionShowedResultCallback(Context context, XGPushShowedResult xgPushShowedResult);

    public abstract void onUnregisterResultCallback(Context context, int i);


    public abstract void onSetTagResultCallback(Context context, int i, String s);


    public abstract void onDeleteTagResultCallback(Context context, int i, String s);
}
