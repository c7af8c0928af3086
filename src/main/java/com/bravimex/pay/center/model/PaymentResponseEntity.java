package com.bravimex.pay.center.model;

/**
 * Reply of the pay-center server: success with data (the payload), or an error code and message.
 */
public class PaymentResponseEntity {
	public boolean success;
	public String data;
	public String errorCode;
	public String errorMsg;

	@Override
	public String toString() {
		return "PaymentResponseEntity{success=" + success + ", data=" + data + ", errorCode="
				+ errorCode + ", errorMsg=" + errorMsg + "}";
	}
}
