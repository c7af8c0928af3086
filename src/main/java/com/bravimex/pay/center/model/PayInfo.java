package com.bravimex.pay.center.model;

/**
 * One payment to make: method code, order number and the payload for the provider.
 */
public class PayInfo {
	private String method;
	private String orderNumber;
	private String payload;

	public PayInfo(String method, String orderNumber, String payload) {
		this.method = method;
		this.orderNumber = orderNumber;
		this.payload = payload;
	}

	public String getMethod() {
		return method;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public String getPayload() {
		return payload;
	}
}
