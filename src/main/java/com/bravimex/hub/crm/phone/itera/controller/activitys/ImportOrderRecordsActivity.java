/*
 * Loads a customer's orders from the order import service and shows them in an expandable list,
 * where the user picks orders to import as purchase records. initData looks up the customer by the
 * business id passed in the intent and requests the order list. responseHandler marks orders that
 * were already imported, fetches line items for the first order, and fills the adapter. The
 * adapter's selection listener drives the Import button and the select-all toggle.
 * importOrderRecord fetches details for the selected orders, batch-inserts them on a worker
 * thread, posts the success and failure counts over EventBus, and closes the screen.
 */
package com.bravimex.hub.crm.phone.itera.controller.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmPurchaseRecordBusiness;
import com.bravimex.hub.crm.iteration.business.order.PCOrderImortBussiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbOrderRecord;
import com.bravimex.hub.crm.iteration.entity.MstbProduct;
import com.bravimex.hub.crm.iteration.entity.dto.BatchInsertRecordResultDto;
import com.bravimex.hub.crm.iteration.entity.dto.OrderDetailsDto;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.common.base.CrmBaseActivity;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.AddOrderRecordMsg;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.AddShoppingRecordMsg;
import com.bravimex.hub.crm.phone.itera.views.adapters.CrmExtandOrderListAdapter;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 导入订单信息
 *
 */
