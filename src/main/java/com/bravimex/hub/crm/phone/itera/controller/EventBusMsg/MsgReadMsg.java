package com.bravimex.hub.crm.phone.itera.controller.EventBusMsg;

// 消息已读
public class MsgReadMsg {
}
