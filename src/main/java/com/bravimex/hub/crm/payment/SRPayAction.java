/*
 * Starts a payment for one SR apply and records how it ended in the "srpay_status" preferences
 * file, under the key "srpay_applyid_" followed by the apply id. startPay runs SRPayTask. A task
 * error stores "0_" plus a message. A task success hands the order to PayManager, which later
 * calls back onPayCompleted, and that stores "1" or "0". The three static readers each format the
 * same stored value in their own way, and each returns "-1" when no entry exists.
 */
package com.bravimex.hub.crm.payment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.pay.center.model.PayInfo;
import com.bravimex.pay.center.model.PayResult;
import com.bravimex.pay.manager.PayCompleteCallback;
import com.bravimex.pay.manager.PayManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance holds one apply id and is passed to PayManager as the completion callback, so
 * onPayCompleted knows which key to write.
 */
public class SRPayAction implements PayCompleteCallback {
	
	public static final String PREFERENCES_PCPAY_STATUS = "srpay_status";
	/**
	 * Key prefix; apply id 42 is stored under "srpay_applyid_42".
	 */
	public static final String PREFERENCES_PCPAY_APPLYID = "srpay_applyid_";
	
	/**
	 * "H" selects PayMethod.UNION; every other value, including a different case, selects ALIPAY.
	 */
	public String payMethodStr;
	/**
	 * Parsed as an integer in startPay when it is not empty; 1 sends SRPayTask down the repay
	 * path.
	 */
	public String status;
	public int srApplyId;
	
	public SRPayAction(int srApplyId,String payMethod,String status){
		this.srApplyId = srApplyId;
		this.payMethodStr = payMethod;
		this.status = status;
	}

