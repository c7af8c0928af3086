/*
 * Event carrying one purchase product selected by the user.
 */
package com.bravimex.hub.crm.phone.itera.controller.EventBusMsg;

import com.bravimex.hub.crm.iteration.entity.PurchaseProduct;

public class SelectProductMsg {
    
    /**
     * Holds the reference passed in, so later changes to that product are visible to receivers.
     */
    private PurchaseProduct purchaseProduct;

    public SelectProductMsg(PurchaseProduct purchaseProduct) {
        this.purchaseProduct = purchaseProduct;
    }

    public PurchaseProduct getPurchaseProduct() {
        return purchaseProduct;
    }

    public void setPurchaseProduct(PurchaseProduct purchaseProduct) {
        this.purchaseProduct = purchaseProduct;
    }
}
