package com.bravimex.hub.crm.iteration.entity;

import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.util.MD5Util;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * One "other info" value of a customer (type 1 text, 2 date, 3 select, 4 family).
 */
@DatabaseTable(tableName = "MSTB_CRM_CUSTOMER_FIELD")
public class MstbCrmCustomerField implements Serializable {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField()
    public String businessId;
    @DatabaseField()
    public String ownerada;
    @DatabaseField()
    public String customerBusId;
    @DatabaseField()
    public int fieldId;
    @DatabaseField()
    public String fieldName;
    @DatabaseField()
    public String fieldContent;
    @DatabaseField()
    public int type;
    @DatabaseField()
    public int fieldIndex;
    public boolean isChecked;
    @DatabaseField()
    public int status;
    @DatabaseField()
    public String md5;
    @DatabaseField()
    public String createTime;
    @DatabaseField()
    public String updateTime;

    public MstbCrmCustomerField() {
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

    public int getFieldId() {
        return fieldId;
    }

    public void setFieldId(int fieldId) {
        this.fieldId = fieldId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldContent() {
        return fieldContent;
    }

    public void setFieldContent(String fieldContent) {
        this.fieldContent = fieldContent;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFieldIndex() {
        return fieldIndex;
    }

    public void setFieldIndex(int fieldIndex) {
        this.fieldIndex = fieldIndex;
    }

    public boolean isIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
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
        String text = "" + customerBusId + "|" + fieldId + "|" + fieldName + "|" + fieldContent + "|" + type + "|" + fieldIndex;
        return ComponentEngine.getInstance().getComponent(MD5Util.class).generateMD5(text);
    }

    /** A new business id for a row made on this device. */
    public String generateBusinessId() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }

}
