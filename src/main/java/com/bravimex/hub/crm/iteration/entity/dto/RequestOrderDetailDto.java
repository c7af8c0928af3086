package com.bravimex.hub.crm.iteration.entity.dto;

import java.io.Serializable;

/**
 * The key of one order whose lines are asked for.
 */
public class RequestOrderDetailDto implements Serializable {
    public String ada;
    public String orderNumber;
    public String orderPfx;
    public String oType;

    public RequestOrderDetailDto() {
    }

    public String getAda() {
        return ada;
    }

    public void setAda(String ada) {
        this.ada = ada;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getOrderPfx() {
        return orderPfx;
    }

    public void setOrderPfx(String orderPfx) {
        this.orderPfx = orderPfx;
    }

    public String getOType() {
        return oType;
    }

    public void setOType(String oType) {
        this.oType = oType;
    }

}
