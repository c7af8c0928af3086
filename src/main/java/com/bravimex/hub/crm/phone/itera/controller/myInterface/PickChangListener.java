/*
 * Callback that hands a listener the text of the wheel item now selected.
 */
package com.bravimex.hub.crm.phone.itera.controller.myInterface;

/**
 * 滚轮滚动后事件
 * 
 */
public interface PickChangListener {
	void onWheelSelected(String text);
}
