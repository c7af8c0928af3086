package com.bravimex.pay.wechat;

import android.app.Activity;

import com.bravimex.pay.PayMethodProtocol;
import com.bravimex.pay.center.component.BaseComponent;
import com.bravimex.pay.center.component.ComponentEngine;
import com.bravimex.pay.center.model.PayInfo;
import com.bravimex.pay.manager.PayCompleteCallback;

/**
 * WeChat combined payment: its payload is a WeChat pay request like a single one, so it is paid
 * through WechatMethod, where WXPayEntryActivity reports the result.
 */
public class WechatCombinePay extends BaseComponent implements PayMethodProtocol {

    @Override
    public String getMethodName() {
        return "AWC";
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo, PayCompleteCallback callback) {
        ComponentEngine.getInstance().getComponent(WechatMethod.class).pay(activity, payInfo, callback);
    }
}
