package com.bravimex.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bravimex.pay.center.model.PayInfo;
import com.bravimex.pay.icbc.ICBCActivity;
import com.bravimex.stubserver.HubTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** PayCenter.pay checks the payment, sends "AGD" to the ICBC screen and the rest through PayManager. */
@RunWith(HubTestRunner.class)
public class PayCenterTest {
    private Activity host;
    private PayTestSupport.Results results = new PayTestSupport.Results();

    @Before
    public void setUp() {
        PayTestSupport.setUpApp();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        PayCenter.getInstance().initPay(host);
    }

    @Test
    public void payRoutesByMethod() {
        String icbcPayload = "{\"outTradeNo\":\"T100\",\"payAmt\":\"8.00\"}";
        PayCenter.getInstance().pay(new PayInfo("AGD", "T100", icbcPayload), "01", results);
        Intent icbc = shadowOf(host).getNextStartedActivity();
        assertEquals(ICBCActivity.class.getName(), icbc.getComponent().getClassName());
        assertEquals(icbcPayload, icbc.getStringExtra("para"));
        assertEquals("01", icbc.getStringExtra("model"));

        // WeChat pay: the served SDK finds no WeChat app here and the method says so
        PayCenter.getInstance().pay(new PayInfo("AWX", "T101",
                "{\"appid\":\"wxapp\",\"prepayid\":\"wxT101\",\"package\":\"Sign=WXPay\"}"), "01", results);
        assertNull(results.last());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("T101", results.last().getOrderNumber());
        assertEquals("66666666", results.last().getError().getCode());
    }

    @Test
    public void badPaymentsGetTheirErrors() {
        PayCenter.getInstance().pay(new PayInfo("", "T1", "payload"), "01", results);
        assertEquals("支付方法不能为空！", results.last().getError().getMessage());
        PayCenter.getInstance().pay(new PayInfo("AWX", "T1", null), "01", results);
        assertEquals("支付报文不能为空！", results.last().getError().getMessage());
        PayCenter.getInstance().pay(new PayInfo("AWX", "", "payload"), "01", results);
        assertEquals("订单号不能为空！", results.last().getError().getMessage());
        assertEquals("88888888", results.last().getError().getCode());
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
