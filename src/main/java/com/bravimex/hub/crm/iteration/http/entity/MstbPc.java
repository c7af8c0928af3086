package com.bravimex.hub.crm.iteration.http.entity;

import java.io.Serializable;

/**
 * A preferential (PC) customer as the server sends it.
 */
public class MstbPc implements Serializable {
	public String businessId;
	public String ada;
	public String name;
	public String namePinyin;
	public String nameFirstLetter;
	/** The expiry as the server sends it: yyyyMMdd or yyyy-MM-dd with or without a time. */
	public String expiryDte;
	public int isImport;

	/** The expiry as yyyy-MM-dd; "" when there is none. */
	public String getExpiryDte2yyyy_MM_dd() {
		if (expiryDte == null || expiryDte.length() < 8) {
			return "";
		}
		if (expiryDte.charAt(4) == '-') {
			return expiryDte.substring(0, Math.min(10, expiryDte.length()));
		}
		return expiryDte.substring(0, 4) + "-" + expiryDte.substring(4, 6) + "-" + expiryDte.substring(6, 8);
	}
}
