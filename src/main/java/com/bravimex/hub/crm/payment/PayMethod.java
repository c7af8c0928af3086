/*
 * Maps each payment method to its service code: UNION sends H and ALIPAY sends O.
 */
package com.bravimex.hub.crm.payment;

public enum PayMethod {
    
    
    UNION("H"),
    ALIPAY("O");
    
    private String code;
    
    private PayMethod(String code) {
        this.code = code;
    }
    
    public String getCode() {
        return code;
    }
}
