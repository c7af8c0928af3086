package com.bravimex.hub.crm.iteration.entity;

import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.util.MD5Util;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * One message of the customer timeline (type 1 purchase, 2 VIP expiry, 3 ordinary customer).
 */
@DatabaseTable(tableName = "MSTB_CRM_CUSTOMER_TIMELINE")
public class MstbCrmCustomerTimeline implements Serializable {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField()
    public String businessId;
    @DatabaseField()
    public String ownerada;
    @DatabaseField()
    public String customerBusId;
    @DatabaseField()
    public int type;
    @DatabaseField()
    public String lineTime;
    @DatabaseField()
    public int isRead;
    @DatabaseField()
    public String productName;
    @DatabaseField()
    public String productCount;
    @DatabaseField()
    public String birthday;
    @DatabaseField()
    public String address;
    @DatabaseField()
    public int status;
    @DatabaseField()
    public String md5;
    @DatabaseField()
    public String createTime;
    @DatabaseField()
    public String updateTime;

    public MstbCrmCustomerTimeline() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getOwnerada() {
        return ownerada;
    }

    public void setOwnerada(String ownerada) {
        this.ownerada = ownerada;
    }

    public String getCustomerBusId() {
        return customerBusId;
    }

    public void setCustomerBusId(String customerBusId) {
        this.customerBusId = customerBusId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLineTime() {
        return lineTime;
    }

    public void setLineTime(String lineTime) {
        this.lineTime = lineTime;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductCount() {
        return productCount;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /** MD5 of the values the server keeps, so a changed row is told from an unchanged one. */
    public String createMd5() {
        String text = "" + customerBusId + "|" + type + "|" + lineTime + "|" + isRead;
        return ComponentEngine.getInstance().getComponent(MD5Util.class).generateMD5(text);
    }

}
