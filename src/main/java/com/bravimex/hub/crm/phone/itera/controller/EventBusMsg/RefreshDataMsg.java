package com.bravimex.hub.crm.phone.itera.controller.EventBusMsg;

/**
 * 刷新数据
 *
 */
public class RefreshDataMsg {
	
}
