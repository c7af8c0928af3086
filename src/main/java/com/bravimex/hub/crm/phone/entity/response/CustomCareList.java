/*
 * One customer's row in a care list: image, gender, name, id, an interval in days, the terminal id
 * of the interaction and a list of CustomCareInfo fields. All state is private behind getters and
 * setters.
 */
package com.bravimex.hub.crm.phone.entity.response;

import java.util.List;

public class CustomCareList {
    private String customerImage;
    private String gender;
    private String customerName;
    private String customerId;
    /**
     * A boxed Integer, so unlike an int it can be null; it stays null until set and
     * getIntervaldays returns that null unchanged.
     */
    private Integer intervaldays;
    private String customerInteractiveTerminalId;
    private List<CustomCareInfo> contactInfoList;

    public String getCustomerInteractiveTerminalId() {
        return customerInteractiveTerminalId;
    }

    public void setCustomerInteractiveTerminalId(String customerInteractiveTerminalId) {
        this.customerInteractiveTerminalId = customerInteractiveTerminalId;
    }

    public String getCustomerImage() {
        return customerImage;
    }

    public void setCustomerImage(String customerImage) {
        this.customerImage = customerImage;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * The accessor names differ from the field: getCustomName and setCustomName read and write
     * customerName.
     */
    public String getCustomName() {
        return customerName;
    }

    public void setCustomName(String customerName) {
        this.customerName = customerName;
    }

    /**
     * getCustomId and setCustomId likewise read and write customerId.
     */
    public String getCustomId() {
        return customerId;
    }

    public void setCustomId(String customerId) {
        this.customerId = customerId;
    }

    public Integer getIntervaldays() {
        return intervaldays;
    }

    public void setIntervaldays(Integer intervaldays) {
        this.intervaldays = intervaldays;
    }

    /**
     * getCustomCareInfo and setCustomCareInfo read and write contactInfoList, storing and
     * returning the caller's list reference, so edits to that list show up here.
     */
    public List<CustomCareInfo> getCustomCareInfo() {
        return contactInfoList;
    }

    public void setCustomCareInfo(List<CustomCareInfo> contactInfoList) {
        this.contactInfoList = contactInfoList;
    }
}
