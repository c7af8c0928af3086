/*
 * Imports orders from the payment service into the CRM. getOrderList fetches recent orders and
 * getOrderListDetails fetches their lines. Each runs on a RequestServiceTask, with a loading
 * dialog shown before the call and dismissed after it. The result is converted with Jackson and
 * passed to onResponseHandler. doBatchInsertRecords then combines the orders with the fetched
 * details into purchase records grouped by order number, and hands them to
 * MstbCrmPurchaseRecordBusiness for storage.
 */
package com.bravimex.hub.crm.iteration.business.order;

import android.content.Context;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.common.lib.utils.StringUtils;
import com.bravimex.hub.crm.iteration.business.MstbCrmPurchaseRecordBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmPurchaseRecord;
import com.bravimex.hub.crm.iteration.entity.MstbOrderRecord;
import com.bravimex.hub.crm.iteration.entity.MstbProduct;
import com.bravimex.hub.crm.iteration.entity.dto.BatchInsertRecordResultDto;
import com.bravimex.hub.crm.iteration.entity.dto.OrderDetailsDto;
import com.bravimex.hub.crm.iteration.entity.dto.RequestOrderDetailDto;
import com.bravimex.hub.crm.task.RequestServiceTask;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PCOrderImortBussiness {

	/**
	 * Service names passed to RequestServiceTask, one for the detail request and one for the order
	 * list.
	 */
	public static final String PC_QUERY_ORDER_LIST_DETAILS_SERVICE = "mpayment.getOrderDetail";
	public static final String PC_QUERY_ORDER_LIST_SERVICE = "mpayment.getOrderList";

	public interface onResponseHandler {
		void onOrderListSuccess(List<MstbOrderRecord> orderList);

		void onOrderDetailSuccess(List<OrderDetailsDto> orderDetailsDto);

		void onFailed(String msg);
	}

	/**
	 * Asks for orders of queryAda with preMonth 2 and oType 3, both sent as strings. The handler
	 * gets exactly one of onOrderListSuccess or onFailed.
	 */
	public static void getOrderList(final Context context, String queryAda, final onResponseHandler responseHandler) {
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("queryAda", queryAda);
		paramMap.put("preMonth", 2 + "");
		paramMap.put("oType", 3 + "");
		new RequestServiceTask(PC_QUERY_ORDER_LIST_SERVICE, paramMap) {
			protected void onPreExecute() {
				super.onPreExecute();
				DialogManager.showLoadingDialog(context, false);
			}
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				DialogManager.dismissLoadingDialog();
				try {
					// An "errm" key in the reply means the service failed, and its text is passed
					// on. Any exception in this block, including one from a null result, ends as
					// onFailed("").
					if (result.containsKey("errm")) {
						DialogManager.dismissLoadingDialog();
						String errm = (String) result.get("errm");
						responseHandler.onFailed(errm);
					} else {
						List<MstbOrderRecord> orderResult = dealWithOrderListResult(context, result);
						responseHandler.onOrderListSuccess(orderResult);
					}
				} catch (Exception e) {
					e.printStackTrace();
					responseHandler.onFailed("");
				}
			};
		}.execute();

	}

	/**
	 * Builds one request item per order from its number, prefix and type, all tagged with
	 * queryAda. Every order goes out in a single "data" call, so an empty list sends an empty
	 * array.
	 */
	private static void requestDetails(final Context context, String queryAda, List<MstbOrderRecord> resultList, final onResponseHandler responseHandler) {
		Map<String, Object> paramMap = new HashMap<>();
		List<RequestOrderDetailDto> dtoList = new ArrayList<>();
		for (MstbOrderRecord orderRecord : resultList) {
			RequestOrderDetailDto requestOrderDetailDto = new RequestOrderDetailDto();
			requestOrderDetailDto.ada = queryAda;
			requestOrderDetailDto.orderNumber = orderRecord.orderNum;
			requestOrderDetailDto.orderPfx = String.valueOf(orderRecord.orderPfx3);
			requestOrderDetailDto.oType = String.valueOf(orderRecord.oType);
			dtoList.add(requestOrderDetailDto);
		}
		paramMap.put("data", dtoList);
		new RequestServiceTask(PC_QUERY_ORDER_LIST_DETAILS_SERVICE, paramMap) {
			protected void onPreExecute() {
				super.onPreExecute();
				DialogManager.showLoadingDialog(context, false);
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				DialogManager.dismissLoadingDialog();
				try {
					if (result.containsKey("errm")) {
						String errm = (String) result.get("errm");
						responseHandler.onFailed(errm);
					} else {
						List<OrderDetailsDto> orderDetailsDtoList = dealWithOrderListDetailsResult(result);
						responseHandler.onOrderDetailSuccess(orderDetailsDtoList);
					}
				} catch (Exception e) {
					e.printStackTrace();
					responseHandler.onFailed("");
				}
			};
		}.execute();

	}

	/**
	 * Single-order form. It wraps the record in a one-item list so both forms share
	 * requestDetails.
	 */
	public static void getOrderListDetails(final Context context, String queryAda, MstbOrderRecord orderRecord, final onResponseHandler responseHandler) {
		List<MstbOrderRecord> resultList = new ArrayList<>();
		resultList.add(orderRecord);
		requestDetails(context, queryAda, resultList, responseHandler);
	}

	public static void getOrderListDetails(final Context context, String queryAda, List<MstbOrderRecord> resultList, final onResponseHandler responseHandler) {
		requestDetails(context, queryAda, resultList, responseHandler);
	}

	/**
	 * Conversion errors are rethrown. They reach the caller's catch and become onFailed("").
	 */
	private static List<MstbOrderRecord> dealWithOrderListResult(Context context, Map<String, Object> result) {

		List<MstbOrderRecord> orderResult = null;
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			TypeReference<List<MstbOrderRecord>> type = new TypeReference<List<MstbOrderRecord>>() {
			};
			orderResult = objectMapper.convertValue(result.get("orderList"), type);
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new RuntimeException(e1);
		}

		return orderResult;
	}

	/**
	 * Has no try of its own. A conversion error goes up to the catch in onPostExecute and becomes
	 * onFailed("").
	 */
	private static List<OrderDetailsDto> dealWithOrderListDetailsResult(Map<String, Object> result) {
		List<OrderDetailsDto> orderDetailsDtoList = null;
		ObjectMapper objectMapper = new ObjectMapper();
		TypeReference<List<OrderDetailsDto>> type = new TypeReference<List<OrderDetailsDto>>() {
		};
		orderDetailsDtoList = objectMapper.convertValue(result.get("data"), type);
		return orderDetailsDtoList;
	}

	/**
	 * Matches each order to the detail entries with the same order number and makes one purchase
	 * record per order line. Records are grouped under the order number. Orders with no lines are
	 * left out of the map, but the full oList size is still passed as the count.
	 */
	public static BatchInsertRecordResultDto doBatchInsertRecords(Context context, String chosenCustomerBusId, List<MstbOrderRecord> oList, List<OrderDetailsDto> orderDetailsDtoList) {
		Map<String, List<MstbCrmPurchaseRecord>> batchRecordMap = new HashMap<>();
		ArrayList<MstbCrmPurchaseRecord> cList = new ArrayList<>();

		for (int i = 0; i < oList.size(); i++) {
			// cList is reused for every order, so it is cleared here and cloned before being
			// stored. Without the clone, every map entry would share one list and lose its
			// contents on the next clear.
			cList.clear();
			MstbOrderRecord orderRecord = oList.get(i);

			for (OrderDetailsDto orderDetailsDto : orderDetailsDtoList) {
				// Several detail entries with the same number add all their lines to one order.
				if (orderDetailsDto.orderNumber.equals(orderRecord.orderNum)) {
					List<MstbProduct> productList = orderDetailsDto.orderLine;
					if (productList != null && productList.size() > 0) {
						for (int j = 0; j < productList.size(); j++) {
							MstbCrmPurchaseRecord mstbCrmPurchaseRecord = new MstbCrmPurchaseRecord();
							MstbProduct mstbProduct = productList.get(j);
							mstbCrmPurchaseRecord.setBusinessId(StringUtils.getNotNullStr(mstbCrmPurchaseRecord.generateBusinessId()));
							mstbCrmPurchaseRecord.purchaseDate = DateUtil.formatBy_YYYYMMdd(StringUtils.getNotNullStr(orderRecord.date));
							mstbCrmPurchaseRecord.orderNo = StringUtils.getNotNullStr(orderRecord.orderNum);
							mstbCrmPurchaseRecord.setProductNo(StringUtils.getNotNullStr(mstbProduct.itemNum));
							mstbCrmPurchaseRecord.price = StringUtils.getNotNullStr(mstbProduct.amount);
							mstbCrmPurchaseRecord.dstTypeCde = 1;
							mstbCrmPurchaseRecord.productName = StringUtils.getNotNullStr(mstbProduct.itemName);
							// orderQuantity must be numeric text. Integer.valueOf throws for
							// anything else, and that stops the whole batch.
							mstbCrmPurchaseRecord.purchaseCount = Integer.valueOf(StringUtils.getNotNullStr(mstbProduct.orderQuantity));
							mstbCrmPurchaseRecord.setCustomerBusId(chosenCustomerBusId);
							mstbCrmPurchaseRecord.setOwnerada(ShellSDK.getInstance().getCurrentAda());
							cList.add(mstbCrmPurchaseRecord);
						}
					}
				}
			}

			if (cList.size() > 0) {
				// A duplicate order number in oList replaces the earlier entry. Example: orders A
				// with 2 lines and B with none give a map of A to 2 records, with a count of 2.
				batchRecordMap.put(orderRecord.orderNum, (List<MstbCrmPurchaseRecord>) cList.clone());
			}
		}

		// Each record gets a new business id, the chosen customer, and the current ada from
		// ShellSDK before it is saved.
		return MstbCrmPurchaseRecordBusiness.batchInserRecords(context, oList.size(), chosenCustomerBusId, batchRecordMap);
	}

}
