package com.bravimex.hub.crm.iteration.http.response;

import com.bravimex.hub.crm.iteration.http.entity.MstbPc;

import java.util.List;

/**
 * The PC customers deleted on the server.
 */
public class SyncPreferentialCustomersResponse {
	public boolean success;
	public String message;
	public List<MstbPc> jsonCustomer;
}
