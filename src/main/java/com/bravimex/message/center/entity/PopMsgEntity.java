/*
 * Describes a pop-up message, with its id and type, a show flag, image URLs for pad and phone,
 * title and content, optional buttons and a click-through URL.
 */
package com.bravimex.message.center.entity;

import java.util.List;

/**
 * 弹窗对象
 */
public class PopMsgEntity {


    public String popId;
    /**
     * 弹窗类型
     */
    public int popType;
    public boolean isPop;
    /**
     * 图片弹窗的图片Url
     */
    public String imageUrl;

    /**
     * 对于pad的图片
     */
    public String padImageUrl;

    /**
     * 对于phone的图片
     */
    public String phoneImageUrl;

    public String popTitle;
    public String popContent;

    /**
     * 是否显示按钮
     */
    public boolean isShowButtons;
    public List<DialogButton> buttons;

    /**
     * 点击事件跳转的url
     */
    public String url;

}
