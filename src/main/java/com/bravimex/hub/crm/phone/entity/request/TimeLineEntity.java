package com.bravimex.hub.crm.phone.entity.request;

/**
 * Holds both the picture resource ID and its path. Nothing here keeps the two consistent.
 */
public class TimeLineEntity {
    public String timeLineId; //时间轴ID
    public String customerId; //客户ID
    public String lineDate; //时间轴日期
    public String content; //时间轴内容
    public String picResourceId; //图片资源ID
    public String picPath; //图片资源路径

}
