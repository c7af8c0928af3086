package com.bravimex.hub.crm.phone.itera.controller.EventBusMsg;

/**
 * 通过泡泡图新建分类
 *
 */
public class NewSortBySelectViewMsg {
}
