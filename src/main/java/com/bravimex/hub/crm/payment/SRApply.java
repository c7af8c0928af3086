/*
 * Holds the id, status, rsv4 and rsv7 of an SR application; SRApplyManager.pay sends these to the
 * payment service. The STATUS_ constants give status values 0 to 3, from waiting for payment to
 * payment failed, and setStatus accepts any int.
 */
package com.bravimex.hub.crm.payment;

public class SRApply {

    public long SRApplyID;
    
    public int status;
    
    public String rsv4;
    
    public String rsv7;
    /**
     * 待付款状态
     */
    public int STATUS_WAIT_PAY = 0;
    /**
     * 付款中
     */
    public static final int STATUS_DURING_PAY = 1;

    /**
     * 付款成功
     */
    public static final int STATUS_PAY_SUCCESS = 2;

    /**
     * 付款失败
     */
    public static final int STATUS_PAY_FAILURE = 3;
    
    public SRApply() {
    }

    public long getSRApplyID() {
        return SRApplyID;
    }

    public void setSRApplyID(long sRApplyID) {
        SRApplyID = sRApplyID;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public String getRsv4() {
        return rsv4;
    }

    public void setRsv4(String rsv4) {
        this.rsv4 = rsv4;
    }

    public String getRsv7() {
        return rsv7;
    }

    public void setRsv7(String rsv7) {
        this.rsv7 = rsv7;
    }
    
    
}
