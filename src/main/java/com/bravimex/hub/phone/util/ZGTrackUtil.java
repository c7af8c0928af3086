package com.bravimex.hub.phone.util;

import com.bravimex.common.lib.statistics.UserBehaviorEvent;

/**
 * Tracking event names. The string values are what gets recorded, so editing a value changes the
 * recorded event, not just a constant's label.
 */
public class ZGTrackUtil extends UserBehaviorEvent {

    /**
     * 第一频道 ：首页-浏览MS页面 参数名：首页
     */
    public static final String BROWSER_MAIN_PAGE_EVENT = "首页";
    /**
     * 第一频道 ：点击banner图 参数名：点击banner_首页
     */
    public static final String CLICK_WIDGET_EVENT = "点击banner_首页";
    /**
     * 第一频道 ：点击导航栏 参数名：点击导航_首页
     */
    public static final String CLICK_NAV_EVENT = "点击导航_首页";
    /**
     * 第一频道 ：弹窗- 浏览MS首页弹窗 参数名：图片
     */
    public static final String BROWSER_MS_PIC_PAGE_EVENT = "图片";
    /**
     * 第一频道 ：点击图片区域，参数名：点击图片区域
     */
    public static final String CLICK_MS_DIALOG_PIC_EVENT = "点击图片区域";
    /**
     * 第一频道 ：点击“关闭”按钮 参数名：点击图片关闭按钮
     */
    public static final String CLICK_MS_DIALOG_CLOSE_EVENT = "点击图片关闭按钮";
    /**
     * 第一频道 ：点击弹窗外区域关闭（非关闭按钮） 参数名：点击图片外区域关闭（非关闭按钮）
     */
    public static final String CLICK_MS_DIALOG_OUTSITE_EVENT = "点击图片外区域关闭（非关闭按钮）";
    /**
     * 第一频道 ：推送消息-消息提醒点击浏览事件 参数名：消息提醒查看
     */
    public static final String CLICK_MS_DIALOG_POSITIVE_BUTTON = "消息提醒查看";
    /**
     * 第一频道 ：推送消息-消息提醒点击-放弃事件 “消息提醒放弃”
     */
    public static final String CLICK_MS_DIALOG_NAGETIVE_BUTTON = "消息提醒放弃";
}
