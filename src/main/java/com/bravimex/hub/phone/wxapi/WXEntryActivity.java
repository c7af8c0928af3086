package com.bravimex.hub.phone.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.bravimex.hub.crm.phone.wechat.Result;
import com.bravimex.hub.crm.phone.wechat.WechatManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat SDK callback entry. Each response goes to the callback registered in WechatManager for
 * its type, then the activity finishes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    protected int resultType;
    protected int errorCode;
    private IWXAPI iwxapi;
    private WechatManager wechatManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wechatManager = WechatManager.getInstance();
        // iwxapi is null for every new instance, so each created activity handles its launching
        // intent exactly once.
        if (iwxapi == null) {
            iwxapi = wechatManager.getIwxapi();
            iwxapi.handleIntent(getIntent(), this);
        }
    }

    //通过实现IWXAPIEventHandler接口来接收微信发出的请求和响应
    @Override
    public void onReq(BaseReq req) {
    }


    @Override
    public void onResp(BaseResp resp) {
        resultType = resp.getType();
        errorCode = resp.errCode;
        // callBack is used without a null check, so a callback must be registered for the type
        // before the request is sent.
        WechatManager.WechatCallback callBack = wechatManager.getCallback(resultType);
        // Type 12 is reported as JSON {success, msg}. Success gives "Y" with an empty msg; every
        // other code gives "N" with the SDK's errStr.
        if (resultType == 12) {
            String result;
            if (errorCode == BaseResp.ErrCode.ERR_OK) {
                result = getResultStr("Y", "");
            } else if (errorCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                result = getResultStr("N", resp.errStr);
            } else if (errorCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                result = getResultStr("N", resp.errStr);
            } else {
                result = getResultStr("N", resp.errStr);
            }
            callBack.onResult(result);
        } else if (resultType == ConstantsAPI.COMMAND_SENDAUTH) {
            //微信登录回调
            Result authResult = new Result();
            // Login success carries the auth code as data. Any error code gives "N" with errStr.
            // The result is serialised by Result.toJson.
            if (errorCode == BaseResp.ErrCode.ERR_OK) {
                String code = ((SendAuth.Resp) resp).code;
                authResult.setResult("Y");
                authResult.setData(code);
            } else if (errorCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                authResult.setResult("N");
                authResult.setErrorMsg(resp.errStr);
            } else if (errorCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                authResult.setResult("N");
                authResult.setErrorMsg(resp.errStr);
            } else {
                authResult.setResult("N");
                authResult.setErrorMsg(resp.errStr);
            }
            callBack.onResult(authResult.toJson());
        }
        // Finishes on every response, including types with no branch above, which get no callback.
        finish();
    }

    /**
     * 获取结果JSON STR
     */
    private String getResultStr(String success, String msg) {
        // Stays an empty string if building the JSON fails.
        String result = "";
        JSONObject object;
        try {
            object = new JSONObject();
            object.put("success", success);
            object.put("msg", msg);
            result = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
