package com.bravimex.hub.crm.iteration.http.response;

/**
 * The answer to a restore of PC customers.
 */
public class RestorePcResponse {
	public boolean success;
	public String message;
}
