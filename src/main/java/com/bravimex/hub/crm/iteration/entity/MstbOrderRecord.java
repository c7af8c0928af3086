package com.bravimex.hub.crm.iteration.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * An order of a PC customer, as the order service sends it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MstbOrderRecord implements Serializable {
    public String orderNum;
    public String orderNumFull;
    public String orderPfx3;
    public String oType;
    public String date;
    public String channel;
    public String orderOriginalPrice;
    public boolean isExist;

    public MstbOrderRecord() {
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getOrderNumFull() {
        return orderNumFull;
    }

    public void setOrderNumFull(String orderNumFull) {
        this.orderNumFull = orderNumFull;
    }

    public String getOrderPfx3() {
        return orderPfx3;
    }

    public void setOrderPfx3(String orderPfx3) {
        this.orderPfx3 = orderPfx3;
    }

    public String getOType() {
        return oType;
    }

    public void setOType(String oType) {
        this.oType = oType;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getOrderOriginalPrice() {
        return orderOriginalPrice;
    }

    public void setOrderOriginalPrice(String orderOriginalPrice) {
        this.orderOriginalPrice = orderOriginalPrice;
    }

    public boolean isIsExist() {
        return isExist;
    }

    public void setIsExist(boolean isExist) {
        this.isExist = isExist;
    }

}
