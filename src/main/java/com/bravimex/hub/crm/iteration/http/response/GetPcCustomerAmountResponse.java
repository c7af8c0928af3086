package com.bravimex.hub.crm.iteration.http.response;

/**
 * How many deleted PC customers can be restored.
 */
public class GetPcCustomerAmountResponse {
	public boolean success;
	public String message;
	public int count;
}
