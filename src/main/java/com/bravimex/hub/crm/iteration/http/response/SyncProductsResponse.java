package com.bravimex.hub.crm.iteration.http.response;

import com.bravimex.hub.crm.iteration.entity.PurchaseProduct;

import java.util.List;

/**
 * The product catalogue.
 */
public class SyncProductsResponse {
	public boolean success;
	public String message;
	public List<PurchaseProduct> products;
}
