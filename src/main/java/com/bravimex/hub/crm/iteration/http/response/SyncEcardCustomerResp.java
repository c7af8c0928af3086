package com.bravimex.hub.crm.iteration.http.response;

import com.bravimex.hub.crm.iteration.entity.MstbCrmEcardCustomerInfo;

import java.util.List;

/**
 * The e-card customers who authorised the owner since the last sync.
 */
public class SyncEcardCustomerResp {
	public boolean success;
	public String message;
	public String serverTime;
	public List<MstbCrmEcardCustomerInfo> ecardAuthCustomerArray;
}
