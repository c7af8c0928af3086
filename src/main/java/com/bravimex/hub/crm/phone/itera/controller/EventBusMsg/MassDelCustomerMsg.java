package com.bravimex.hub.crm.phone.itera.controller.EventBusMsg;

/**
 * 批量删除
 *
 */
public class MassDelCustomerMsg {
}
