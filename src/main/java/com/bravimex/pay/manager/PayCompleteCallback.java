package com.bravimex.pay.manager;

import com.bravimex.pay.center.model.PayResult;

/**
 * Told the outcome of one payment; a result without error means paid.
 */
public interface PayCompleteCallback {

	void onPayCompleted(PayResult result);
}
