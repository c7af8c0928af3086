/*
 * Request to record a restock for a product at a terminal, with a day-precision supply date and a
 * 0/1 executed flag.
 */
package com.bravimex.hub.crm.phone.entity.request;

public class PurchaseEntity {
    public String productName; //产品名称
    public String supplyDate; //补货日期，时间戳，精确到日
    public String remark; //备注。非必填项
    public String terminalId;//终端号码
    public int status; //补货状态。1：本次补货已执行。0：本次补货未执行
}
