/*
 * Performs the server-side pay or repay call for an SRApply on a background thread and wraps the
 * outcome in a Result for onPostExecute. Callers such as SRPayAction subclass the task to act on
 * that Result. An ApiException becomes an ApiError in the Result instead of being thrown.
 */
package com.bravimex.hub.crm.payment;

import android.os.AsyncTask;

import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiError;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;

public class SRPayTask extends AsyncTask<Void, Void, SRPayTask.Result> {

	private SRApply apply;
	private PayMethod payMethod;

	public SRPayTask(SRApply apply, PayMethod payMethod) {
		super();
		this.apply = apply;
		this.payMethod = payMethod;
	}

	@Override
	protected Result doInBackground(Void... params) {
		SRApplyManager srApplyManager = ComponentEngine.getInstance()
				.getComponent(SRApplyManager.class);
		try {
			PaymentInfo paymentInfo = null;
			
			int status = apply.getStatus();
			
			// A status of 1 repays by apply id alone; every other status sends the whole apply to
			// pay.
			if(status==1){
				
				paymentInfo = srApplyManager.repay(apply.SRApplyID,
						payMethod);
			}else {
				paymentInfo = srApplyManager.pay(apply,
						payMethod);
			}
			return new Result(null, paymentInfo);
		} catch (ApiException e) {
			ApiError error = new ApiError(e.getCode(), e.getMessage());
			return new Result(error, null);
		}
	}

	/**
	 * Holds either an error or the payment info; the other field is null on both shown paths.
	 */
	public final class Result {

		private ApiError error;
		private PaymentInfo paymentInfo;

		public Result(ApiError error, PaymentInfo paymentInfo) {
			super();
			this.error = error;
			this.paymentInfo = paymentInfo;
		}

		public ApiError getError() {
			return error;
		}

		public PaymentInfo getPaymentInfo() {
			return paymentInfo;
		}
	}
}
