/*
 * Carries request parameters for message queries: a last-message anchor, a count, a template type,
 * and single or multiple message ids.
 */
package com.bravimex.message.center.entity;

import com.bravimex.message.center.base.BaseEntity;

import java.util.List;

public class ParameterBean extends BaseEntity {

    public long lastMsgId;
    public int count;//获取消息数
    public String templateTypeId;//获取消息模板ID分类
    public long msgId;
    public List<Long> msgIdArr;//消息ID数组
}