	@Override
	public void onPayCompleted(PayResult result) {
		// Stores a bare "0" with no message, so getPayStatus then reports an empty errm and
		// getStatus an empty msg.
		if(result.getError()!=null){
			savePayStatus(String.valueOf(srApplyId), "0");
		}else {
			savePayStatus(String.valueOf(srApplyId), "1");
		}
		
		Log.d("--PayAction--pcApplyIdPref--", String.valueOf(srApplyId));
	}
	
	
	/**
	 * Any id string works, and the status is stored as given. commit writes synchronously, so a
	 * reader called right after sees the value.
	 */
	public static void savePayStatus(String pcApplyId, String status){
		String pcApplyIdPref;
		
		SharedPreferences crmPref = ShellSDK.getInstance().getCurrentContext().getSharedPreferences(PREFERENCES_PCPAY_STATUS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = crmPref.edit();
		
		pcApplyIdPref = PREFERENCES_PCPAY_APPLYID + pcApplyId;
		editor.putString(pcApplyIdPref, status);
		Log.d("-savePayStatus--pcApplyId--", pcApplyId);
		Log.d("-savePayStatus--pcApplyIdPref--", pcApplyIdPref);
		editor.commit();
	}
	
	/**
	 * Returns "-1" when absent, otherwise a hand-built object with unquoted keys and single-quoted
	 * values, e.g. "0_timeout" gives {success:'0',errm:'timeout'}.
	 */
	public static String getPayStatus(String pcApplyId){
		String pcApplyIdPref;
		SharedPreferences contect = ShellSDK.getInstance().getCurrentContext().getSharedPreferences(PREFERENCES_PCPAY_STATUS, Context.MODE_PRIVATE);
		pcApplyIdPref = PREFERENCES_PCPAY_APPLYID + pcApplyId;
		Log.d("--getPayStatus--pcApplyId--", pcApplyIdPref);
		String status = contect.getString(pcApplyIdPref, "-1");
		// Only the first two segments are used, so "0_bad_input" reports errm 'bad'.
		String[] statusarray=status.split("_");
		String errm="";
		if(statusarray.length>1){
			errm=statusarray[1];
		}
		// The string is built even for "-1", but it is discarded in that case.
		String retJSON = "{success:'"+statusarray[0]+"',errm:'"+errm+"'}";
		if(!status.equals("-1")){
			return retJSON;
		}
		return status;
	}
	
	/**
	 * Returns "-1" when no entry exists. A first segment of "1" maps to "Y" and anything else to
	 * "N". The third segment is the error code: "0_msg_500" gives
	 * {"status":"N","msg":"msg","errorCode":"500"}. A JSONException returns "".
	 */
	public static String getStatus(String pcApplyId){
		String pcApplyIdPref;
		SharedPreferences contect = ShellSDK.getInstance().getCurrentContext().getSharedPreferences(PREFERENCES_PCPAY_STATUS, Context.MODE_PRIVATE);
		pcApplyIdPref = PREFERENCES_PCPAY_APPLYID + pcApplyId;
		Log.d("--getPayStatus--pcApplyId--", pcApplyIdPref);
		String status = contect.getString(pcApplyIdPref, "-1");
		String jsonStr="";
		if(!status.equals("-1")){
			// A message that contains "_" spills into the later segments: "0_bad_input" gives msg
			// "bad" and errorCode "input".
			String[] statusarray=status.split("_");
			String success = statusarray[0];
			String msg = "";
			String errCode ="";
			if(statusarray.length>1){
				msg=statusarray[1];
				errCode=statusarray.length>2?statusarray[2]:"";
			}
			success=success.equals("1")?"Y":"N";
			try {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("status", success);
				jsonObj.put("msg", msg);
				jsonObj.put("errorCode", errCode);
				jsonStr=jsonObj.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonStr;
		}
		return status;
	}
	
	/**
	 * Only an exact "1" yields Y. A stored "0" or "0_message" yields N.
	 */
	public static String getPayResult(String pcApplyId){
		String pcApplyIdPref;
		SharedPreferences contect = ShellSDK.getInstance().getCurrentContext().getSharedPreferences(PREFERENCES_PCPAY_STATUS, Context.MODE_PRIVATE);
		pcApplyIdPref = PREFERENCES_PCPAY_APPLYID + pcApplyId;
		Log.d("--getPayStatus--pcApplyId--", pcApplyIdPref);
		String status = contect.getString(pcApplyIdPref, "-1");
		if(!status.equals("-1")){
			String success;
			if(status.equals("1")){
				success = "{result:\"Y\"}";
			}else{
				success = "{result:\"N\"}";
			}
			return success;
		}
		return status;
	}
	

	/**
	 * The SRApply carries the id, the optional status, brCode in rsv4 and negoDate in rsv7.
	 * onPostExecute runs on the main thread once the server call returns.
	 */
	public void startPay(final Activity act,String brCode,String negoDate){
		
		final PayMethod payMethod = payMethodStr.equals("H")?PayMethod.UNION:PayMethod.ALIPAY;
		
		SRApply apply = new SRApply();
		apply.setSRApplyID(Long.valueOf(srApplyId));
		
		// A non-numeric status throws NumberFormatException here, on the caller's thread, before
		// any task starts.
		if(status!=null&&!"".equals(status)){
			apply.setStatus(Integer.valueOf(status));
		}
		if(!TextUtils.isEmpty(brCode)){
			apply.setRsv4(brCode);
		}
		if(!TextUtils.isEmpty(negoDate)){
			apply.setRsv7(negoDate);
		}
		
		new SRPayTask(apply, payMethod) {
			
			@Override
			protected void onPostExecute(Result result) {
				super.onPostExecute(result);
				
				if (result.getError() != null) {
					String errm = result.getError().getMessage();
					// Code "99999" replaces the server message with a network-failure text. An
					// empty message becomes a generic payment-failed text.
					if(result.getError().getCode().equals("99999")){
						errm = "访问网络失败，请检查网络然后重试";
					}
					if(TextUtils.isEmpty(errm)){
						errm = "支付失败";
					}
					SharedPreferences crmPref = ShellSDK.getInstance().getCurrentContext().getSharedPreferences(PREFERENCES_PCPAY_STATUS, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = crmPref.edit();
					
					// Written directly rather than through savePayStatus, but to the same key. Id
					// 42 with message "x" stores "0_x", which the readers split on "_".
					editor.putString(PREFERENCES_PCPAY_APPLYID + srApplyId, "0"+"_"+errm);
					editor.commit();
				} else {
					PayManager payManager = ComponentEngine.getInstance().getComponent(PayManager.class);
					// The channel code is "AAL" for ALIPAY and "AUP" for UNION; the order number
					// and payload come from the server's PaymentInfo.
					PayInfo payInfo = new PayInfo(payMethod==PayMethod.ALIPAY?"AAL":"AUP", result.getPaymentInfo().getOrderNumber(),result.getPaymentInfo().getPayload());
					// Passing this instance means PayManager's result ends in onPayCompleted,
					// which overwrites the key with "1" or "0".
					payManager.pay(act, payInfo, SRPayAction.this);
				}
			}
		}.execute();
		
	}
}
