package com.bravimex.message.center.intf;

import android.content.Context;

import com.bravimex.message.center.entity.MSOperationEntity;

/**
 * 消息点击回调
 */
public interface OnMessageClickListener {

    void onMessageClick(Context context, MSOperationEntity entity);
}
