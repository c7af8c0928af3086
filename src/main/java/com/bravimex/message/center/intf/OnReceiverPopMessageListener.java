package com.bravimex.message.center.intf;

import com.bravimex.message.center.entity.PopMsgEntity;

/**
 * 弹窗消息回调
 */
public interface OnReceiverPopMessageListener {

    void popMessage(PopMsgEntity entity);
}
