/*
 * Phone payment page that lists payment methods and pays for the order in payDetail. A tapped
 * method plus payDetail becomes a BaseRequestEntity, which is sent through PayCenterTask with the
 * model string, and the returned payload is handed to the PayManager component. onCreate registers
 * the activity with PayCenter and loads the methods and views before initData wires the list. The
 * response and completion callbacks come from PayCenter and are held for the task's result
 * handler.
 */
package com.bravimex.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravimex.pay.adapter.PaymentsAdapter;
import com.bravimex.pay.center.Utils.DialogUtil;
import com.bravimex.pay.center.Utils.PaymentsRes;
import com.bravimex.pay.center.Utils.ResourceUtil;
import com.bravimex.pay.center.Utils.StringUtils;
import com.bravimex.pay.center.Utils.TimeUtil;
import com.bravimex.pay.center.component.ApiError;
import com.bravimex.pay.center.component.ComponentEngine;
import com.bravimex.pay.center.model.BaseRequestEntity;
import com.bravimex.pay.center.model.PayDetail;
import com.bravimex.pay.center.model.PayInfo;
import com.bravimex.pay.center.model.PayResult;
import com.bravimex.pay.center.model.PaymentEntity;
import com.bravimex.pay.center.model.PaymentResponseEntity;
import com.bravimex.pay.center.task.PayCenterTask;
import com.bravimex.pay.manager.PayCompleteCallback;
import com.bravimex.pay.manager.PayManager;
import com.bravimex.pay.manager.PayResponseCallback;

import java.util.List;

public class PhonePayActivity extends Activity {

	private PayDetail payDetail;
	private Context context;
	private List<PaymentEntity> payments;
	private ListView payItemsView;
	private PayManager payManager;
	private ApiError apiError;
	private String TAG = PhonePayActivity.class.getSimpleName();
	private PaymentsAdapter adapter;
	private TextView payNumTv, helpTv;
	private LinearLayout callServiceLl;
	private ImageView callIv;
	private PayResponseCallback responseCallback;
	private PayCompleteCallback completeCallback;
	private String model;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		context = getApplicationContext();
		setContentView(ResourceUtil.getLayoutId(context, "act_phone_main_pay_layout"));
		
		// Makes this activity PayCenter's weak context; PayCenter later casts that context to
		// Activity to start payments.
		PayCenter.getInstance().initPay(this);
		
		initPayments();
		initView();
		
		// payDetail starts as the 0.01 test order and is replaced in initData only when the intent
		// has extras.
		testData();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	private void initView() {
		payItemsView = (ListView) findViewById(ResourceUtil.getId(context, "pay_method_list"));
		payNumTv = (TextView) findViewById(ResourceUtil.getId(context, "pay_total_num"));
		helpTv = (TextView) findViewById(ResourceUtil.getId(context, "pay_center_pay_help"));
		callServiceLl = (LinearLayout) findViewById(ResourceUtil.getId(context, "pay_center_call_service"));
		callIv = (ImageView) findViewById(ResourceUtil.getId(context, "pay_center_call_icon"));
		callIv.setImageResource(ResourceUtil.getDrawableId(context, "pay_center_phone_call_icon"));
	}
	
	private void initData() {
		Bundle data = getIntent().getExtras();
		if (data != null) {
			payDetail = (PayDetail) data.getSerializable("payDetail");
			model = data.getString("model");
			
			Log.i(TAG, "initData==" + payDetail.toString());
		}
		
		// Kept for the result handler, which calls pay with this activity.
		payManager = ComponentEngine.getInstance().getComponent(PayManager.class);
		adapter = new PaymentsAdapter(this, payments, false);
		payItemsView.setAdapter(adapter);
		payItemsView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position is not marked in the adapter; the request starts at once.
				doPay(payments.get(position));
			}
			
		});
		
		// Snapshot of PayCenter's callbacks; later changes there are not seen by this page.
		responseCallback = PayCenter.getInstance().getResponseCallback();
		completeCallback = PayCenter.getInstance().getCompleteCallback();
		
		// The amount comes from whichever payDetail survived initData: the intent's or the test
		// order.
		payNumTv.setText(StringUtils.textUtil(payDetail.payAmt));
	}
	
	private void initPayments() {
		PaymentsRes res = new PaymentsRes(context);
		payments = res.getPaymentList();
	}
	
	/**
	 * The request is built from the order in payDetail. Unlike the pad page, "AWX" uses the bare
	 * code "WXPO".
	 */
	private void doPay(PaymentEntity entity) {
		BaseRequestEntity requestEntity = new BaseRequestEntity();
		requestEntity.channel = payDetail.channel;
		requestEntity.overdueTsStr = "20151218080000";
		requestEntity.payAmt = payDetail.payAmt;
		// Methods other than "AWX" use the order's own paymentInstanceCode.
		if (entity.payCode.equals("AWX")) {
			requestEntity.paymentInstanceCode =  "WXPO";
		}
		else {
			requestEntity.paymentInstanceCode = payDetail.paymentInstanceCode;
		}
		
		requestEntity.paymentPlatform = entity.payCode;
		// The pay timestamp is taken when the row is tapped, not when the order was created.
		requestEntity.payTsStr = TimeUtil.secondToDate(System.currentTimeMillis());
		requestEntity.remoteip = payDetail.remoteip;
		requestEntity.paymentTradeNo = payDetail.tradeSeq;
		requestEntity.tradeDist = payDetail.tradeOrder;
		requestEntity.totalAmt = payDetail.totalAm;
		
		getPayload(requestEntity);
	}
	
	private void testData() {
		payDetail = new PayDetail();
		payDetail.channel = "hub";
		payDetail.payAmt = "0.01";
		payDetail.totalAm = "0.01";
		payDetail.tradeOrder = String.valueOf(System.currentTimeMillis());
		payDetail.remoteip = "127.0.0.1";
		payDetail.tradeSeq = "0";
		payDetail.paymentInstanceCode = "AOD";
		payDetail.payTsStr = TimeUtil.secondToDate(System.currentTimeMillis());
	}
	
	private void getPayload(BaseRequestEntity requestEntity) {
		// The task receives the request, the model and this activity; onPostExecute below handles
		// every outcome.
		new PayCenterTask(requestEntity, model, this) {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(PaymentResponseEntity result) {
				super.onPostExecute(result);
				try {
					// The dialog is dismissed first, so it closes on success, on failure and when
					// handling throws.
					DialogUtil.dismissProgress();
					if (result != null) {
						// Success with null data does nothing more: the user sees no message and
						// no callback runs.
						if (result.success) {
							if (result.data != null) {
								Log.i(TAG, "ge tPayload response");
								PayInfo payInfo = new PayInfo(requestEntity.paymentPlatform, 
										requestEntity.tradeDist, result.data);
								//回调
								responseCallback.onGetPayResponse(result.data);
								payManager.pay(PhonePayActivity.this, payInfo, completeCallback);
							}
						}
						else {
							// A server error message is only toasted; the completion callback is
							// not invoked.
							Toast.makeText(context, result.errorMsg, Toast.LENGTH_LONG).show();
						}
					}
					else {
						Toast.makeText(context, "请求支付失败！", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					apiError = new ApiError("88888888", "网络错误！");
					PayResult payResult = new PayResult(requestEntity.tradeDist, apiError);
					completeCallback.onPayCompleted(payResult);
				}
			}
			
		}.execute();
		
	}
	
}
