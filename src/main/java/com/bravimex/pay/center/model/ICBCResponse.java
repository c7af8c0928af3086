package com.bravimex.pay.center.model;

/**
 * Reply of the ICBC card-payment service; Result "1" means done.
 */
public class ICBCResponse {
	public String OrderNo;
	public String PaySerialNo;
	public String SSTime;
	public String Result;
	public String RetMsg;
}
