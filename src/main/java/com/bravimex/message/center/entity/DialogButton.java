package com.bravimex.message.center.entity;

/**
 * 弹窗按钮
 */
public class DialogButton {

    /**
     * 按钮文字
     */
    public String bText;

    /**
     * 点击跳转的url
     */
    public String bUrl;
}
