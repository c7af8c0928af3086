/*
 * Builds payment request bodies, posts them as JSON through HttpClientComponent, and turns each
 * reply into a PaymentResponseEntity. getPayInfo maps the reply straight onto the caller's type,
 * while getVerifiction and ICBCRequest hand the raw reply string to dealData, which reads success,
 * data, errorCode and errorMsg field by field. createCaptchaRequestBody and
 * createReCaptchaPayRequestBody build the bodies sent by those two calls. The three request
 * methods catch every exception and return a failed entity carrying a fixed message instead of
 * throwing.
 */
package com.bravimex.pay.center.biz;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bravimex.pay.center.Utils.json.JsonParser;
import com.bravimex.pay.center.intf.network.HttpClientComponent;
import com.bravimex.pay.center.model.BaseRequestEntity;
import com.bravimex.pay.center.model.ICBCReq;
import com.bravimex.pay.center.model.ICBCRequest;
import com.bravimex.pay.center.model.ICBCResponse;
import com.bravimex.pay.center.model.PaymentResponseEntity;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayBiz {

	private HttpClientComponent httpClient;
	private Context context;

	public PayBiz(Context context) {
		this.context = context;
		// One HttpClientComponent serves every call made through this PayBiz, and that component
		// keeps the request and client of its latest call in its own fields.
		httpClient = new HttpClientComponent(context);
	}

	/**
	 * Posts through the cached post overload, so a reply already stored for the same URL and body
	 * may be returned without a network call.
	 */
	public PaymentResponseEntity getPayInfo(String url,
			BaseRequestEntity requestEntity,
			Type succType) {
		PaymentResponseEntity result = null;
		try {
			String requestBody = JsonParser.object2Json(requestEntity);
			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("appid", "YOUR_APP_ID");
			headers.put("appkey", "YOUR_APP_KEY");
			// succType must describe PaymentResponseEntity or a subclass; any other result fails
			// the cast and lands in the generic catch below.
			result = (PaymentResponseEntity) JsonParser.json2Object(httpClient
					.post(url, requestBody, headers), succType);
		} catch (IOException e) {
			e.printStackTrace();
			result = new PaymentResponseEntity();
			result.success = false;
			result.errorMsg = "服务器异常，请求失败！";
		} catch (Exception e) {
			e.printStackTrace();
			result = new PaymentResponseEntity();
			result.success = false;
			result.errorMsg = "服务器异常，请求失败！";
		}
		return result;
	}


	/**
	 * Parses the reply with dealData, so succType plays no part in the result.
	 */
	public PaymentResponseEntity getVerifiction(String url,
			ICBCRequest requestEntity, Type succType) {
		PaymentResponseEntity result = null;
		try {
			String requestBody = JsonParser.object2Json(requestEntity);
			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("appid", "YOUR_APP_ID");
			headers.put("appkey", "YOUR_APP_KEY");
			result = dealData(httpClient.post(url, requestBody, headers));
		}  catch (IOException e) {
			e.printStackTrace();
			result = new PaymentResponseEntity();
			result.success = false;
			result.errorMsg = "服务器异常，请求失败！";
		} catch (Exception e) {
			e.printStackTrace();
			result = new PaymentResponseEntity();
			result.success = false;
			result.errorMsg = "服务器异常，请求失败！";
		}
		return result;
	}

	public PaymentResponseEntity ICBCRequest(String url,
			ICBCReq requestEntity, Type succType) {
		PaymentResponseEntity result = null;
		try {
			Log.e("payment request url = ", url);
			String requestBody = JsonParser.object2Json(requestEntity);
			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("appid", "YOUR_APP_ID");
			headers.put("appkey", "YOUR_APP_KEY");
			result = dealData(httpClient.post(url, requestBody, headers));
		} catch (IOException e) {
			e.printStackTrace();
			result = new PaymentResponseEntity();
			result.success = false;
			result.errorMsg = "服务器异常，请求失败！";
		}       catch (Exception e) {
			e.printStackTrace();
			result = new PaymentResponseEntity();
			result.success = false;
			result.errorMsg = "服务器异常，请求失败！";
		}
		return result;
	}

	/**
	 * If data is not JSON, nothing is filled; if only outTradeNo or payAmt is missing, cusAcctNo,
	 * phone and paymentMode are already set. For example, {"outTradeNo":"A1"} yields a request
	 * with outTradeNo "A1" and payAmt unset, and the error is only printed.
	 */
	public ICBCRequest createCaptchaRequestBody(String data,String userId ,String phoneNumber) {
		ICBCRequest ICBCRequest = new ICBCRequest();
		JSONObject resData;
		try {
			resData = new JSONObject(data);
			ICBCRequest.cusAcctNo = userId;
			ICBCRequest.phone = phoneNumber;
			ICBCRequest.paymentMode = "1";
			ICBCRequest.outTradeNo = resData.getString("outTradeNo");
			ICBCRequest.payAmt = resData.getString("payAmt");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ICBCRequest;
	}


	// 支付方式为"2"时不提交密码
	public ICBCReq createReCaptchaPayRequestBody(ICBCResponse ICBCResponse, String paymentMode,String pwd) {
		// paymentMode must not be null because equals is called on it; OrderNo, PaySerialNo and
		// SSTime are copied unchanged from the response.
		ICBCReq requestEntity = new ICBCReq();
		requestEntity.OrderNo	=  ICBCResponse.OrderNo ;
		if (paymentMode.equals("2")) {
			requestEntity.Password  = "";
		} else {
			requestEntity.Password  = pwd;
		}
		requestEntity.paymentMode  =  paymentMode;
		requestEntity.PaySerialNo  = ICBCResponse.PaySerialNo;
		requestEntity.SSTime  = ICBCResponse.SSTime;
		return requestEntity;
	}

	// 解析数据
	private PaymentResponseEntity dealData(String result) {
		// A null or empty reply fails at once with the data-error message, without trying to parse
		// it.
		PaymentResponseEntity entity = new PaymentResponseEntity();

		if (TextUtils.isEmpty(result)) {
			entity.success = false;
			entity.errorMsg = "服务器数据异常！";
			return entity;
		}

		try {
			JSONObject jsonObj = new JSONObject(result);
			// getBoolean throws when success is missing or not a boolean, which the JSONException
			// branch turns into a failure.
			entity.success = jsonObj.getBoolean("success");

			if (entity.success) {
				entity.data = jsonObj.getString("data");
			} else {
				// Both keys are required; with {"success":false,"errorCode":"E1"} the entity keeps
				// errorCode "E1" but errorMsg becomes the generic data-error text.
				entity.errorCode = jsonObj.getString("errorCode");
				entity.errorMsg = jsonObj.getString("errorMsg");
			}
		} catch (JSONException e) {
			entity.success = false;
			entity.errorMsg = "服务器数据异常！";
		}


		return entity;
	}




}
