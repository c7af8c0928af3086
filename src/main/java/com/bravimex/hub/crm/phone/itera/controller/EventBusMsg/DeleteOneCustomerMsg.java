package com.bravimex.hub.crm.phone.itera.controller.EventBusMsg;

/**
 * 删除一个客户后 但是还有剩余客户 需要删除这个客户并加载下一个客户
 */
public class DeleteOneCustomerMsg {
}
