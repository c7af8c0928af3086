/*
 * Process-wide entry point that holds the current context weakly, plus the response and completion
 * callbacks the pay pages read. pay validates a PayInfo and reports a failure through the
 * completion callback. Valid "AGD" payments are sent to ICBCActivity; every other method is posted
 * to the main thread, where the PayManager component pays against the stored context. initPay must
 * first be given an Activity: it starts ICBCActivity, and paymentAction casts it to Activity.
 */
package com.bravimex.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import com.bravimex.pay.center.Utils.util;
import com.bravimex.pay.center.component.ApiError;
import com.bravimex.pay.center.component.ComponentEngine;
import com.bravimex.pay.center.model.PayDetail;
import com.bravimex.pay.center.model.PayInfo;
import com.bravimex.pay.center.model.PayResult;
import com.bravimex.pay.icbc.ICBCActivity;
import com.bravimex.pay.manager.PayCompleteCallback;
import com.bravimex.pay.manager.PayManager;
import com.bravimex.pay.manager.PayResponseCallback;

public class PayCenter {
	private static PayCenter payCenter;
	/**
	 * Held weakly so a finished activity can be collected, after which getContext returns null.
	 */
	private WeakReference<Context> context;
	private PayManager payManager;
	private PayCompleteCallback completeCallback;
	private PayResponseCallback responseCallback;

	public static PayCenter getInstance() {
		if (payCenter == null) {
			payCenter = new PayCenter();
		}

		return payCenter;
	}
	
	public void initPay(Context context) {
		this.context = new WeakReference<Context>(context);
	}
	
	public Context getContext() {
		return context == null ? null : context.get();
	}
	
	public void pay(PayInfo payInfo, String model, PayCompleteCallback callback) {
		// Replaced on every call, even one that fails validation, so later readers of
		// getCompleteCallback see this caller's callback.
		this.completeCallback = callback;
		ApiError error = checkPayInfo(payInfo);
		if (error == null) {
			//"AGD" payments are handed to the ICBC page
			if (payInfo.getMethod().equals("AGD")) {
				Intent bocIntent = new Intent(getContext(), ICBCActivity.class);
				bocIntent.putExtra("para", payInfo.getPayload());
				
				bocIntent.putExtra("model", model);
				getContext().startActivity(bocIntent);
			}
			else {
				postToUIThread(new paymentAction(payInfo));
			}
		}
		else {
			// A validation error goes to the callback just stored, keyed by the order number,
			// which may itself be empty.
			onCompete(payInfo.getOrderNumber(), error);
		}
	}
	
	private void redirectMainPage(PayDetail payDetail, String model) {
		Intent intent;
		// util.isPad picks the pad or phone page; both read the "payDetail" and "model" extras in
		// initData.
		if (util.isPad(getContext())) {
			intent = new Intent(getContext(), PadPayActivity.class);
		}
		else {
			intent = new Intent(getContext(), PhonePayActivity.class);
		}
		
		intent.putExtra("payDetail", payDetail);
		intent.putExtra("model", model);
		getContext().startActivity(intent);
	}
	
	private void onCompete(String tradeNumber, ApiError error) {
		PayResult payResult = new PayResult(tradeNumber, error);
		completeCallback.onPayCompleted(payResult);
	}
	
	/**
	 * Checks run in a fixed order and stop at the first empty field. TextUtils.isEmpty treats null
	 * as empty, so a PayInfo with no method reports the method error even when the payload is also
	 * missing.
	 */
	private ApiError checkPayInfo(PayInfo payInfo) {
		if (TextUtils.isEmpty(payInfo.getMethod())) {
			return new ApiError("88888888", "支付方法不能为空！");
		}
		else if (TextUtils.isEmpty(payInfo.getPayload())) {
			return new ApiError("88888888", "支付报文不能为空！");
		}
		else if (TextUtils.isEmpty(payInfo.getOrderNumber())) {
			return new ApiError("88888888", "订单号不能为空！");
		}
		
		return null;
	}
	
	public PayCompleteCallback getCompleteCallback() {
		return completeCallback;
	}
	
	public PayResponseCallback getResponseCallback() {
		return responseCallback;
	}

	public void setResponseCallback(PayResponseCallback responseCallback) {
		this.responseCallback = responseCallback;
	}

	public void setCompleteCallback(PayCompleteCallback completeCallback) {
		this.completeCallback = completeCallback;
	}
	
	/**
	 * Posting through a main-looper Handler lets pay be called from any thread while PayManager
	 * still runs on the UI thread.
	 */
	protected void postToUIThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
	
	class paymentAction implements Runnable {

		private PayInfo payRequest;
		
		paymentAction(PayInfo payRequest) {
			this.payRequest = payRequest;
		}
		
		@Override
		public void run() {
			// Looked up on every run and kept in the outer field.
			payManager = ComponentEngine.getInstance().getComponent(PayManager.class);
			payManager.pay((Activity) getContext(), payRequest, completeCallback);
		}
	} 

}
