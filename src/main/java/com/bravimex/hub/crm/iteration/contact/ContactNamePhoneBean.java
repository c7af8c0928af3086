package com.bravimex.hub.crm.iteration.contact;

import java.io.Serializable;

/**
 * One phonebook contact: name, number, the first letter of its pinyin, and whether the number
 * already belongs to a CRM customer.
 */
public class ContactNamePhoneBean implements Serializable {
    public String displayName;
    public String number;
    public String pinyinFirst;
    public String birthday;
    public boolean isCustomerPhone;
    public boolean isChecked;
}
