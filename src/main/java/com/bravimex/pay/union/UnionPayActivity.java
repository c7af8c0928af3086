/*
 * Hosts one UnionPay payment. It reads the payment request and order number from the launching
 * intent and starts the UnionPay SDK after a short delay. The SDK result, a back press or a
 * missing request each becomes a completion report to the UnionPay method component, after which
 * the activity finishes. isPaying and orderNumber are saved with instance state, so a recreated
 * activity that was already paying waits for the result instead of launching the SDK again.
 */
package com.bravimex.pay.union;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;

import com.bravimex.pay.center.component.ApiError;
import com.bravimex.pay.center.component.ComponentEngine;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 银联支付页面
 */
public class UnionPayActivity extends Activity {

    public static String tag = "Sys";
    private static final String PAY_STATUS = "pay_status";
    private static final String PAY_ORDER_NUMBER = "pay_order_number";
    public String luanchPay;
    /**
     * Set when a request is taken from the intent and cleared in onActivityResult. It gates both
     * the first launch and any relaunch after recreation.
     */
    boolean isPaying = false;
    boolean isStartFirst = true;
    String serverMode = "00";
    private String orderNumber;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(tag, "onCreate");
        // Restoring here, before the isPaying check, is what keeps a recreated activity from
        // starting a second payment.
        if (savedInstanceState != null) {
            this.isPaying = savedInstanceState.getBoolean(PAY_STATUS);
            this.orderNumber = savedInstanceState.getString(PAY_ORDER_NUMBER);
        }
        if (!isPaying) {
            if (getIntent().hasExtra("request")) {
                isPaying = true;
                isStartFirst = true;
                luanchPay = getIntent().getStringExtra("request");
                orderNumber = getIntent().getStringExtra("orderNumber");
                startUnionPay();
            } else {
                // Without a "request" extra, failure is reported straight away and the activity
                // closes.
                payFailed();
            }
        }
    }

    public void startUnionPay() {
        try {
            // An empty request or a cleared paying flag means there is nothing to launch.
            if ("".equals(luanchPay) || !isPaying) {
                return;
            }
            Handler lunchHandler = new Handler();
            // The launch runs one second later on the main thread. If the activity is finishing by
            // then, for example after a back press, the SDK is never started.
            lunchHandler.postDelayed(new Runnable() {
                public void run() {
                    if (isFinishing()) return;
                    UPPayAssistEx.startPayByJAR(UnionPayActivity.this,
                            PayActivity.class, null, null, luanchPay,
                            serverMode);
                }
            }, 1000);

        } catch (Exception e) {
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        isPaying = false;
        try {
            if (data == null) {
                payFailed();
                return;
            }
            data.getExtras();
            // A missing pay_result makes the comparison below throw, and the catch turns that into
            // a failure report. "cancel" is reported the same way as "fail".
            String _ret = data.getExtras().getString("pay_result");
            if (_ret.equalsIgnoreCase("success")) {
                paySuccess();
            } else if (_ret.equalsIgnoreCase("fail")) {
                payFailed();
            } else if (_ret.equalsIgnoreCase("cancel")) {
                payFailed();
            }
        } catch (Exception e) {
            payFailed();
        }
    }

    /**
     * Returns the trimmed text of the first merchantOrderId element, matched case-insensitively.
     * Returns null when there is none or the bytes cannot be parsed as UTF-8 XML.
     */
    private String parseUnionPayData(byte[] xml) {
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(xml);
            // 获得XmlPullParser解析器
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(bais, "UTF-8");
            int evtType = parser.getEventType();
            while (evtType != XmlPullParser.END_DOCUMENT) {
                switch (evtType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        if (tag.equalsIgnoreCase("merchantOrderId")) {
                            return parser.nextText().trim();
                        }
                        break;
                }
                // 如果xml没有结束，则导航到下一个节点
                evtType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void payFailed() {
        // orderNumber comes from the intent or from restored state, which lets the UnionPay method
        // match this result to its payment.
        ApiError error = new ApiError("88888888", "支付失败");
        ComponentEngine.getInstance().getComponent(UnionPayMethod.class).onCompleted(orderNumber, error);
        finish();
    }

    private void paySuccess() {
        ComponentEngine.getInstance().getComponent(UnionPayMethod.class).onCompleted(orderNumber, null);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press reports failure and finishes. Returning false for every key means this
        // method never consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            payFailed();
        }
        return false;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        isPaying = savedInstanceState.getBoolean(PAY_STATUS);
        orderNumber = savedInstanceState.getString(PAY_ORDER_NUMBER);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(PAY_STATUS, isPaying);
        outState.putString(PAY_ORDER_NUMBER, orderNumber);
    }
}
