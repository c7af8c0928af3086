/*
 * Event carrying the list of customer groups for a move.
 */
package com.bravimex.hub.crm.phone.itera.controller.EventBusMsg;

import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;

import java.util.List;

/**
 * 移动分类
 *
 */
public class MoveSortMsg {
    /**
     * Package-private and holds the list passed in, not a copy.
     */
    List<MstbCrmCustomerGroup> sorts;

    public MoveSortMsg(List<MstbCrmCustomerGroup> sorts) {
        this.sorts = sorts;
    }

    public void setSorts(List<MstbCrmCustomerGroup> sorts) {
        this.sorts = sorts;
    }

    public List<MstbCrmCustomerGroup> getSorts() {
        return sorts;
    }

}
