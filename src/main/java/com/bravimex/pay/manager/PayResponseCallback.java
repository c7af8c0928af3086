package com.bravimex.pay.manager;

/**
 * Told the payload the server gave for the chosen method, before the payment starts.
 */
public interface PayResponseCallback {

	void onGetPayResponse(String payload);
}
