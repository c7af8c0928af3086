package com.bravimex.hub.crm.phone.itera.controller.EventBusMsg;

//新增购物记录
public class AddShoppingRecordMsg {
}
