/*
 * Fixed names and codes: the friend field names and the tags and group that must exist in the
 * system configuration table, plus a comma-separated list of coupon type codes.
 */
package com.bravimex.hub.crm.iteration.common;

public class Constants {
    /**
     * 系统配置表中的好友字段
     */
    public static final String[] FIELDS_ECARD_INFO = new String[]{"e卡授权", "新6%优惠券", "加入/续期优惠券", "授权使用悦享分"};
    /**
     * 系统配置表特殊标签，必须存在的标签
     */
    public static final String[] SPECIAL_TAG = new String[]{"优惠顾客", "安利微购"};
    public static final String[] SPECIAL_GROUP = new String[]{"安利之友"};
    /**
     * 优惠券类型
     */
    public static final String NEW_JOIN_COUPON_TYPE = "DA,DB,DC,DD,DE,DI";
}
