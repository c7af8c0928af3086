/*
 * Holds the payment-center server addresses, each passed through Environment.pointAtServer when
 * the class loads, and builds help-page links and payment endpoints from them. The help links are
 * final and are joined with URL_ROOT during class initialisation, so a later assignment to
 * URL_ROOT does not reach them. The two getters choose the publish host for the switch value "00"
 * and the QA host for any other value.
 */
package com.bravimex.pay.center.commons;

import com.bravimex.hub.shellsdk.Environment;

/**
 * 网络访问地址
 * 
 */
public class PayNetworkConstants {

	// Payload模拟的线下地址
	public static String HOST_PAYLOAD_QA = Environment.pointAtServer("http://10.143.173.61:7103/EB_PaymentCenter_Services/payment/DoPayment_PS");
	public static String HOST_PAYLOAD_PUBLISH = "";

	// 支付请求接口线上地址(非模拟)
	public static String HOST_PUBLISH = Environment.pointAtServer("https://cashier.paycenter.example/PaymentCenter/payment2OSBControllerRes/");

	// 支付请求接口QA服务器地址(非模拟)
	public static String  HOST_QA
			= Environment.pointAtServer("http://cashierqa.paycenter.example:80/PaymentCenter/payment2OSBControllerRes/");

	/**
	 * 公共请求
	 */

	// Root 设置 FOR QA
	public static String URL_ROOT = Environment.pointAtServer("http://mcomqa.paycenter.example:4080/mshop/");

	// 提示信息地址
	// 银联在线帮助
	public static final String URL_UNION_PAY_TIPS_LINK = URL_ROOT
			+ "orderHelpUrl.jsp?op=payMemoUnpay&ada=344703";
	// 支付宝在线帮助
	public static final String URL_ALIPAY_TIPS_LINK = URL_ROOT
			+ "orderHelpUrl.jsp?op=payMemoAlipay&ada=344703";
	// 微信支付在线帮助
	public static final String URL_WEIXIN_PAY_TIPS_LINK = URL_ROOT
			+ "orderHelpUrl.jsp?op=payMemoWechat&ada=344703";
	//中国银行跳转连接
	public static final String URL_BOC_PAY_TIPS_LINK = URL_ROOT
			+ "orderHelpUrl.jsp?op=payMemoBoc&ada=344703";
	// 工行在店支付跳转的链接
	public static final String URL_ICBC_IN_SHOP =  URL_ROOT
			 + "orderHelpUrl.jsp?op=PayMemoIcbc&ada=344703";

	/**
	 * 支付请求接口，"00"时使用线上地址
	 */
	public static String getPayloadURl(String testSwitch) {

		// testSwitch must not be null, since equals is called on it. For example, "00" gives
		// HOST_PUBLISH + "payment.json", while "01" or "" gives HOST_QA + "payment.json".
		final String payloadURL;

		if (testSwitch.equals("00")) {
			// HOST_PUBLISH and HOST_QA are not final, so the URL reflects whatever they hold at
			// call time.
			payloadURL = HOST_PUBLISH + "payment.json";
		} else {
			payloadURL = HOST_QA + "payment.json";
		}

		return payloadURL;
	}

	/**
	 * 工行支付请求接口，"00"时使用线上地址
	 */
	public static String getICBCPay(String testSwitch) {

		// Uses the same selection rule as getPayloadURl, with "icbcPayment.json" as the path.
		final String payloadURL;

		if (testSwitch.equals("00")) {
			payloadURL = HOST_PUBLISH + "icbcPayment.json";
		} else {
			payloadURL = HOST_QA + "icbcPayment.json";
		}

		return payloadURL;
	}

}
