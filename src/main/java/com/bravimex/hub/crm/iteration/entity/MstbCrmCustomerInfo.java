package com.bravimex.hub.crm.iteration.entity;

import android.content.ContentValues;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.util.MD5Util;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * One customer of the logged-in owner (status 1 new, 2 edited, 3 deleted, 4 synced).
 */
@DatabaseTable(tableName = "MSTB_CRM_CUSTOMER_INFO")
public class MstbCrmCustomerInfo implements Serializable {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField()
    public String businessId;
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
    public String phoneNum;
    @DatabaseField()
    public String introduce;
    @DatabaseField()
    public String expireDate;
    @DatabaseField()
    public String authExpireDate;
    @DatabaseField()
    public String amplusPointExpireDate;
    @DatabaseField()
    public String ecardSyncTime;
    @DatabaseField()
    public Integer channel = 0;
    @DatabaseField()
    public Integer amplusPoint = 0;
    @DatabaseField()
    public Integer amplusPointType = 0;
    @DatabaseField()
    public Integer isAuthAmplus = 0;
    @DatabaseField()
    public Integer syncFromEcard = 0;
    @DatabaseField()
    public Integer dstTypeCde = 0;
    @DatabaseField()
    public int status;
    @DatabaseField()
    public String md5;
    @DatabaseField()
    public String createTime;
    @DatabaseField()
    public String updateTime;
    public MstbCrmCustomerPic pic;

    public MstbCrmCustomerInfo() {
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

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getAuthExpireDate() {
        return authExpireDate;
    }

    public void setAuthExpireDate(String authExpireDate) {
        this.authExpireDate = authExpireDate;
    }

    public String getAmplusPointExpireDate() {
        return amplusPointExpireDate;
    }

    public void setAmplusPointExpireDate(String amplusPointExpireDate) {
        this.amplusPointExpireDate = amplusPointExpireDate;
    }

    public String getEcardSyncTime() {
        return ecardSyncTime;
    }

    public void setEcardSyncTime(String ecardSyncTime) {
        this.ecardSyncTime = ecardSyncTime;
    }

    public Integer getChannel() {
        return channel;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public Integer getAmplusPoint() {
        return amplusPoint;
    }

    public void setAmplusPoint(Integer amplusPoint) {
        this.amplusPoint = amplusPoint;
    }

    public Integer getAmplusPointType() {
        return amplusPointType;
    }

    public void setAmplusPointType(Integer amplusPointType) {
        this.amplusPointType = amplusPointType;
    }

    public Integer getIsAuthAmplus() {
        return isAuthAmplus;
    }

    public void setIsAuthAmplus(Integer isAuthAmplus) {
        this.isAuthAmplus = isAuthAmplus;
    }

    public Integer getSyncFromEcard() {
        return syncFromEcard;
    }

    public void setSyncFromEcard(Integer syncFromEcard) {
        this.syncFromEcard = syncFromEcard;
    }

    public Integer getDstTypeCde() {
        return dstTypeCde;
    }

    public void setDstTypeCde(Integer dstTypeCde) {
        this.dstTypeCde = dstTypeCde;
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

    public MstbCrmCustomerPic getPic() {
        return pic;
    }

    public void setPic(MstbCrmCustomerPic pic) {
        this.pic = pic;
    }

    /** MD5 of the values the server keeps, so a changed row is told from an unchanged one. */
    public String createMd5() {
        String text = "" + ada + "|" + name + "|" + namePinyin + "|" + nameFirstLetter + "|" + phoneNum + "|" + introduce + "|" + expireDate + "|" + authExpireDate + "|" + amplusPoint + "|" + isAuthAmplus + "|" + syncFromEcard + "|" + dstTypeCde + "|" + channel;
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
        values.put("ada", ada);
        values.put("name", name);
        values.put("namePinyin", namePinyin);
        values.put("nameFirstLetter", nameFirstLetter);
        values.put("phoneNum", phoneNum);
        values.put("introduce", introduce);
        values.put("expireDate", expireDate);
        values.put("authExpireDate", authExpireDate);
        values.put("amplusPointExpireDate", amplusPointExpireDate);
        values.put("ecardSyncTime", ecardSyncTime);
        values.put("channel", channel);
        values.put("amplusPoint", amplusPoint);
        values.put("amplusPointType", amplusPointType);
        values.put("isAuthAmplus", isAuthAmplus);
        values.put("syncFromEcard", syncFromEcard);
        values.put("dstTypeCde", dstTypeCde);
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
