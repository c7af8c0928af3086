package com.bravimex.hub.crm.iteration.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * A product of the catalogue the server sends.
 */
@DatabaseTable(tableName = "MSTB_CRM_PRODUCT")
public class PurchaseProduct implements Serializable {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField()
    public String productNo;
    @DatabaseField()
    public String productName;
    @DatabaseField()
    public String fullName;
    @DatabaseField()
    public double price;

    public PurchaseProduct() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

}
