package com.bravimex.hub.crm.iteration.entity;

import android.content.ContentValues;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.util.MD5Util;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * Ties a customer to a group (type 1) or a tag (type 2).
 */
@DatabaseTable(tableName = "MSTB_CRM_CUSTOMER_RELATION")
public class MstbCrmCustomerRelation implements Serializable {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField()
    public String businessId;
    @DatabaseField()
    public String ownerada;
    @DatabaseField()
    public String customerBusId;
    @DatabaseField()
    public String relateObjId;
    @DatabaseField()
    public int type;
    @DatabaseField()
    public int status;
    @DatabaseField()
    public String md5;
    @DatabaseField()
    public String createTime;
    @DatabaseField()
    public String updateTime;

    public MstbCrmCustomerRelation() {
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

    public String getRelateObjId() {
        return relateObjId;
    }

    public void setRelateObjId(String relateObjId) {
        this.relateObjId = relateObjId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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
        String text = "" + customerBusId + "|" + relateObjId + "|" + type;
        return ComponentEngine.getInstance().getComponent(MD5Util.class).generateMD5(text);
    }

    /** The persisted columns by name, for the raw inserts and updates of the transaction DAOs; an unset id is left out. */
    public ContentValues getContentValues(boolean forUpdate) {
        ContentValues values = new ContentValues();
        if (id != 0) {
            values.put("id", id);
        }
        values.put("businessId", businessId);
        values.put("ownerada", ownerada);
        values.put("customerBusId", customerBusId);
        values.put("relateObjId", relateObjId);
        values.put("type", type);
        values.put("status", status);
        values.put("md5", md5);
        values.put("createTime", createTime);
        values.put("updateTime", updateTime);
        return values;
    }

    /** A new business id for a row made on this device. */
    public String generateBusinessId() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }

}
