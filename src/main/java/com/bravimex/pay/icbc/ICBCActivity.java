/*
 * Drives a card-plus-SMS payment screen: the user enters a six-character card value and a mobile
 * number, requests a captcha, then submits that captcha to pay. Clicks validate the input and
 * start a worker thread in getCaptcha or commitPay; each thread calls PayBiz and posts its outcome
 * to handlerICBCPay, which updates the UI on the main thread. The first successful captcha reply
 * is kept in ICBCRes and reused by later resend and pay requests, and isFirstgetCaptcha chooses
 * between the initial and resend calls. A second handler runs a countdown from 60 on the captcha
 * button, and results go back through PayCompleteCallback before the activity finishes.
 */
package com.bravimex.pay.icbc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bravimex.pay.PayCenter;
import com.bravimex.pay.center.R;
import com.bravimex.pay.center.Utils.CheckTools;
import com.bravimex.pay.center.Utils.DialogUtil;
import com.bravimex.pay.center.biz.PayBiz;
import com.bravimex.pay.center.commons.PayNetworkConstants;
import com.bravimex.pay.center.component.ApiError;
import com.bravimex.pay.center.model.ICBCReq;
import com.bravimex.pay.center.model.ICBCRequest;
import com.bravimex.pay.center.model.ICBCResponse;
import com.bravimex.pay.center.model.PayResult;
import com.bravimex.pay.center.model.PaymentResponseEntity;
import com.bravimex.pay.manager.PayCompleteCallback;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ICBCActivity extends Activity implements View.OnClickListener {

    private TextView tv_cardTag, tv_payAmount, tv_mobileTag, tv_captchaTag, tv_exitPay;
    private EditText et_card, et_mobile, et_captcha;
    private Button btn_getCaptcha, btn_pay;
    /**
     * GET_CAPTCHA_RE doubles as the code for failed captcha calls, since onError sends it with a
     * String payload that handlerICBCPay does not read.
     */
    private final int COMMIT_PAY = 3, GET_CAPTCHA_FIRST = 2, GET_CAPTCHA_RE = 1,
            DO_FAILED = 4;
    private Gson gson;
    private String payData;
    /**
     * Seconds left on the captcha countdown; each tick of handler decrements it, and it is reset
     * to 60 when it reaches 0.
     */
    private int mills = 60;

    private PayCompleteCallback payCompleteCallback;
    private PayBiz payBiz;
    private String orderNumber;
    private String parAmt,grpnum,grppfx;
    private String model;
    private InputMethodManager imm;
    /**
     * Reply from the first successful captcha request; it stays null until then and is passed into
     * every resend and pay request body.
     */
    private ICBCResponse ICBCRes;
    /**
     * While true, the captcha button sends the initial request with card and mobile; it turns
     * false only when that reply has Result "1".
     */
    private boolean isFirstgetCaptcha = true;
    private Dialog exitWarnDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        setContentView(R.layout.act_icbc_layout);
        // initData must run before initView because initView writes parAmt into the amount label.
        initData();
        initView();
        gson = new Gson();
    }

    //初始化数据
    private void initData() {
        payCompleteCallback = PayCenter.getInstance().getCompleteCallback();
        payBiz = new PayBiz(this);
        // The raw JSON string is kept as it is and later handed whole to createCaptchaRequestBody.
        payData = getIntent().getStringExtra("para");
        model = getIntent().getStringExtra("model");
        // If "para" is missing, is not JSON, or has no "payAmt", parAmt stays null and the label
        // shows that value. The order number reported back is the payload's "outTradeNo".
        if (!TextUtils.isEmpty(payData)) {
            try {
                JSONObject jsonObject = new JSONObject(payData);
                parAmt = jsonObject.getString("payAmt");
                orderNumber = jsonObject.getString("outTradeNo");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //初始化控件
    private void initView() {
        tv_payAmount = (TextView) findViewById(R.id.tv_icbc_amount);
        tv_cardTag = (TextView) findViewById(R.id.tv_icbc_card_tag);
        tv_mobileTag = (TextView) findViewById(R.id.tv_icbc_mobile_tag);
        tv_captchaTag = (TextView) findViewById(R.id.tv_icbc_captcha_tag);
        et_card = (EditText) findViewById(R.id.et_icbc_card);
        et_card.setFocusableInTouchMode(true);
        et_card.setFocusable(true);
        et_card.requestFocus();
        // Forces the soft keyboard up for the card field; onDestroy hides it again.
        imm.showSoftInput(et_card, InputMethodManager.SHOW_FORCED);
        et_mobile = (EditText) findViewById(R.id.et_icbc_mobile);
        et_captcha = (EditText) findViewById(R.id.et_icbc_captcha);
        btn_getCaptcha = (Button) findViewById(R.id.btn_get_captcha);
        btn_pay = (Button) findViewById(R.id.btn_icbc_pay);
        tv_exitPay = (TextView) findViewById(R.id.tv_exitPay);
        tv_exitPay.setOnClickListener(this);
        btn_getCaptcha.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        // All three watchers call updatePayButtonStatus, so the pay button follows the combined
        // state of the fields.
        et_card.addTextChangedListener(cardWatch);
        et_mobile.addTextChangedListener(phoneWatch);
        et_captcha.addTextChangedListener(captchaWatch);
        tv_payAmount.setText(parAmt+" 元");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_exitPay) {
            // Pressing the positive dialog button reports a cancellation with code "88888888" and
            // finishes. exitWarnDialog must be assigned before show, because that button dismisses
            // the dialog through this field.
            exitWarnDialog = createConfirmExitPay(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApiError apiError = new ApiError("88888888", "取消支付");
                    PayResult payResult = new PayResult(orderNumber, apiError);
                    payCompleteCallback.onPayCompleted(payResult);
                    exitWarnDialog.dismiss();
                    finish();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitWarnDialog.dismiss();
                }
            });
            exitWarnDialog.show();
        } else if (id == R.id.btn_get_captcha) {//获取验证码操作
            String card = et_card.getText().toString();
            // Only the length is checked: any 6 characters such as "123456" pass, while 5 or 7
            // characters show an error toast.
            if (card.length() != 6) {
                Toast.makeText(ICBCActivity.this, getString(R.string.pc_icbc_card_error), Toast.LENGTH_SHORT).show();
                return;
            }
            String mobile = et_mobile.getText().toString();
            if (!CheckTools.isValidMobileNo(mobile)) {
                Toast.makeText(ICBCActivity.this, getString(R.string.pc_icbc_mobile_error), Toast.LENGTH_SHORT).show();
                return;
            }
            // Disabled at once so a second tap does not start another request; it is re-enabled
            // only when the countdown reaches 0.
            btn_getCaptcha.setEnabled(false);
            // Covers only showLoading and starting the thread; exceptions inside the worker thread
            // are not caught here.
            try {
                getCaptcha();
            } catch (Exception e) {
            }
        } else if (id == R.id.btn_icbc_pay) {//支付操作
            String captcha = et_captcha.getText().toString();
            // Pay requires a 6-character captcha and card; the mobile number is not rechecked
            // here.
            if (captcha.length() != 6) {
                Toast.makeText(ICBCActivity.this, getString(R.string.pc_icbc_captcha_error), Toast.LENGTH_SHORT).show();
                return;
            }
            String cards = et_card.getText().toString();
            if (cards.length() != 6) {
                Toast.makeText(ICBCActivity.this, getString(R.string.pc_icbc_card_error), Toast.LENGTH_SHORT).show();
                return;
            }
            // handlerICBCPay re-enables the button after any failed outcome; on success the
            // activity finishes instead.
            btn_pay.setEnabled(false);
            commitPay();
        }
    }

    /**
     * 获取验证码操作
     * @throws Exception
     */
    public void getCaptcha() throws Exception {
        showLoading();
        new Thread() {
            @Override
            public void run() {
                ICBCRequest request;
                PaymentResponseEntity entity;
                // The first request sends the payload, card and mobile. Later ones reuse the
                // stored ICBCRes with the value "2" and the current captcha text.
                if (isFirstgetCaptcha) {
                    request = payBiz.createCaptchaRequestBody(payData, et_card.getText().toString(), et_mobile.getText().toString());
                    entity = payBiz.getVerifiction(PayNetworkConstants.getICBCPay(model), request, PaymentResponseEntity.class);

                    if (entity.success) {
                        // A successful reply with no data is reported through onError.
                        if (entity.data != null) {
                            // Stored in the field so that resend and pay requests can build on
                            // this reply.
                            ICBCRes = gson.fromJson(entity.data, ICBCResponse.class);
                            // The message is obtained from handler, but sendMessage sets its
                            // target to handlerICBCPay, so that handler processes it.
                            Message msg = handler.obtainMessage();
                            msg.what = GET_CAPTCHA_FIRST;
                            msg.obj = ICBCRes;
                            handlerICBCPay.sendMessage(msg);
                        } else {
                            onError(entity.errorMsg);
                        }
                    } else {
                        onError(entity.errorMsg);
                    }
                } else {
                    ICBCReq req = payBiz.createReCaptchaPayRequestBody(ICBCRes, "2", et_captcha.getText().toString());
                    entity = payBiz.ICBCRequest(PayNetworkConstants.getICBCPay(model), req, PaymentResponseEntity.class);
                    if (entity.success) {
                        if (!TextUtils.isEmpty(entity.data)) {
                            // This local shadows the field, so a resend reply does not replace the
                            // stored first reply.
                            ICBCResponse ICBCRes = gson.fromJson(entity.data, ICBCResponse.class);
                            Message msg = handler.obtainMessage();
                            msg.what = GET_CAPTCHA_RE;
                            msg.obj = ICBCRes;
                            handlerICBCPay.sendMessage(msg);
                        } else {
                            onError(entity.errorMsg);
                        }
                    } else {
                        onError(entity.errorMsg);
                    }
                }
            }
        }.start();
    }

    /**
     * Posts GET_CAPTCHA_RE with the error text. handlerICBCPay ignores the text and starts the
     * countdown, so an error shows no toast.
     */
    private void onError(String message) {
        Message msg = handler.obtainMessage();
        msg.what = GET_CAPTCHA_RE;
        msg.obj = message;
        handlerICBCPay.sendMessage(msg);
    }

    /**
     * 支付操作
     */
    public void commitPay() {
        showLoading();
        new Thread() {
            @Override
            public void run() {
                try {
                    // Pay uses the same body builder as resend, but with "3". The captcha is read
                    // from the field when the thread runs, not when the button was tapped.
                    ICBCReq req = payBiz.createReCaptchaPayRequestBody(ICBCRes, "3", et_captcha.getText().toString());
                    PaymentResponseEntity entity = payBiz.ICBCRequest(PayNetworkConstants.getICBCPay(model), req, PaymentResponseEntity.class);
                    if (entity.success) {
                        // Gson returns null for a null data string. A success without data
                        // therefore falls back to an empty ICBCResponse, which is judged by its
                        // Result field like any other reply.
                        ICBCResponse ICBCRes = gson.fromJson(entity.data, ICBCResponse.class);
                        if (ICBCRes == null) {
                            ICBCRes = new ICBCResponse();
                        }
                        Message msg = handler.obtainMessage();
                        msg.what = COMMIT_PAY;
                        msg.obj = ICBCRes;
                        handlerICBCPay.sendMessage(msg);
                    } else {
                        // A reply without success goes to DO_FAILED with its errorMsg, which
                        // re-enables pay and toasts the text when it is non-empty.
                        Message msg = handler.obtainMessage();
                        msg.what = DO_FAILED;
                        msg.obj = entity.errorMsg;
                        handlerICBCPay.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // Any exception becomes an empty ICBCResponse under COMMIT_PAY, so the loading
                    // dialog is still hidden and the same Result check applies.
                    Message msg = handler.obtainMessage();
                    msg.what = COMMIT_PAY;
                    msg.obj = new ICBCResponse();
                    handlerICBCPay.sendMessage(msg);
                }
            }
        }.start();

    }

    /**
     * Only afterTextChanged does anything; it re-evaluates the pay button after each edit.
     */
    private TextWatcher cardWatch = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updatePayButtonStatus();
        }
    };
    private TextWatcher phoneWatch = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updatePayButtonStatus();
        }
    };
    private TextWatcher captchaWatch = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updatePayButtonStatus();
        }
    };

    /**
     * 更新支付按钮状态
     */
    private void updatePayButtonStatus() {
        // The button only requires that all three fields be non-empty, and lengths are checked
        // later in onClick. For example, a 3-character captcha enables the button, but tapping it
        // only shows a toast.
        if (et_card.getText().toString().length() == 0 || et_mobile.getText().toString().length() == 0 || et_captcha.getText().toString().length() == 0) {
            btn_pay.setEnabled(false);
        } else {
            btn_pay.setEnabled(true);
        }
    }

    boolean isSuccess = false;
    /**
     * Countdown tick. The first message turns 60 into 59 and shows 59, and each later tick is
     * scheduled 1000 ms after the previous one. The label therefore runs from 59 down to 1, and
     * the 60th message resets mills to 60 and re-enables the button, about 59 s after the start.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mills--;
            if (mills == 0) {
                mills = 60;
                btn_getCaptcha.setText(getString(R.string.pc_icbc_get_captcha));
                btn_getCaptcha.setEnabled(true);
                // Drops any pending tick so the loop stays stopped until runnable is posted again.
                handler.removeCallbacks(runnable);
            } else {
                btn_getCaptcha.setText(getString(R.string.pc_icbc_get_captcha_later, mills));
                btn_getCaptcha.setEnabled(false);
                handler.postDelayed(runnable, 1000);
            }
        }
    };

    /**
     * Sends message 0 to handler; the code is not read, since only the arrival of a message counts
     * as a tick.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    };

    private Handler handlerICBCPay = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every worker result ends the loading dialog first, whichever code arrives.
            hideLoading();
            switch (msg.what) {
                // Reached both by a resend reply and by any captcha error; either way the captcha
                // button is locked and the countdown begins.
                case GET_CAPTCHA_RE:
                    btn_getCaptcha.setEnabled(false);
                    handler.post(runnable);
                    break;
                case GET_CAPTCHA_FIRST:
                    ICBCResponse ICBCRes = (ICBCResponse) msg.obj;
                    // Only Result "1" switches to resend mode and freezes card and mobile. Any
                    // other value keeps the first-request mode, so the next tap after the
                    // countdown repeats the initial request.
                    if ("1".equals(ICBCRes.Result)) {
                        isFirstgetCaptcha = false;
                        et_card.setEnabled(false);
                        et_mobile.setEnabled(false);
                    } else {
                        Toast.makeText(ICBCActivity.this, "获取验证码失败！", Toast.LENGTH_SHORT).show();
                    }
                    btn_getCaptcha.setEnabled(false);
                    handler.post(runnable);
                    break;
                case COMMIT_PAY:
                    // This ICBCRes is the local declared in the case above, since a switch body is
                    // one scope, so the field keeps the first captcha reply.
                    ICBCRes = (ICBCResponse) msg.obj;
                    if ("1".equals(ICBCRes.Result)) {
                        // A null error in PayResult marks success; finish follows the callback.
                        PayResult payResult = new PayResult(orderNumber, null);
                        payCompleteCallback.onPayCompleted(payResult);
                        finish();
                    } else {
                        String message = ICBCRes.RetMsg;
                        if (!TextUtils.isEmpty(message)) {
                            Toast.makeText(ICBCActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                        btn_pay.setEnabled(true);
                    }
                    break;
                case DO_FAILED:
                    String failedMsg = (String) msg.obj;
                    btn_pay.setEnabled(true);
                    if (!TextUtils.isEmpty(failedMsg)) {
                        Toast.makeText(ICBCActivity.this, failedMsg, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Back and outside touches cannot close the dialog, so the user has to pick one of the two
     * buttons.
     */
    public Dialog createConfirmExitPay(View.OnClickListener confirmOnClickListener, View.OnClickListener cancelOnClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.pc_icbc_dialog_message);
        builder.setNegativeButton(R.string.pc_icbc_dialog_no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.pc_icbc_dialog_yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ApiError apiError = new ApiError("88888888", "取消支付");
                // orderNumber comes from the "outTradeNo" key of the payload and is null if
                // parsing failed.
                PayResult payResult = new PayResult(orderNumber, apiError);
                payCompleteCallback.onPayCompleted(payResult);
                exitWarnDialog.dismiss();
                finish();
            }
        });

        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that no tick touches the button after destruction.
        handler.removeCallbacksAndMessages(null);
        // Hides the keyboard that initView forced up.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Paired with hideLoading, which handlerICBCPay calls at the start of every message.
     */
    private void showLoading(){
        DialogUtil.showProgress(this, "", false);
    }

    private void hideLoading(){
        DialogUtil.dismissProgress();
    }
}
