package com.bravimex.pay.center.model;

/**
 * Body of the first captcha request of the ICBC card payment (paymentMode "1").
 */
public class ICBCRequest {
	public String cusAcctNo;
	public String phone;
	public String paymentMode;
	public String outTradeNo;
	public String payAmt;
}
