package com.bravimex.hub.crm.phone.itera.controller.EventBusMsg;

/**
 * 点击删除后需要回到刚刚进入此操作的界面的操作类型： 1.由列表直接进入此操作 2.由分析界面的关怀提醒进入此操作
 */
public class BackCustomerListFromDelCustomersMsg {

}
