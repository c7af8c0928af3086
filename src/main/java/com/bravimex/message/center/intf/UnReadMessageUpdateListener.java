package com.bravimex.message.center.intf;

/**
 * 未读消息数量变更
 */
public interface UnReadMessageUpdateListener {

    /**
     * 未读消息数量回调
     *
     * @param count
     */
    void onReceiverUnreadCount(int count);
}
