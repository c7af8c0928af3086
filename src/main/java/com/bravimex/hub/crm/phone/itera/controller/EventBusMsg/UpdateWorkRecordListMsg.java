package com.bravimex.hub.crm.phone.itera.controller.EventBusMsg;

//新增活动记录
public class UpdateWorkRecordListMsg {
    
}
