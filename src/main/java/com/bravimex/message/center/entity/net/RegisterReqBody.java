package com.bravimex.message.center.entity.net;

/**
 * 设备注册/注销请求体
 */
public class RegisterReqBody {

    public String termOs;
    public String termModel;
    public String termToken;
}
