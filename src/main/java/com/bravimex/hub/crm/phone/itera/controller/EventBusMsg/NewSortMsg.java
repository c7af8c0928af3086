/*
 * Event carrying the name of a new category.
 */
package com.bravimex.hub.crm.phone.itera.controller.EventBusMsg;

/**
 * 新建分类 
 * 
 */
public class NewSortMsg {
	
	/**
	 * The "" default is always overwritten by the constructor's argument.
	 */
	String sortName = "";

	public NewSortMsg(String sortName) {
		this.sortName = sortName;
	}
	
	public void setSortName(String sortName) {
		this.sortName = sortName;
	}

	public String getSortName() {
		return sortName;
	}
}
