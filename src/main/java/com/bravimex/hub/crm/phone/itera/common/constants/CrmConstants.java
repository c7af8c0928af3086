/*
 * Holds the app's shared constants: Y/N flag strings, sort mode codes, a coupon type, a family
 * relation list, three custom field ids, date patterns and preference key names.
 */
package com.bravimex.hub.crm.phone.itera.common.constants;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 常量类
 */
public class CrmConstants {
    public static final String Y = "Y";
    public static final String N = "N";

    /**
     * Sort mode codes run from 0 to 5, one code per sort order.
     */
    public static final int SORT_BY_FIRST_LETTER = 0;
    public static final int SORT_BY_EXPORT_DATE = 1;
    public static final int SORT_BY_RENEWAL_COUPON_EXPORT_DATE = 2;
    public static final int SORT_BY_SIX_PERCENT_COUPON_EXPORT_DATE = 3;
    public static final int SORT_BY_SHARE_SCORE_LOW_TO_HIGH = 4;

    //健康分享分数由高到低排列
    public static final int SORT_BY_SHARE_SCORE_HIGH_TO_LOW = 5;

    /**
     * Shares the value 5 with SORT_BY_SHARE_SCORE_HIGH_TO_LOW but belongs to a separate set of
     * coupon types, so the two must not be compared with each other.
     */
    public static final int NEW_JOIN_COUPON_TYPE = 5;
    public static final String SIX_PERCENT_COUPON_TYPE = "";

    /**
     * The reference is final but the ArrayList itself can be changed, and any change is seen by
     * every user of this list.
     */
    public static final ArrayList<String> familys = new ArrayList<>
            (Arrays.asList("父亲", "母亲", "女儿", "儿子", "妻子", "丈夫", "兄弟", "姐妹"));


    //自定义字段id
    public static final int SELF_DEFINE_FIELD_ONE_ID = 0x1e;
    public static final int SELF_DEFINE_FIELD_TWO_ID = 0x1f;
    public static final int SELF_DEFINE_FIELD_THREE_ID = 0x20;

    /**
     * Patterns use SimpleDateFormat syntax, from date only up to seconds.
     */
    public static final String YYYYMMDD = "yyyy-MM-dd";
    public static final String YYYYMMDDHHMM = "yyyy-MM-dd HH:mm";
    public static final String YYYYMMDDHHMMSS = "yyyy-MM-dd HH:mm:ss";

    //SharedPreferences名字
    public static final String sharedPreferences_name = "crm_sharedPreferences_name";

    //切换model
    public static final String SWITCH_MODEL = "switch_model";
    //切换key
    public static final String SWITCH_KEY ="switch_key";

    //crmkey储存
    public static final String CRM_WEB_ACTIVITY_STACK_KEY = "crm_web_activities_stack";

}
