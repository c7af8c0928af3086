/*
 * Event carrying a list of selected customer tags.
 */
package com.bravimex.hub.crm.phone.itera.controller.EventBusMsg;

import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTag;

import java.util.List;

/**
 * 选择标签
 * 
 * 
 *
 */
public class SelectTagMsg {
	
	/**
	 * Package-private; holds the caller's list, not a copy.
	 */
	List<MstbCrmCustomerTag> tags;

	public SelectTagMsg(List<MstbCrmCustomerTag> tags) {
		this.tags = tags;
	}

	public void setTags(List<MstbCrmCustomerTag> tags) {
		this.tags = tags;
	}

	public List<MstbCrmCustomerTag> getTags() {
		return tags;
	}
	
}
