package com.bravimex.hub.crm.iteration.entity.dto;

import com.bravimex.hub.crm.iteration.entity.MstbProduct;

import java.io.Serializable;
import java.util.List;

/**
 * The lines of one order.
 */
public class OrderDetailsDto implements Serializable {
    public String orderNumber;
    public List<MstbProduct> orderLine;

    public OrderDetailsDto() {
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public List<MstbProduct> getOrderLine() {
        return orderLine;
    }

    public void setOrderLine(List<MstbProduct> orderLine) {
        this.orderLine = orderLine;
    }

}
