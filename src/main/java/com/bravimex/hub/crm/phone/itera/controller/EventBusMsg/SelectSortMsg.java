/*
 * Event carrying the customer groups chosen, possibly after a new one was created.
 */
package com.bravimex.hub.crm.phone.itera.controller.EventBusMsg;

import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;

import java.util.List;

/**
 * 选择(后新建)分类
 * 
 * 
 */
public class SelectSortMsg {
	
	List<MstbCrmCustomerGroup> customerGroups;

	public SelectSortMsg(List<MstbCrmCustomerGroup> customerGroups) {
		this.customerGroups = customerGroups;
	}

	/**
	 * Named for sort names, but this accessor and getSortNames set and return the group list
	 * itself.
	 */
	public void setSortNames(List<MstbCrmCustomerGroup> customerGroups) {
		this.customerGroups = customerGroups;
	}

	public List<MstbCrmCustomerGroup> getSortNames() {
		return customerGroups;
	}
	
}
