/*
 * Immutable result of a payment request: a success flag plus the order number and payload that
 * PayAction passes on to PayInfo. Both strings are null when success is false.
 */
package com.bravimex.hub.crm.payment;

import java.io.Serializable;

public class PaymentInfo implements Serializable {

	private boolean success;
    
    private String orderNumber;
    
    private String payload;
    
    public PaymentInfo(boolean success, String orderNumber, String payload) {
        this.success = success;
        this.orderNumber = orderNumber;
        this.payload = payload;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getPayload() {
        return payload;
    }

}
