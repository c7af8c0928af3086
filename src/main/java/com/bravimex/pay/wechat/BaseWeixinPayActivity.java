/*
 * Receives WeChat SDK callbacks and passes payment outcomes to the WechatMethod component. On
 * creation it hands its intent to the IWXAPI held by WechatMethod, which calls back onReq or
 * onResp. For a pay response it maps the SDK error code to an ApiError, reports it under the
 * prepay id, and finishes.
 */
package com.bravimex.pay.wechat;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.bravimex.pay.center.component.ApiError;
import com.bravimex.pay.center.component.ComponentEngine;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class BaseWeixinPayActivity extends Activity implements IWXAPIEventHandler {

    protected IWXAPI iwxapi;
    protected int resultType;
    protected int errorCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WechatMethod service = ComponentEngine.getInstance().getComponent(WechatMethod.class);
        iwxapi = service.getWxapi();
        // The API object exists only after WechatMethod.pay has run. Without it, the intent is not
        // handled and no callback arrives.
        if (iwxapi != null) {
            iwxapi.handleIntent(getIntent(), this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.e(BaseWeixinPayActivity.class.getSimpleName(), "Weixin reqeust for obj");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Type and code are kept in protected fields, readable by subclasses. Only pay responses
        // finish the activity.
        resultType = baseResp.getType();
        errorCode = baseResp.errCode;
        // 支付返回
        if (resultType == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WechatMethod service = ComponentEngine.getInstance().getComponent(WechatMethod.class);
            PayResp payResp = (PayResp) baseResp;
            // Code 0 reports success with a null error, -1 a failure, -2 a user cancellation, and
            // any other code a failure. The prepay id is the key WechatMethod used to store the
            // caller's callback.
            if (errorCode == 0) {
                ApiError error = new ApiError("88888888", null);
                service.onCompleted(payResp.prepayId, null);
            } else if (errorCode == -1) {
                ApiError error = new ApiError("88888888", "支付失败");
                service.onCompleted(payResp.prepayId, error);
            } else if (errorCode == -2) {
                ApiError error = new ApiError("88888888", "用户取消支付");
                service.onCompleted(payResp.prepayId, error);
            } else {
                ApiError error = new ApiError("88888888", "支付失败");
                service.onCompleted(payResp.prepayId, error);
            }

            finish();
        }
    }

}
