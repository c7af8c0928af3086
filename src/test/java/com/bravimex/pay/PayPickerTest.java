package com.bravimex.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.pay.center.Utils.ResourceUtil;
import com.bravimex.pay.center.model.PayDetail;
import com.bravimex.pay.manager.PayResponseCallback;
import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The pickers list the methods with the amount, fetch the chosen method's payload and hand it on. */
@RunWith(HubTestRunner.class)
public class PayPickerTest {
    private final PayTestSupport.Results results = new PayTestSupport.Results();
    private final List<String> payloads = new ArrayList<String>();

    @Before
    public void setUp() {
        PayTestSupport.setUpApp();
        PayCenter.getInstance().setCompleteCallback(results);
        PayCenter.getInstance().setResponseCallback(new PayResponseCallback() {
            @Override
            public void onGetPayResponse(String payload) {
                payloads.add(payload);
            }
        });
    }

    private Intent order(Class<?> picker, String trade, String amount) {
        PayDetail detail = new PayDetail();
        detail.channel = "hub";
        detail.payAmt = amount;
        detail.totalAm = amount;
        detail.tradeOrder = trade;
        detail.tradeSeq = "1";
        detail.remoteip = "127.0.0.1";
        detail.paymentInstanceCode = "AOD";
        detail.wechatId = "abc";
        return new Intent(RuntimeEnvironment.getApplication(), picker).putExtra("payDetail", detail).putExtra("model", "01");
    }

    private ListView list(android.app.Activity activity) {
        return (ListView) activity.findViewById(ResourceUtil.getId(activity, "pay_method_list"));
    }

    @Test
    public void phonePickerPaysTheChosenMethod() throws Exception {
        PhonePayActivity phone = Robolectric.buildActivity(PhonePayActivity.class, order(PhonePayActivity.class, "T200", "12.5")).setup().get();
        assertEquals("¥12.50", ((TextView) phone.findViewById(ResourceUtil.getId(phone, "pay_total_num"))).getText().toString());
        ListView methods = list(phone);
        assertEquals(4, methods.getAdapter().getCount());

        shadowOf(methods).performItemClick(1); // WeChat pay
        PayTestSupport.await(() -> results.last() != null);
        assertTrue(payloads.get(0).contains("\"prepayid\":\"wxT200\""));
        assertEquals("T200", results.last().getOrderNumber());
        assertEquals("66666666", results.last().getError().getCode());
        Map<String, String> order = ((Map<String, Map<String, String>>) StubServer.start().store.get("pay.orders")).get("T200");
        assertEquals("12.5", order.get("payAmt"));
        assertEquals("unpaid", order.get("status"));
    }

    @Test
    public void padPickerPaysAndHelps() throws Exception {
        PadPayActivity pad = Robolectric.buildActivity(PadPayActivity.class, order(PadPayActivity.class, "T201", "3")).setup().get();
        pad.findViewById(ResourceUtil.getId(pad, "pay_center_pay_help")).performClick();
        assertEquals(PadHelpActivity.class.getName(), shadowOf(pad).getNextStartedActivity().getComponent().getClassName());

        shadowOf(list(pad)).performItemClick(1);
        PayTestSupport.await(() -> results.last() != null);
        assertEquals("T201", results.last().getOrderNumber());

        pad.findViewById(ResourceUtil.getId(pad, "pay_center_cancel_tv")).performClick();
        assertTrue(pad.isFinishing());
    }

    @Test
    public void padPickerShowsTheAmount() {
        PadPayActivity pad = Robolectric.buildActivity(PadPayActivity.class, order(PadPayActivity.class, "T203", "3")).setup().get();
        assertEquals("¥3.00", ((TextView) pad.findViewById(ResourceUtil.getId(pad, "pay_total_num"))).getText().toString());
    }

    @Test
    public void serverRefusalIsShown() throws Exception {
        PhonePayActivity phone = Robolectric.buildActivity(PhonePayActivity.class, order(PhonePayActivity.class, "T202", "0")).setup().get();
        shadowOf(list(phone)).performItemClick(0);
        PayTestSupport.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("支付金额错误", ShadowToast.getTextOfLatestToast());
        assertTrue(payloads.isEmpty());
    }
}
