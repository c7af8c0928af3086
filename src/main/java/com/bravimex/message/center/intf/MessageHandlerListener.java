package com.bravimex.message.center.intf;

import android.content.Context;

import com.bravimex.message.center.entity.MSOperationEntity;

/**
 * 宿主的消息处理回调
 */
public interface MessageHandlerListener {

    /**
     * 透传消息到达
     *
     * @param content 消息内容
     */
    void onMessageArrived(String content);

    /**
     * 通知栏消息点击
     *
     * @param userId 消息所属用户
     * @param msgId  消息id
     */
    void onNotificationClick(String userId, long msgId);

    /**
     * H5 中打开消息详情
     */
    void onMessageDetailClick(Context context, MSOperationEntity entity);
}
