/*
 * Event carrying the meeting method chosen in a form.
 */
package com.bravimex.hub.crm.phone.itera.controller.EventBusMsg;

/**
 * 选择面谈方式的表单
 */
public class SelectMeetingWayMsg {

	private String selectMeetingWay;

	/**
	 * The getter and setter end in "Msg" but read and write the chosen method string.
	 */
	public String getSelectMeetingWayMsg() {
		return selectMeetingWay;
	}

	public void setSelectMeetingWayMsg(String selectMeetingWay) {
		this.selectMeetingWay = selectMeetingWay;
	}

	public SelectMeetingWayMsg(String selectMeetingWay) {
		this.selectMeetingWay = selectMeetingWay;
	}
}
