package com.bravimex.hub.crm.iteration.entity;

import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.util.MD5Util;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * A customer tag; isSystem 1 marks a tag that cannot be deleted.
 */
@DatabaseTable(tableName = "MSTB_CRM_CUSTOMER_TAG")
public class MstbCrmCustomerTag implements Serializable {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField()
    public String businessId;
    @DatabaseField()
    public String ownerada;
    @DatabaseField()
    public String name;
    @DatabaseField()
    public int isSystem;
    public boolean isDeleteable;
    @DatabaseField()
    public int status;
    @DatabaseField()
    public String md5;
    @DatabaseField()
    public String createTime;
    @DatabaseField()
    public String updateTime;

    public MstbCrmCustomerTag() {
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsSystem() {
        return isSystem;
    }

    public void setIsSystem(int isSystem) {
        this.isSystem = isSystem;
    }

    public boolean isIsDeleteable() {
        return isDeleteable;
    }

    public void setIsDeleteable(boolean isDeleteable) {
        this.isDeleteable = isDeleteable;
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
        String text = "" + name + "|" + isSystem;
        return ComponentEngine.getInstance().getComponent(MD5Util.class).generateMD5(text);
    }

    /** A new business id for a row made on this device. */
    public String generateBusinessId() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }

}
