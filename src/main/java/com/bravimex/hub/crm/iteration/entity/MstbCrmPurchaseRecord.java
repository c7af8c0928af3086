package com.bravimex.hub.crm.iteration.entity;

import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.util.MD5Util;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * A shopping record of a customer (dstTypeCde 1 entered or imported here).
 */
@DatabaseTable(tableName = "MSTB_CRM_PURCHASE_RECORD")
public class MstbCrmPurchaseRecord implements Serializable {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField()
    public String businessId;
    @DatabaseField()
    public String ownerada;
    @DatabaseField()
    public String customerBusId;
    @DatabaseField()
    public String productNo;
    @DatabaseField()
    public String productName;
    @DatabaseField()
    public String price;
    @DatabaseField()
    public int purchaseCount;
    @DatabaseField()
    public String purchaseDate;
    @DatabaseField()
    public int dstTypeCde;
    @DatabaseField()
    public String orderNo;
    @DatabaseField()
    public int status;
    @DatabaseField()
    public String md5;
    @DatabaseField()
    public String createTime;
    @DatabaseField()
    public String updateTime;

    public MstbCrmPurchaseRecord() {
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

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getPurchaseCount() {
        return purchaseCount;
    }

    public void setPurchaseCount(int purchaseCount) {
        this.purchaseCount = purchaseCount;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public int getDstTypeCde() {
        return dstTypeCde;
    }

    public void setDstTypeCde(int dstTypeCde) {
        this.dstTypeCde = dstTypeCde;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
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
        String text = "" + customerBusId + "|" + productNo + "|" + productName + "|" + price + "|" + purchaseCount + "|" + purchaseDate + "|" + orderNo;
        return ComponentEngine.getInstance().getComponent(MD5Util.class).generateMD5(text);
    }

    /** A new business id for a row made on this device. */
    public String generateBusinessId() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }

}
