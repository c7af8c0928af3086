/*
 * Starts a payment for one application and records its outcome in the app's private
 * SharedPreferences file pcpay_status, under the key pcpay_applyid_ followed by the id. toPay runs
 * a PayTask to get order data from the server, then hands that data to PayManager with this object
 * as the callback, and onPayCompleted stores "1" or "0". If the task itself fails, "0_" plus a
 * message is stored instead. getPayStatus reads the stored value back for a given id.
 */
package com.bravimex.hub.crm.payment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.pay.center.model.PayInfo;
import com.bravimex.pay.center.model.PayResult;
import com.bravimex.pay.manager.PayCompleteCallback;
import com.bravimex.pay.manager.PayManager;

public class PayAction implements PayCompleteCallback {

	/**
	 * The application id is appended to this prefix, so id 42 is stored under pcpay_applyid_42.
	 */
	public static final String PREFERENCES_PCPAY_APPLYID = "pcpay_applyid_";
	public static final String PREFERENCES_PCPAY_STATUS = "pcpay_status";
	private static final String TAG = "PayAction";

	public int pcApplyId;
	public String payMethodStr;
	public String status;

	public PayAction(int pcApplyId, String payMethodStr, String status) {
		this.pcApplyId = pcApplyId;
		this.payMethodStr = payMethodStr;
		this.status = status;
	}

	/**
	 * Called by PayManager after manager.pay. Any error in the result, whatever it is, counts as
	 * failure.
	 */
	public void onPayCompleted(PayResult result) {

		if (result.getError() != null) {
			savePayStatus(pcApplyId+"", "0"); // 失败
		} else {
			savePayStatus(pcApplyId+"", "1");// 成功
		}
		Log.d("--PayAction--pcApplyIdPref--", pcApplyId + "");
	}

	/**
	 * 保存支付状态
	 * @param pcApplyId 申请id
	 * @param status 支付状态
	 */
	public static void savePayStatus(String pcApplyId,String status) {
		// Mode 0 opens the file as private to the app, and commit writes synchronously before
		// returning.
		SharedPreferences asp = ShellSDK.getInstance()
			    .getCurrentContext()
			    .getSharedPreferences(PREFERENCES_PCPAY_STATUS, 0); 
        SharedPreferences.Editor edit = asp.edit();//获取编辑器  
        String pcApplyIdPref = PREFERENCES_PCPAY_APPLYID + pcApplyId;
        edit.putString(pcApplyIdPref, status);
        Log.d("-savePayStatus--pcApplyId--", pcApplyId);
        Log.d("-savePayStatus--pcApplyIdPref--", pcApplyIdPref);
        edit.commit();  
	}
	public static String getPayStatus(String pcApplyId) {
		SharedPreferences asp = ShellSDK.getInstance()
			    .getCurrentContext()
			    .getSharedPreferences(PREFERENCES_PCPAY_STATUS, 0); 
		String pcApplyIdPref = PREFERENCES_PCPAY_APPLYID + pcApplyId;
		Log.d("--getPayStatus--pcApplyId--",pcApplyIdPref);
		// A missing entry defaults to "-1", which is returned unchanged as the never-paid marker.
		String status = asp.getString(pcApplyIdPref, "-1");

		// Stored values are split on underscores: "0_支付失败" gives {success:'0',msg:'支付失败'} and "1"
		// gives {success:'1',msg:''}. Only the text up to a second underscore is kept as msg.
		String[] msgs = status.split("_");
		String msg = "{success:'" + msgs[0] +"',msg:'";
		if(msgs.length>1){
			msg +=msgs[1];
		}
		msg +=	"'}";
		if(status.equals("-1")) {// 未支付过
			return status;
		}
		return msg;
	}
	
	/**
	 * @param act 调用toPay的父activity上下文
	 */
	public void toPay(final Activity act) {
		// 选择支付方式
		final PayMethod payMethod;
		// payMethodStr must be non-null: "H" selects UNION and any other value selects ALIPAY.
		if (payMethodStr.equals("H")) {
			payMethod = PayMethod.UNION;
		} else {
			payMethod = PayMethod.ALIPAY;
		}
		
		// 支付
		Apply apply = new Apply();
		apply.setPcApplyID((long) pcApplyId);
		if(status!=null && !"".equals(status)){
			apply.setStatus(Integer.valueOf(status));
		}
		new PayTask(apply, payMethod) {
			@Override
			protected void onPostExecute(Result result) {
				super.onPostExecute(result);
				if (result.getError() != null) {
					String msg = result.getError().getMessage();
					// Code 99999 is replaced by a network-failure message, and an empty message
					// falls back to a generic payment-failed text.
					if (result.getError().getCode().equals("99999")) {
						msg = "访问网络失败，请检查网络然后重试";
					}
					if(TextUtils.isEmpty(msg)){
						msg = "支付失败";
					}
					SharedPreferences asp = ShellSDK.getInstance()
						    .getCurrentContext()
						    .getSharedPreferences(PREFERENCES_PCPAY_STATUS, 0); 
			        SharedPreferences.Editor edit = asp.edit();//获取编辑器  
			        String pcApplyIdPref = PREFERENCES_PCPAY_APPLYID + pcApplyId;
			        // Stored as 0_ plus the message, the form that getPayStatus splits back into
			        // success and msg.
			        edit.putString(pcApplyIdPref, "0"+"_"+msg);
			        edit.commit();  
				} else {
					// 发起支付
					PayManager manager = ComponentEngine.getInstance()
							.getComponent(PayManager.class);
					// ALIPAY is sent as AAL and UNION as AUP, together with the server's order
					// number and payload. Completion arrives later in onPayCompleted.
					PayInfo payInfo = new PayInfo(PayMethod.ALIPAY == payMethod ? "AAL"
							: "AUP", result.getPaymentInfo().getOrderNumber(),
							result.getPaymentInfo().getPayload());
					manager.pay(act, payInfo, PayAction.this);
				}
			}
		}.execute();
	}
}
