/*
 * Receives callbacks from the push SDK. It logs most of them, stores the client id as the push
 * token, and turns transmitted payloads into stored, displayed and reported messages. A payload is
 * parsed as JSON with an int msgPattern and a content field. Pattern 1 carries one message object,
 * and any other value carries an array of message ids to withdraw. Listeners registered on the
 * MessageService singleton are told of raw payloads and of new unread counts.
 */
package com.bravimex.message.center.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bravimex.message.center.business.MsgBusiness;
import com.bravimex.message.center.business.transaction.LoadMessageTransaction;
import com.bravimex.message.center.component.SingleInstanceEngine;
import com.bravimex.message.center.entity.MessageEntity;
import com.bravimex.message.center.intf.MessageHandlerListener;
import com.bravimex.message.center.intf.UnReadMessageUpdateListener;
import com.bravimex.message.center.manager.ConfigManager;
import com.bravimex.message.center.utils.MSNotificationHelper;
import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息服务通过次类 接收推送消息
 */


public class MSPushService extends GTIntentService {

    private static final String TAG = "MSPushService";
    private Gson gson = new Gson();


    @Override
    public void onReceiveServicePid(Context context, int i) {

        Log.d(TAG, "onReceiveServicePid -> " + i);

    }

    @Override
    public void onReceiveClientId(Context context, String s) {

        Log.d(TAG, "onReceiveClientId -> " + s);
        // The client id is saved in ConfigManager as the push token.
        SingleInstanceEngine.getInstance().getComponent(ConfigManager.class).setPushToken(s);

    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {

        byte[] payload = msg.getPayload();
         // A null or empty payload is dropped before any parsing or listener call.
         if (payload==null||payload.length==0){
             return;
         }
        // Decoded with the platform default charset, which is UTF-8 on Android.
        String data = new String(payload);
        Log.i(TAG, "onReceiveMessageData = "+data);

        LoadMessageTransaction messageTransaction = LoadMessageTransaction.getInstance(context);
        MsgBusiness numberBusiness = new MsgBusiness(context);
        ConfigManager configManager = SingleInstanceEngine.getInstance().getComponent(ConfigManager.class);

        try {

            JSONObject jsonObject  = new JSONObject(data);
            //接收透传消息
            MessageHandlerListener messageListener = MessageService.getInstance().getHandlerListener();
            // The raw string reaches the handler listener before msgPattern is read, so the
            // listener also sees withdrawal payloads and payloads whose later field reads fail.
            if (messageListener != null) {
                messageListener.onMessageArrived(data);
            }
            Log.i("message receiver ", "== "+data);
            //推送实体消息到 通知栏，并保存到本地数据库
            int Recordtype = jsonObject.getInt("msgPattern");

            // Example: {"msgPattern":1,"content":{...}} takes this branch, and content is mapped
            // onto MessageEntity, while {"msgPattern":2,"content":[5,7]} goes to the else branch
            // as ids 5 and 7.
            if (Recordtype == 1){
                Object o = jsonObject.get("content");
                MessageEntity msgEntity = new Gson().fromJson(o.toString(), MessageEntity.class);
                //保存实体消息到本地数据库
                String usid = configManager.getUserId();
                //判断当前 userid 内容 为空 ，并且 外面userid 存在
                boolean idAvailable = !TextUtils.isEmpty(usid);
                // A message without its own userId is saved under the configured user id. If
                // neither id exists, the message is not saved, yet it is still shown, counted and
                // reported below.
                if (TextUtils.isEmpty(msgEntity.userId)){
                    //更新userId
                    if (idAvailable){
                        msgEntity.userId = usid;
                        numberBusiness.create(msgEntity);
                    }
                }else {
                    // 消息中含有userid 保存
                    numberBusiness.create(msgEntity);

                }
                // 通知栏
                MSNotificationHelper.addNotificationToWindow(context, msgEntity);
                //通知 + 1
                UnReadMessageUpdateListener unReadMessageUpdateListener = MessageService.getInstance().getUnReadMessageUpdateListener();

                // Sent only when a listener was registered through MessageService.
                if (unReadMessageUpdateListener != null) {

                    unReadMessageUpdateListener.onReceiverUnreadCount(numberBusiness.queryUnReadMsgAmount());
                }
                //比对h5
                List<Long> mLIds = new ArrayList<>();
                mLIds.add(msgEntity.msgId);
                // The web page is told to refresh with the entity, and then a delivery report
                // listing only this msgId is sent.
                WebViewInterface.getInstance().remindJsRefresh(msgEntity);
                //送达
                messageTransaction.deliveryReport(mLIds,false,null);

            } else {
                //撤回移除 指定 id 消息
                Object msgIds = jsonObject.get("content");
                // content is read as a JSON array of numbers, e.g. [5,7] becomes the list [5, 7]
                // that is passed to receiverMsg.
                List<Long> longs = Arrays.asList(new Gson().fromJson(msgIds.toString(), Long[].class));
                messageTransaction.receiverMsg(longs);

            }

        } catch (JSONException e) {
            // A malformed payload or a missing field ends handling here, and steps already done,
            // such as the listener call, are not undone.
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {
        Log.i(TAG, "onReceiveOnlineState = " + b);

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        Log.i(TAG, gtCmdMessage.toString());

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {

        Log.i(TAG, "onNotificationMessageArrived msId===" + gtNotificationMessage.getMessageId());
        Log.i(TAG, "onNotificationMessageArrived Content===" + gtNotificationMessage.getContent());

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
        String content = gtNotificationMessage.getContent();
        Log.i(TAG, "onNotificationMessageClicked Content===" + content);
}

}
