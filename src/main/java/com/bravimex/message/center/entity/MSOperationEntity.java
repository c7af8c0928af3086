package com.bravimex.message.center.entity;

import com.bravimex.message.center.base.BaseEntity;

/**
 * 处理消息点击操作
 */
public class MSOperationEntity extends BaseEntity {

    /**
     * 消息数据类型
     */
    public int type;

    /**
     * 提供给native，消息体域名变更H5组合的完整url（后缀需要用户自己拼接）
     */
    public String url;


    /**
     * 决定native跳转是否隐藏导航栏
     */
    public int hiddenNavigationBar = 1;

    /**
     * 消息内容为完整的内容体，字段备用
     */
    public String extraData;

}
