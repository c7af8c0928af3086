package com.bravimex.pay.center.Utils;

import android.content.Context;

import com.bravimex.pay.center.model.PaymentEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment methods the pickers offer: code, name and icon. ICBC in-shop payment ("AGD") is not
 * among them: PayManager has no method for it, only PayCenter.pay opens its screen.
 */
public class PaymentsRes {
	private Context context;

	public PaymentsRes(Context context) {
		this.context = context;
	}

	public List<PaymentEntity> getPaymentList() {
		List<PaymentEntity> payments = new ArrayList<PaymentEntity>();
		payments.add(create("AAL", "支付宝支付", "pay_center_alipay_icon"));
		payments.add(create("AWX", "微信支付", "pay_center_weixin_pay_icon"));
		payments.add(create("AUP", "银联支付", "pay_center_union_pay_icon"));
		payments.add(create("AZD", "中国银行支付", "pay_center_boc_pay_icon"));
		return payments;
	}

	private PaymentEntity create(String payCode, String name, String icon) {
		PaymentEntity entity = new PaymentEntity();
		entity.payCode = payCode;
		entity.name = name;
		entity.icon = ResourceUtil.getDrawableId(context, icon);
		return entity;
	}
}
