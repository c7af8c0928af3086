/*
 * Event carrying the list of customer tags to delete.
 */
package com.bravimex.hub.crm.phone.itera.controller.EventBusMsg;

import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTag;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除标签
 */
public class DeleteTagMsg {

    /**
     * The empty list is always replaced by the constructor, so the field holds the caller's own
     * list, or null if null was passed.
     */
    private List<MstbCrmCustomerTag> mDelTags = new ArrayList<>();

    public List<MstbCrmCustomerTag> getmDelTags() {
        return mDelTags;
    }

    public void setmDelTags(List<MstbCrmCustomerTag> mDelTags) {
        this.mDelTags = mDelTags;
    }

    public DeleteTagMsg(List<MstbCrmCustomerTag> mDelTags) {
        this.mDelTags = mDelTags;
    }
}
