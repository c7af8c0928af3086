package com.bravimex.schedule.entity;

import java.util.Date;

/**
 * Sync fingerprint of one schedule or finished record (table MSTB_SYNC_MD5): the MD5 of its JSON and
 * the time of the last change.
 */
public class Md5Entity {

    private Long id;
    private String ada;
    private String businessId;
    private String businessType;
    private String md5;
    private Date opTime;

    public Md5Entity() {
    }

    public Md5Entity(Long id, String ada, String businessId, String businessType, String md5, Date opTime) {
        this.id = id;
        this.ada = ada;
        this.businessId = businessId;
        this.businessType = businessType;
        this.md5 = md5;
        this.opTime = opTime;
    }

    public Md5Entity(String businessId, String ada, String md5, String businessType, Date opTime) {
        this.businessId = businessId;
        this.ada = ada;
        this.md5 = md5;
        this.businessType = businessType;
        this.opTime = opTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAda() {
        return ada;
    }

    public void setAda(String ada) {
        this.ada = ada;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public Date getOpTime() {
        return opTime;
    }

    public void setOpTime(Date opTime) {
        this.opTime = opTime;
    }

    @Override
    public String toString() {
        return "Md5Entity{id=" + id + ", ada=" + ada + ", businessId=" + businessId + ", businessType=" + businessType
                + ", md5=" + md5 + ", opTime=" + opTime + '}';
    }
}
