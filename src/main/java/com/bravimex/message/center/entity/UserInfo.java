package com.bravimex.message.center.entity;

import com.bravimex.message.center.base.BaseEntity;

/**
 * 用户信息
 */
public class UserInfo extends BaseEntity {

    public String ada;
    public String bravimexId;
}
