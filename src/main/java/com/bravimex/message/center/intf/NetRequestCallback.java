package com.bravimex.message.center.intf;

/**
 * RXJava 的包装接口回调封装
 */
public interface NetRequestCallback<T> {

    /**
     * 请求成功
     *
     * @param response
     */
    void success(T response);

    /**
     * 请求失败
     *
     * @param errorMsg 失败信息
     */
    void failed(String errorMsg);
}
