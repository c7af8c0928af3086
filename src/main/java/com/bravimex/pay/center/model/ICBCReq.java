/*
 * Mutable holder of five public string fields, sent as the body of ICBC follow-up requests.
 */
package com.bravimex.pay.center.model;

public class ICBCReq {
    public String OrderNo;
    public String Password;
    public String PaySerialNo;
    public String SSTime;
    public String paymentMode;
}
