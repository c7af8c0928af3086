package com.bravimex.pay.center.model;

/**
 * One row of the pickers: method code, name and icon.
 */
public class PaymentEntity {
	public String payCode;
	public String name;
	public int icon;
}
