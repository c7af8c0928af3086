package com.bravimex.hub.crm.phone.itera.controller.EventBusMsg;

/**
 * 编辑分类：the new name of the group at that index of the group list.
 */
public class EditSortMsg {

	String sortName = "";
	int sortIndex;

	public EditSortMsg(String sortName, int sortIndex) {
		this.sortName = sortName;
		this.sortIndex = sortIndex;
	}

	public String getSortName() {
		return sortName;
	}

	public int getSortIndex() {
		return sortIndex;
	}
}
