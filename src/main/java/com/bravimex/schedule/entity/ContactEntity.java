package com.bravimex.schedule.entity;

/**
 * A CRM customer as the relate-customer list shows it.
 */
public class ContactEntity {

    private String name;
    private String ada;
    private String businessId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAda() {
        return ada;
    }

    public void setAda(String ada) {
        this.ada = ada;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }
}
