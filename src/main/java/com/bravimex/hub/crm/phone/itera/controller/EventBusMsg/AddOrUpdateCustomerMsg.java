/*
 * Event posted after a customer is saved, telling a list screen whether it was an add and,
 * optionally, which customer was affected.
 */
package com.bravimex.hub.crm.phone.itera.controller.EventBusMsg;

/**
 * 提交新增或者修改的客户信息后需要接收这个信息到列表页面进行刷新动作
 */
public class AddOrUpdateCustomerMsg {
    
    private boolean isAdd = false;
    /**
     * Stays null when the one-argument constructor is used, so receivers must allow a missing id.
     */
    private String customerId;
    
    public AddOrUpdateCustomerMsg(boolean isAdd){
        this.isAdd = isAdd;
    }
    
    public AddOrUpdateCustomerMsg(boolean isAdd, String customerId){
        this.isAdd = isAdd;
        this.customerId = customerId;
    }
    
    public boolean isAdd(){
        return isAdd;
    }
    public void setAdd(boolean isadd){
        this.isAdd = isadd;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }


}
