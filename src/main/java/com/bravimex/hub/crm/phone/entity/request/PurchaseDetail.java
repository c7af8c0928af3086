/*
 * One purchase record: supply and purchase dates as day-precision timestamp strings, the terminal,
 * a purchase count and two 0/1 flags.
 */
package com.bravimex.hub.crm.phone.entity.request;

public class PurchaseDetail {
    public String purchaseRecordID;
    public String supplyDate; //补货日期，时间戳，精确到日
    public String purchaseDate;//购买日期，时间戳，精确到日
    public String terminalId;//终端号码
    public int status; //补货状态。1：本次补货已执行。0：本次补货未执行
    public int employStatus; //是否使用（没有为0.有则为1）
    public int purchaseCount; //购买数量
}
