package com.bravimex.hub.crm.iteration.entity;

import android.content.ContentValues;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.util.MD5Util;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * A coupon of an e-card customer, as the server sends it.
 */
@DatabaseTable(tableName = "MSTB_CRM_E_CARD_CUSTOMER_COUPON_INFO")
public class Coupon implements Serializable {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField()
    public String businessId;
    @DatabaseField()
    public String ownerada;
    @DatabaseField()
    public String ada;
    @DatabaseField()
    public int couponId;
    @DatabaseField()
    public String couponName;
    @DatabaseField()
    public String couponType;
    @DatabaseField()
    public String effectiveDate;
    @DatabaseField()
    public String expireDate;
    @DatabaseField()
    public String modifiedTime;
    @DatabaseField()
    public int originalDp;
    @DatabaseField()
    public int remainDp;
    @DatabaseField()
    public int status;
    @DatabaseField()
    public String md5;
    @DatabaseField()
    public String createTime;
    @DatabaseField()
    public String updateTime;

    public Coupon() {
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

    public String getAda() {
        return ada;
    }

    public void setAda(String ada) {
        this.ada = ada;
    }

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public int getOriginalDp() {
        return originalDp;
    }

    public void setOriginalDp(int originalDp) {
        this.originalDp = originalDp;
    }

    public int getRemainDp() {
        return remainDp;
    }

    public void setRemainDp(int remainDp) {
        this.remainDp = remainDp;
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
    public String createMD5() {
        String text = "" + ada + "|" + couponId + "|" + couponType + "|" + effectiveDate + "|" + expireDate + "|" + remainDp;
        return ComponentEngine.getInstance().getComponent(MD5Util.class).generateMD5(text);
    }

    /** The persisted columns by name, for the raw inserts and updates of the transaction DAOs; an unset id is left out. */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        if (id != 0) {
            values.put("id", id);
        }
        values.put("businessId", businessId);
        values.put("ownerada", ownerada);
        values.put("ada", ada);
        values.put("couponId", couponId);
        values.put("couponName", couponName);
        values.put("couponType", couponType);
        values.put("effectiveDate", effectiveDate);
        values.put("expireDate", expireDate);
        values.put("modifiedTime", modifiedTime);
        values.put("originalDp", originalDp);
        values.put("remainDp", remainDp);
        values.put("status", status);
        values.put("md5", md5);
        values.put("createTime", createTime);
        values.put("updateTime", updateTime);
        return values;
    }

}
