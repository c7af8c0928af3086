package com.bravimex.hub.crm.phone.itera.controller.EventBusMsg;

/**
 * 消息接收成功，更新客户关怀的消息总数
 *
 */
public class UpdateMsgSumMsg {
}