public class ImportOrderRecordsActivity extends CrmBaseActivity implements
		View.OnClickListener {
	private ExpandableListView recordsLv;

	private ImageView selectAllIv;
	private TextView selectAllTv;
	private boolean isSelectAll = false;
	private MstbCrmCustomerInfo crmCustomerInfo;
	/**
	 * Order number to product lines, handed to the adapter with orderRecords; after a load only
	 * the first order has lines, and every other key maps to null.
	 */
	private Map<String, List<MstbProduct>> childDatas = new HashMap<String, List<MstbProduct>>();
	private CrmExtandOrderListAdapter extandOrderListAdapter;

	/**
	 * Keeps the title bar and select-all toggle in step with the adapter: a selected count above
	 * zero enables Import in blue, and zero greys it out and disables it. showAllSelect sets
	 * isSelectAll, so the next toggle tap goes the right way.
	 */
	private CrmExtandOrderListAdapter.onSelectChangedListener changedListener = new CrmExtandOrderListAdapter.onSelectChangedListener() {
		@Override
		public void onSelect(int count, boolean showAllSelect) {
			if (count > 0) {
				titleBar_rightTv
						.setTextColor(getResources().getColor(R.color.l_blue));
				titleBar_rightTv.setEnabled(true);
			} else {
				titleBar_rightTv.setTextColor(getResources().getColor(
						R.color.font_grey));
				titleBar_rightTv.setEnabled(false);
			}
			if (showAllSelect) {
				isSelectAll = true;
				selectAllIv.setImageResource(R.drawable.tick_on_2x);
				selectAllTv.setText("取消全选");
			} else {
				isSelectAll = false;
				selectAllIv
						.setImageResource(R.drawable.crm_import_order_not_select);
				selectAllTv.setText("全选");
			}
		}
	};

	private ImageView requestOrderBtn;
	private LinearLayout recordContainer;
	private TextView noRecordTv;
	private RelativeLayout noRecordRl;

	private PCOrderImortBussiness.onResponseHandler responseHandler = new PCOrderImortBussiness.onResponseHandler() {

		@Override
		public void onOrderListSuccess(List<MstbOrderRecord> responseOrderDto) {
			// A fresh list on each response, so a retry through requestOrderBtn replaces the
			// earlier orders instead of appending to them.
			orderRecords = new ArrayList<MstbOrderRecord>();
			for (MstbOrderRecord record : responseOrderDto) {
				// Flags orders whose order number already exists as a purchase record of this
				// customer, so the adapter can tell them apart.
				record.isExist = MstbCrmPurchaseRecordBusiness.checkByOrderID(
						ImportOrderRecordsActivity.this,
						crmCustomerInfo.businessId, record.orderNum);
			}
			orderRecords.addAll(responseOrderDto);
			if (orderRecords != null && orderRecords.size() > 0) {
				// Only the first order's details are requested here; the reply comes back through
				// this same handler into onOrderDetailSuccess.
				PCOrderImortBussiness.getOrderListDetails(
						ImportOrderRecordsActivity.this, crmCustomerInfo.ada,
						responseOrderDto.get(0), responseHandler);
			} else {
				recordContainer.setVisibility(View.GONE);
				noRecordRl.setVisibility(View.VISIBLE);
				noRecordTv.setText(getString(R.string.crm_import_no_order_remind));
				// An empty but successful list is final, so the retry button is hidden, unlike
				// onFailed.
				requestOrderBtn.setVisibility(View.GONE);
			}

		}

		@Override
		public void onOrderDetailSuccess(
				List<OrderDetailsDto> responseOrderDetailsDtos) {
			if (orderRecords != null && orderRecords.size() > 0) {
				// Every order gets a key first, so the map holds one entry per order; the first
				// detail entry then overwrites its own key. For orders A, B and C this gives {A:
				// A's lines, B: null, C: null}.
				for (MstbOrderRecord order : orderRecords) {
					String key = order.orderNum;
					childDatas.put(key, null);
				}
				String key = responseOrderDetailsDtos.get(0).orderNumber;
				List<MstbProduct> value = responseOrderDetailsDtos.get(0).orderLine;
				childDatas.put(key, value);

				extandOrderListAdapter.setData(orderRecords, childDatas);
				recordContainer.setVisibility(View.VISIBLE);
				noRecordRl.setVisibility(View.GONE);
			}

		}

		@Override
		public void onFailed(String failedMsg) {
			// A failed request shows the failure hint with the retry button, which calls
			// getOrderList again through onClick.
			recordContainer.setVisibility(View.GONE);
			noRecordRl.setVisibility(View.VISIBLE);
			noRecordTv.setText(getString(R.string.crm_import_get_order_failed_remind));
			requestOrderBtn.setVisibility(View.VISIBLE);
		}

	};
	private List<MstbOrderRecord> orderRecords;
	private String customerBusinessId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData runs before initView because the adapter built in initView is given
		// crmCustomerInfo.
		super.onCreate(savedInstanceState);
		setLeftIcon(R.drawable.back_2x);
		setLeftTv(getString(R.string.back));
		setTitleTv("订单详情");
		setRightTv("导入");
		setContentLayout(R.layout.crm_import_record_ll);
		initData();
		initView();
		bindEvent();
	}

	private void initData() {
		customerBusinessId = getIntent().getStringExtra("customerBusId");
		crmCustomerInfo = MstbCrmCustomerInfoBusiness.getByBusinessId(this,
				ShellSDK.getInstance().getCurrentAda(), customerBusinessId);

		PCOrderImortBussiness.getOrderList(this, crmCustomerInfo.ada,
				responseHandler);

	}

	private void initView() {

		// Import starts disabled and grey until changedListener reports at least one selected
		// order.
		titleBar_rightTv.setTextColor(getResources()
				.getColor(R.color.font_grey));
		titleBar_rightTv.setEnabled(false);

		recordsLv = (ExpandableListView) findViewById(R.id.import_purchase_record_lv);

		extandOrderListAdapter = new CrmExtandOrderListAdapter(this,
				recordsLv, crmCustomerInfo, changedListener);
		recordsLv.setAdapter(extandOrderListAdapter);
		recordsLv.setGroupIndicator(null);
		// Returning true consumes the group click, so tapping an order never collapses or expands
		// it.
		recordsLv
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// 消费分组点击，分组不折叠
						return true;
					}
				});
		recordsLv.setChildDivider(null);

		selectAllIv = (ImageView) findViewById(R.id.crm_import_select_all_iv);
		selectAllTv = (TextView) findViewById(R.id.crm_import_select_all_tv);
		
		
		noRecordRl = (RelativeLayout) findViewById(R.id.crm_show_has_no_order_record);
		recordContainer = (LinearLayout) findViewById(R.id.crm_import_purchase_container);
		noRecordTv = (TextView) this.findViewById(R.id.crm_import_no_order_tv);
		requestOrderBtn = (ImageView) this
				.findViewById(R.id.crm_request_order_btn);
	}

	private void bindEvent() {
		titleBar_rightTv.setOnClickListener(this);
		titleBar_leftTv.setOnClickListener(this);
		titleBar_leftIcon.setOnClickListener(this);
		selectAllIv.setOnClickListener(this);
		selectAllTv.setOnClickListener(this);
		
		requestOrderBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == titleBar_rightTv) {
			importOrderRecord();
		} else if (v == titleBar_leftTv || v == titleBar_leftIcon) {
			finish();
		} else if (v == selectAllIv || v == selectAllTv) {
			// Flips the local flag and tells the adapter to change every row; the adapter's
			// listener may then set the icon and label again.
			if (isSelectAll) {
				isSelectAll = false;
				selectAllIv.setImageResource(R.drawable.selector_tick_icon);
				extandOrderListAdapter.unSelectAll();
			} else {
				isSelectAll = true;
				selectAllIv.setImageResource(R.drawable.tick_on_2x);
				extandOrderListAdapter.selectAll();
			}
		} else if (v == requestOrderBtn) {
			// Retry reloads the list with the same customer and handler, running the whole load
			// path again.
			PCOrderImortBussiness.getOrderList(ImportOrderRecordsActivity.this,
					crmCustomerInfo.ada, responseHandler);
		}
	}

	/**
	 * Import result read by importedResponse; each import path sets it before that call.
	 */
	private BatchInsertRecordResultDto dto;

	/**
	 * The selected orders are captured as final because the callbacks and the worker thread use
	 * them later, and they set the failure count. The loading dialog shown here is only dismissed
	 * in onDestroy, after importedResponse finishes the screen.
	 */
	private void importOrderRecord() {
		final List<MstbOrderRecord> recordList = extandOrderListAdapter
				.getSelect();
		DialogManager.showLoadingDialog(this, false);
		PCOrderImortBussiness.getOrderListDetails(this, crmCustomerInfo.ada,
				recordList, new PCOrderImortBussiness.onResponseHandler() {

					@Override
					public void onOrderDetailSuccess(
							final List<OrderDetailsDto> responseOrderDetailsDtos) {

						// An empty or null detail list counts as a full failure: with 3 orders
						// selected, dto reports 0 succeeded and 3 failed.
						if (responseOrderDetailsDtos != null
								&& responseOrderDetailsDtos.size() > 0) {
							// doBatchInsertRecords runs on a separate thread, and importedResponse
							// is also called from that thread.
							new Thread(new Runnable() {

								@Override
								public void run() {
									try {
										dto = PCOrderImortBussiness
												.doBatchInsertRecords(
														ImportOrderRecordsActivity.this,
														customerBusinessId,
														recordList,
														responseOrderDetailsDtos);

										importedResponse();
									} catch (Exception e) {
										e.printStackTrace();
										dto = new BatchInsertRecordResultDto();
										dto.successCount = 0;
										dto.failedCount = recordList.size();
										importedResponse();
									}
								}
							}).start();
						} else {
							dto = new BatchInsertRecordResultDto();
							dto.successCount = 0;
							dto.failedCount = recordList.size();
							importedResponse();
						}
					}

					@Override
					public void onOrderListSuccess(
							List<MstbOrderRecord> responseOrderDto) {

					}

					@Override
					public void onFailed(String error) {
						// A failed detail request reports all selected orders as failed, then
						// closes the screen the same way as a success.
						dto = new BatchInsertRecordResultDto();
						dto.successCount = 0;
						dto.failedCount = recordList.size();
						importedResponse();
					}
				});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the dialog opened in importOrderRecord, since importedResponse finishes the
		// activity without closing it.
		DialogManager.dismissLoadingDialog();
	}
	private void importedResponse() {
		// Two messages go out: a plain one for purchase records, then one carrying dto's success
		// and failure counts. This reads dto, so it must not run before dto is set.
		EventBus.getDefault().post(new AddShoppingRecordMsg());
		EventBus.getDefault().post(
				new AddOrderRecordMsg(dto.successCount, dto.failedCount));
		finish();
	}

}
