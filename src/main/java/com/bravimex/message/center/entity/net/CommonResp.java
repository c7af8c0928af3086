/*
 * Generic network response that adds a desc text to BaseNetRespEntity.
 */
package com.bravimex.message.center.entity.net;

import com.bravimex.message.center.base.BaseNetRespEntity;

/**
 * 通用回调对象
 */
public class CommonResp extends BaseNetRespEntity {

    public String desc;


}
