package com.bravimex.pay.center.model;

import java.io.Serializable;

/**
 * The order the pickers pay: amounts, trade numbers and channel.
 */
public class PayDetail implements Serializable {
	public String channel;
	public String payAmt;
	public String totalAm;
	public String tradeOrder;
	public String remoteip;
	public String tradeSeq;
	public String paymentInstanceCode;
	public String payTsStr;
	public String wechatId;

	@Override
	public String toString() {
		return "PayDetail{channel=" + channel + ", payAmt=" + payAmt + ", totalAm=" + totalAm
				+ ", tradeOrder=" + tradeOrder + ", remoteip=" + remoteip + ", tradeSeq=" + tradeSeq
				+ ", paymentInstanceCode=" + paymentInstanceCode + ", payTsStr=" + payTsStr
				+ ", wechatId=" + wechatId + "}";
	}
}
