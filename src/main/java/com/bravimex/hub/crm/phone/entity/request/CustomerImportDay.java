/*
 * Holds one customer's entry for a day: id, name, image, gender, the text both as one string and
 * as a list, a date, and an isMenorilDay value with its menorilID. Every field is private and
 * reached only through its own getter and setter. The class checks nothing, so reference fields
 * stay null until set and isMenorilDay starts at 0.
 */
package com.bravimex.hub.crm.phone.entity.request;

import java.util.Date;
import java.util.List;

public class CustomerImportDay {
    private String customerId;
    private String contentStr;
    private String customerName;
    private String srcImg;
    /**
     * contentStr and contentArray are set separately; nothing here keeps the list in step with the
     * single string.
     */
    private List<String> contentArray;
    /**
     * An int rather than a boolean, so any number can be stored; the class does not limit it to 0
     * or 1.
     */
    private int isMenorilDay;
    private String menorilID;
    /**
     * java.util.Date is mutable and the setter keeps the caller's object, so later changes to that
     * Date show through getDateTime.
     */
    private Date dateTime;
    private String gender;

    public String getCustomerId() {
        return customerId;
    }

    public String getSrcImg() {
        return srcImg;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getContentStr() {
        return contentStr;
    }

    public void setContentStr(String contentStr) {
        this.contentStr = contentStr;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public List<String> getContentArray() {
        return contentArray;
    }

    public void setContentArray(List<String> contentArray) {
        this.contentArray = contentArray;
    }

    public int getIsMenorilDay() {
        return isMenorilDay;
    }

    public void setIsMenorilDay(int isMenorilDay) {
        this.isMenorilDay = isMenorilDay;
    }

    public String getMenorilID() {
        return menorilID;
    }

    public void setMenorilID(String menorilID) {
        this.menorilID = menorilID;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setSrcImg(String srcImg) {
        this.srcImg = srcImg;
    }
}
