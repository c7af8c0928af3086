package com.bravimex.hub.crm.iteration.entity.dto;

import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;

import java.io.Serializable;

/**
 * The result of saving phonebook contacts as customers.
 */
public class ContactNamePhoneResultDto implements Serializable {
    public int successNum;
    public int failNum;
    public MstbCrmCustomerInfo mstbCrmCustomerInfo;

    public ContactNamePhoneResultDto() {
    }

    public int getSuccessNum() {
        return successNum;
    }

    public void setSuccessNum(int successNum) {
        this.successNum = successNum;
    }

    public int getFailNum() {
        return failNum;
    }

    public void setFailNum(int failNum) {
        this.failNum = failNum;
    }

    public MstbCrmCustomerInfo getMstbCrmCustomerInfo() {
        return mstbCrmCustomerInfo;
    }

    public void setMstbCrmCustomerInfo(MstbCrmCustomerInfo mstbCrmCustomerInfo) {
        this.mstbCrmCustomerInfo = mstbCrmCustomerInfo;
    }

}
