package com.bravimex.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bravimex.pay.adapter.PaymentsAdapter;
import com.bravimex.pay.center.Utils.PaymentsRes;
import com.bravimex.pay.center.Utils.ResourceUtil;
import com.bravimex.pay.center.commons.PayNetworkConstants;
import com.bravimex.pay.center.model.PaymentEntity;

import java.util.List;

/**
 * Pad help: the payment methods on the left, the chosen one's help page on the right.
 */
public class PadHelpActivity extends Activity {

	private List<PaymentEntity> payments;
	private WebView helpWeb;
	private PaymentsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "act_pad_help_layout"));
		payments = new PaymentsRes(this).getPaymentList();
		helpWeb = (WebView) findViewById(ResourceUtil.getId(this, "pad_pay_help_web"));
		ListView listView = (ListView) findViewById(ResourceUtil.getId(this, "pad_pay_help_payments_lv"));
		adapter = new PaymentsAdapter(this, payments, true);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showHelp(position);
			}
		});
		showHelp(0);
	}

	private void showHelp(int position) {
		adapter.setCurrentSelect(position);
		helpWeb.loadUrl(getHelpUrl(payments.get(position).payCode));
	}

	private String getHelpUrl(String payCode) {
		if (payCode.equals("AAL")) {
			return PayNetworkConstants.URL_ALIPAY_TIPS_LINK;
		} else if (payCode.equals("AWX")) {
			return PayNetworkConstants.URL_WEIXIN_PAY_TIPS_LINK;
		} else if (payCode.equals("AZD")) {
			return PayNetworkConstants.URL_BOC_PAY_TIPS_LINK;
		}
		return PayNetworkConstants.URL_UNION_PAY_TIPS_LINK;
	}
}
