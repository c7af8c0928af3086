/*
 * Event asking for the message count to be refreshed, with a flag for whether the sender is in the
 * customer detail view.
 */
package com.bravimex.hub.crm.phone.itera.controller.EventBusMsg;

/**
 * 刷新消息数量
 */
public class UpdateMsgSumMsgToCustomerDetailView {

    /**
     * Set by the constructor and changeable afterwards through setInDetailsView.
     */
    private boolean isInDetailsView;
    
    public UpdateMsgSumMsgToCustomerDetailView(boolean isInDetailsView) {
        this.isInDetailsView = isInDetailsView;
    }

    public boolean isInDetailsView() {
        return isInDetailsView;
    }

    public void setInDetailsView(boolean inDetailsView) {
        isInDetailsView = inDetailsView;
    }
}
