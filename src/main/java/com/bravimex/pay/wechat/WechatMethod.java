/*
 * Runs WeChat payments under the method name "AWX". pay parses the JSON payload into a pay
 * request, stores the callback and order number under its prepay id, and sends the request through
 * a fresh IWXAPI. onCompleted, called from BaseWeixinPayActivity, removes both entries for that id
 * and delivers the result. The IWXAPI from the latest pay is shared with that activity through
 * getWxapi.
 */
package com.bravimex.pay.wechat;

import android.app.Activity;

import com.bravimex.pay.PayMethodProtocol;
import com.bravimex.pay.center.component.ApiError;
import com.bravimex.pay.center.component.BaseComponent;
import com.bravimex.pay.center.model.PayInfo;
import com.bravimex.pay.center.model.PayResult;
import com.bravimex.pay.center.model.WechatInfo;
import com.bravimex.pay.manager.PayCompleteCallback;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class WechatMethod extends BaseComponent implements PayMethodProtocol {

    /**
     * Entries live from pay until onCompleted or the not-installed path removes them, so each
     * prepay id completes at most once.
     */
    private Map<String, PayCompleteCallback> callbackMapping = new HashMap<String, PayCompleteCallback>();

    public Map<String, String> wxMapping = new HashMap<String, String>();

    IWXAPI wxapi;

    private String appId;

    public IWXAPI getWxapi() {
        return wxapi;
    }

    public String getAppId() {
        return appId;
    }

    @Override
    public String getMethodName() {
        return "AWX";
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo, PayCompleteCallback callback) {
        // A payload Gson cannot parse, or a null payload, throws a RuntimeException before any
        // state is stored.
        PayReq req = generatePayReqeust(payInfo.getPayload());
        callbackMapping.put(req.prepayId, callback);
        wxMapping.put(req.prepayId, payInfo.getOrderNumber());
        // 判断是否有安装微信
        wxapi = WXAPIFactory.createWXAPI(activity, req.appId, false);
        if (!wxapi.isWXAppInstalled()) {
            ApiError error = new ApiError("66666666", "您还没有安装微信的客户端，请先安装。");
            // Both entries are removed before the direct callback, so the failure is reported once
            // without waiting for WeChat.
            callbackMapping.remove(req.prepayId);
            wxMapping.remove(req.prepayId);
            callback.onPayCompleted(new PayResult(payInfo.getOrderNumber(), error));
            return;
        }
        // 将该app注册到微信
        wxapi.registerApp(req.appId);
        // 调用支付
        wxapi.sendReq(req);
    }

    private boolean checkIsPaySupported(IWXAPI api) {
        if (api != null) {
            return api.getWXAppSupportAPI() >= 0x22000001;
        }
        else {
            return false;
        }
    }

    public void onCompleted(String localOrderNumber, ApiError error) {
        /**
         * 使用prepayId查询真实的orderNumber
         */
        String realOrderNumber = wxMapping.remove(localOrderNumber);
        PayResult result = new PayResult(realOrderNumber, error);
        PayCompleteCallback callback = callbackMapping.remove(localOrderNumber);
        if (callback != null) {
            callback.onPayCompleted(result);
        }
    }

    private PayReq generatePayReqeust(String payload) {
        PayReq req = new PayReq();
        try {
            Gson gson = new Gson();
            WechatInfo wechatInfo = gson.fromJson(payload, WechatInfo.class);
            req.appId = wechatInfo.appid;
            req.partnerId = wechatInfo.partnerid;
            req.prepayId = wechatInfo.prepayid;
            req.nonceStr = wechatInfo.noncestr;
            req.timeStamp = wechatInfo.timestamp;
            req.packageValue = wechatInfo.packageName;
            req.sign = wechatInfo.sign;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return req;
    }
}
