package com.bravimex.pay;

import android.app.Activity;

import com.bravimex.pay.center.model.PayInfo;
import com.bravimex.pay.manager.PayCompleteCallback;

/**
 * One payment method that PayManager dispatches to by its method code.
 */
public interface PayMethodProtocol {

	void pay(Activity activity, PayInfo payInfo, PayCompleteCallback callback);

	String getMethodName();
}
