/*
 * Carries one customer-category request: an action string paired with the category object it acts
 * on, reachable both as public fields and through plain getters and setters.
 */
package com.bravimex.hub.crm.phone.entity.request;

public class CustomerCategoryRequestEntity {
    public String action;
    public CustomerCategoryEditEntity categoryObject;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public CustomerCategoryEditEntity getCategoryObject() {
        return categoryObject;
    }

    public void setCategoryObject(CustomerCategoryEditEntity categoryObject) {
        this.categoryObject = categoryObject;
    }
}
