/*
 * Event carrying the selected relationship star level as a string.
 */
package com.bravimex.hub.crm.phone.itera.controller.EventBusMsg;

//选择关系星级
public class SelectDegreeMsg {

	private String selectDegree;

	public String getSelectDegree() {
		return selectDegree;
	}

	public void setSelectDegree(String selectDegree) {
		this.selectDegree = selectDegree;
	}

	public SelectDegreeMsg(String selectDegree) {
		this.selectDegree = selectDegree;
	}
}
