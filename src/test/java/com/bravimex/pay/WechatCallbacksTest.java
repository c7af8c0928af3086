package com.bravimex.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.bravimex.hub.crm.phone.wechat.WechatManager;
import com.bravimex.hub.phone.wxapi.WXEntryActivity;
import com.bravimex.hub.phone.wxapi.WXPayEntryActivity;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.pay.center.model.PayInfo;
import com.bravimex.stubserver.HubTestRunner;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** WeChat callbacks: WXEntryActivity answers WechatManager's waiting callbacks, WXPayEntryActivity the pay center. */
@RunWith(HubTestRunner.class)
public class WechatCallbacksTest {
    private final List<String> answers = new ArrayList<String>();
    private final WechatManager.WechatCallback callback = new WechatManager.WechatCallback() {
        @Override
        public void onResult(String result) {
            answers.add(result);
        }
    };

    /** A WeChat app on the device, signed as the served SDK expects. */
    @Before
    public void installWechat() throws Exception {
        PayTestSupport.setUpApp();
        ShellSDK.getInstance().setCurrentContext(RuntimeEnvironment.getApplication());
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[] {new Signature((String) signature.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    @Test
    public void entryAnswersSignContractAndOAuth() throws Exception {
        WechatManager.getInstance().signContract("https://contract.example/sign", callback);
        WechatManager.getInstance().wechatOAuth(callback);
        int sent = answers.size();

        OpenWebview.Resp signed = new OpenWebview.Resp();
        signed.errCode = BaseResp.ErrCode.ERR_OK;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(signed);
        assertEquals("Y", new JSONObject(answers.get(sent)).getString("success"));
        assertTrue(entry.isFinishing());

        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_OK;
        auth.code = "code-1";
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(auth);
        JSONObject oauth = new JSONObject(answers.get(sent + 1));
        assertEquals("Y", oauth.getString("result"));
        assertEquals("code-1", oauth.getString("data"));

        auth.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        auth.errStr = "cancelled";
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(auth);
        assertEquals("N", new JSONObject(answers.get(sent + 2)).getString("result"));
    }

    @Test
    public void payEntryReportsToThePayCenter() {
        PayTestSupport.Results results = new PayTestSupport.Results();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PayCenter.getInstance().initPay(host);
        PayCenter.getInstance().pay(new PayInfo("AWX", "T500",
                "{\"appid\":\"wxapp\",\"partnerid\":\"1900000109\",\"prepayid\":\"wxT500\",\"package\":\"Sign=WXPay\"}"), "01", results);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(results.last());

        PayResp resp = new PayResp();
        resp.prepayId = "wxT500";
        resp.errCode = -2;
        WXPayEntryActivity payEntry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        payEntry.onResp(resp);
        assertEquals("T500", results.last().getOrderNumber());
        assertEquals("用户取消支付", results.last().getError().getMessage());
        assertTrue(payEntry.isFinishing());
    }
}
