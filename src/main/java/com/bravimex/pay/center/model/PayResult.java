package com.bravimex.pay.center.model;

import com.bravimex.pay.center.component.ApiError;

/**
 * Outcome of one payment: no error means paid.
 */
public class PayResult {
	private String orderNumber;
	private ApiError error;

	public PayResult(String orderNumber, ApiError error) {
		this.orderNumber = orderNumber;
		this.error = error;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public ApiError getError() {
		return error;
	}
}
