/*
 * Event carrying a contact chosen from the phone book.
 */
package com.bravimex.hub.crm.phone.itera.controller.EventBusMsg;

import com.bravimex.hub.crm.iteration.contact.ContactNamePhoneBean;

/**
 * 选择通讯录联系人
 */
public class SelectPhonebookMsg {
    
    /**
     * Package-private, so classes in this package can read it without the getter.
     */
    ContactNamePhoneBean contactNamePhoneBean;

    public SelectPhonebookMsg(ContactNamePhoneBean contactNamePhoneBean) {
        this.contactNamePhoneBean = contactNamePhoneBean;
    }

    public ContactNamePhoneBean getContactNamePhoneBean() {
        return contactNamePhoneBean;
    }

    public void setContactNamePhoneBean(ContactNamePhoneBean contactNamePhoneBean) {
        this.contactNamePhoneBean = contactNamePhoneBean;
    }
    
}
