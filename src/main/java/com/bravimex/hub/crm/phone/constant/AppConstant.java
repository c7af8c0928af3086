/*
 * Holds integer codes for customer info sections and for two tag indexes, plus an enum of share
 * targets.
 */
package com.bravimex.hub.crm.phone.constant;

public class AppConstant {

    /**
     * Each section code is a distinct single bit, so the codes can be OR-ed into one mask without
     * overlap.
     */
    public static final int TYPE_TAG = 0X0002;// 标记
    public static final int TYPE_CONTACT = 0X0004;// 联系
    public static final int TYPE_BASIC = 0X0008;// 基础信息
    public static final int TYPE_FAMILY = 0X0010;// 家庭信息
    public static final int TYPE_INTEREST = 0X0020;// 兴趣爱好
    public static final int TYPE_REMARK = 0X0040;// 备注

    public static final int INDEX_LIKE_TAG = 0x000B;
    public static final int INDEX_DISLIKE_TAG = 0x000C;

    public static enum shareType {QQ, QZone, Weibo, Wechat, WechatZone};
}
