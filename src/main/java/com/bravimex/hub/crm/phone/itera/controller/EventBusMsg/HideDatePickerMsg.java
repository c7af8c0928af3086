package com.bravimex.hub.crm.phone.itera.controller.EventBusMsg;

/**
 * 隐藏日期选择器
 *
 */
public class HideDatePickerMsg {
	
}
