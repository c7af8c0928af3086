package com.bravimex.pay.center.model;

/**
 * Body of the payload request (payment.json) for one chosen method.
 */
public class BaseRequestEntity {
	public String channel;
	public String overdueTsStr;
	public String payAmt;
	public String paymentInstanceCode;
	public String paymentPlatform;
	public String payTsStr;
	public String remoteip;
	public String paymentTradeNo;
	public String tradeDist;
	public String totalAmt;
}
