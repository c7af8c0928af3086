package com.bravimex.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bravimex.pay.center.R;
import com.bravimex.pay.center.model.PayInfo;
import com.bravimex.pay.icbc.ICBCActivity;
import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** ICBC card payment from PayCenter.pay("AGD"): captcha, resend, pay with the captcha, exit. */
@RunWith(HubTestRunner.class)
public class ICBCPaymentTest {
    private final PayTestSupport.Results results = new PayTestSupport.Results();
    private ActivityController<ICBCActivity> controller;
    private ICBCActivity icbc;

    @Before
    public void setUp() {
        PayTestSupport.setUpApp();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PayCenter.getInstance().initPay(host);
        PayCenter.getInstance().pay(new PayInfo("AGD", "T300", "{\"outTradeNo\":\"T300\",\"payAmt\":\"8.00\"}"), "01", results);
        controller = Robolectric.buildActivity(ICBCActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        icbc = controller.get();
    }

    @After
    public void bankDeclinesAgain() {
        StubServer.start().store.remove("pay.icbc.bank");
    }

    private EditText field(int id) {
        return (EditText) icbc.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    private String serverCaptcha() {
        return ((Map<String, Map<String, String>>) StubServer.start().store.get("pay.icbc")).get("T300").get("captcha");
    }

    @Test
    public void payWithCaptcha() throws Exception {
        assertEquals("8.00 元", ((TextView) icbc.findViewById(R.id.tv_icbc_amount)).getText().toString());
        Button captcha = (Button) icbc.findViewById(R.id.btn_get_captcha);
        Button pay = (Button) icbc.findViewById(R.id.btn_icbc_pay);

        captcha.performClick();
        assertEquals(icbc.getString(R.string.pc_icbc_card_error), ShadowToast.getTextOfLatestToast());
        field(R.id.et_icbc_card).setText("123456");
        field(R.id.et_icbc_mobile).setText("1380013");
        captcha.performClick();
        assertEquals(icbc.getString(R.string.pc_icbc_mobile_error), ShadowToast.getTextOfLatestToast());

        field(R.id.et_icbc_mobile).setText("13800138000");
        captcha.performClick();
        PayTestSupport.await(() -> !field(R.id.et_icbc_card).isEnabled());
        assertFalse(field(R.id.et_icbc_mobile).isEnabled());
        assertEquals(icbc.getString(R.string.pc_icbc_get_captcha_later, 59), captcha.getText().toString());

        // the countdown frees the button; a second tap resends the captcha
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(captcha.isEnabled());
        String first = serverCaptcha();
        captcha.performClick();
        PayTestSupport.await(() -> !serverCaptcha().equals(first) && !captcha.getText().toString().equals(icbc.getString(R.string.pc_icbc_get_captcha)));

        field(R.id.et_icbc_captcha).setText("12345");
        pay.performClick();
        assertEquals(icbc.getString(R.string.pc_icbc_captcha_error), ShadowToast.getTextOfLatestToast());

        field(R.id.et_icbc_captcha).setText(serverCaptcha());
        pay.performClick();
        PayTestSupport.await(() -> pay.isEnabled());
        assertEquals("银行拒绝交易", ShadowToast.getTextOfLatestToast());
        assertNull(results.last());

        // only a test may let the bank pay
        StubServer.start().store.put("pay.icbc.bank", "paid");
        pay.performClick();
        PayTestSupport.await(() -> results.last() != null);
        assertEquals("T300", results.last().getOrderNumber());
        assertNull(results.last().getError());
        assertTrue(icbc.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void exitAsksAndReportsCancelled() {
        icbc.findViewById(R.id.tv_exitPay).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(icbc.getString(R.string.pc_icbc_dialog_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(icbc.isFinishing());
        assertNull(results.last());

        icbc.findViewById(R.id.tv_exitPay).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("取消支付", results.last().getError().getMessage());
        assertEquals("T300", results.last().getOrderNumber());
        assertTrue(icbc.isFinishing());
    }
}
