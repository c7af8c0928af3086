package com.bravimex.hub.crm.phone.itera.common;

/**
 * What the CRM screens share in the process: the language of the device.
 */
public class CrmSDK {

    private static CrmSDK instance;
    private String language;

    public static synchronized CrmSDK getInstance() {
        if (instance == null) {
            instance = new CrmSDK();
        }
        return instance;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
