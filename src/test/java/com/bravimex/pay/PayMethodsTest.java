package com.bravimex.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.bravimex.pay.center.component.ComponentEngine;
import com.bravimex.pay.center.model.PayInfo;
import com.bravimex.pay.manager.PayManager;
import com.bravimex.pay.union.UnionPayActivity;
import com.bravimex.stubserver.HubTestRunner;
import com.chinamworld.electronicpayment.IRemoteClientService;
import com.chinamworld.electronicpayment.RemoteClientService;
import com.unionpay.uppay.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** Each provider method runs to its provider and reports the provider's answer back. */
@RunWith(HubTestRunner.class)
public class PayMethodsTest {
    private final PayTestSupport.Results results = new PayTestSupport.Results();
    private Activity host;
    private PayManager payManager;

    @Before
    public void setUp() {
        PayTestSupport.setUpApp();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        PayCenter.getInstance().initPay(host);
        // CRM takes PayManager from the shell's engine: it is the pay center's one
        payManager = com.bravimex.hub.shellsdk.common.component.ComponentEngine.getInstance().getComponent(PayManager.class);
        assertEquals(payManager, ComponentEngine.getInstance().getComponent(PayManager.class));
    }

    @Test
    public void unionPayReportsTheCancelledPlugin() {
        payManager.pay(host, new PayInfo("AUP", "T400", "201712180800001234"), results);
        Intent started = shadowOf(host).getNextStartedActivity();
        ActivityController<UnionPayActivity> union = Robolectric.buildActivity(UnionPayActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowActivity.IntentForResult plugin = shadowOf(union.get()).getNextStartedActivityForResult();
        assertEquals(PayActivity.class.getName(), plugin.intent.getComponent().getClassName());
        assertEquals("201712180800001234", plugin.intent.getStringExtra("tn"));

        PayActivity payActivity = Robolectric.buildActivity(PayActivity.class, plugin.intent).setup().get();
        shadowOf(union.get()).receiveResult(plugin.intent, shadowOf(payActivity).getResultCode(), shadowOf(payActivity).getResultIntent());
        assertEquals("T400", results.last().getOrderNumber());
        assertEquals("支付失败", results.last().getError().getMessage());
    }

    @Test
    public void unionPayBackBeforeTheDelayStartsNoPlugin() {
        payManager.pay(host, new PayInfo("AUP", "T406", "201712180800001235"), results);
        ActivityController<UnionPayActivity> union = Robolectric.buildActivity(UnionPayActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup();
        union.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("T406", results.last().getOrderNumber());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(union.get()).getNextStartedActivityForResult());
    }

    @Test
    public void bocPayReportsThePluginsAnswer() throws Exception {
        RemoteClientService plugin = Robolectric.buildService(RemoteClientService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.chinamworld.electronicpayment", RemoteClientService.class.getName()), plugin.onBind(null));
        payManager.pay(host, new PayInfo("AZD", "T401", "{\"orderNo\":\"T401\"}"), results);
        PayTestSupport.await(() -> results.last() != null);
        assertEquals("T401", results.last().getOrderNumber());
        assertEquals("BOC payment plug-in is not installed: not paid", results.last().getError().getMessage());
    }

    @Test
    public void bocPayReportsAFailedBind() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(IRemoteClientService.class.getName());
        payManager.pay(host, new PayInfo("AZD", "T405", "{\"orderNo\":\"T405\"}"), results);
        PayTestSupport.await(() -> results.last() != null);
        assertEquals("T405", results.last().getOrderNumber());
        assertEquals("支付失败", results.last().getError().getMessage());
    }

    @Test
    public void aliPayAndWechatReportFailure() throws Exception {
        payManager.pay(host, new PayInfo("AAL", "T402", "out_trade_no=\"T402\""), results);
        PayTestSupport.await(() -> results.last() != null);
        assertEquals("T402", results.last().getOrderNumber());
        assertEquals("支付失败", results.last().getError().getMessage());

        payManager.pay(host, new PayInfo("AWX", "T403", "{\"appid\":\"wxapp\",\"prepayid\":\"wxT403\"}"), results);
        assertEquals("T403", results.last().getOrderNumber());
        assertEquals("66666666", results.last().getError().getCode());

        payManager.pay(host, new PayInfo("XYZ", "T404", "payload"), results);
        assertEquals("T403", results.last().getOrderNumber());
    }
}
