package com.bravimex.hub.crm.phone.itera.controller.EventBusMsg;

/**
 * 切换删除方式后，进入批量删除界面输入框后加上密码里面的文字
 */
public class ChangeToMassDelMsg {

}
