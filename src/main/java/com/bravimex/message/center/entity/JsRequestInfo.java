package com.bravimex.message.center.entity;

import java.io.Serializable;

/**
 * H5 调用原生的请求：{className, funcName, parameter, callBack}，parameter 为 JSON 字符串
 */
public class JsRequestInfo implements Serializable {

    public String className;
    public String funcName;
    public String parameter;
    public String callBack;
}
