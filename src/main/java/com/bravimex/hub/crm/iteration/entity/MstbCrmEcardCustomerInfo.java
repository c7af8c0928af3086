package com.bravimex.hub.crm.iteration.entity;

import android.content.ContentValues;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;
import java.util.List;

/**
 * A customer who authorised the owner on the e-card (status 2 authorised, 3 cancelled).
 */
@DatabaseTable(tableName = "MSTB_CRM_E_CARD_CUSTOMER_INFO")
public class MstbCrmEcardCustomerInfo implements Serializable {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField()
    public String ownerada;
    @DatabaseField()
    public String ada;
    @DatabaseField()
    public String name;
    @DatabaseField()
    public String namePinyin;
    @DatabaseField()
    public String nameFirstLetter;
    @DatabaseField()
    public String authExpireDate;
    @DatabaseField()
    public String expireDate;
    @DatabaseField()
    public Integer amplusPoint = 0;
    @DatabaseField()
    public Integer isAuthAmplus = 0;
    @DatabaseField()
    public int status;
    @DatabaseField()
    public int couponStatus;
    @DatabaseField()
    public int syncToCrm;
    @DatabaseField()
    public String createTime;
    @DatabaseField()
    public String updateTime;
    public List<Coupon> couponArray;

    public MstbCrmEcardCustomerInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNamePinyin() {
        return namePinyin;
    }

    public void setNamePinyin(String namePinyin) {
        this.namePinyin = namePinyin;
    }

    public String getNameFirstLetter() {
        return nameFirstLetter;
    }

    public void setNameFirstLetter(String nameFirstLetter) {
        this.nameFirstLetter = nameFirstLetter;
    }

    public String getAuthExpireDate() {
        return authExpireDate;
    }

    public void setAuthExpireDate(String authExpireDate) {
        this.authExpireDate = authExpireDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public Integer getAmplusPoint() {
        return amplusPoint;
    }

    public void setAmplusPoint(Integer amplusPoint) {
        this.amplusPoint = amplusPoint;
    }

    public Integer getIsAuthAmplus() {
        return isAuthAmplus;
    }

    public void setIsAuthAmplus(Integer isAuthAmplus) {
        this.isAuthAmplus = isAuthAmplus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCouponStatus() {
        return couponStatus;
    }

    public void setCouponStatus(int couponStatus) {
        this.couponStatus = couponStatus;
    }

    public int getSyncToCrm() {
        return syncToCrm;
    }

    public void setSyncToCrm(int syncToCrm) {
        this.syncToCrm = syncToCrm;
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

    public List<Coupon> getCouponArray() {
        return couponArray;
    }

    public void setCouponArray(List<Coupon> couponArray) {
        this.couponArray = couponArray;
    }

    /** The persisted columns by name, for the raw inserts and updates of the transaction DAOs; an unset id is left out. */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        if (id != 0) {
            values.put("id", id);
        }
        values.put("ownerada", ownerada);
        values.put("ada", ada);
        values.put("name", name);
        values.put("namePinyin", namePinyin);
        values.put("nameFirstLetter", nameFirstLetter);
        values.put("authExpireDate", authExpireDate);
        values.put("expireDate", expireDate);
        values.put("amplusPoint", amplusPoint);
        values.put("isAuthAmplus", isAuthAmplus);
        values.put("status", status);
        values.put("couponStatus", couponStatus);
        values.put("syncToCrm", syncToCrm);
        values.put("createTime", createTime);
        values.put("updateTime", updateTime);
        return values;
    }

}
