/*
 * Answers two phone-side requests for customer categories and always returns a JSON string built
 * with Gson. getCustomerCategoryResponse reads every category through CustomerCategoryManager and
 * counts each one's customers through CustomerManager. updateCustomerCategory decodes a request
 * and runs an add, update or delete through CustomerCategoryManager. Both methods fill a
 * ResponseBaseEntity with status "Y" and code "100" on success, or "N", "400" and the exception
 * message on failure, then log it. Managers are created per call, so the only state shared between
 * calls is the Gson instance.
 */
package com.bravimex.hub.crm.phone.biz;

import android.util.Log;

import com.bravimex.hub.crm.manager.CustomerCategoryManager;
import com.bravimex.hub.crm.manager.CustomerManager;
import com.bravimex.hub.crm.model.Customer;
import com.bravimex.hub.crm.model.CustomerCategory;
import com.bravimex.hub.crm.phone.entity.request.CustomerCategoryEditEntity;
import com.bravimex.hub.crm.phone.entity.request.CustomerCategoryRequestEntity;
import com.bravimex.hub.crm.phone.entity.response.CustomerCategoryResponseEntity;
import com.bravimex.hub.crm.phone.entity.response.ResponseBaseEntity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CustomerCategoryBiz {
	/**
	 * Created once in the constructor and used by both methods to parse requests and serialize
	 * responses.
	 */
	private Gson gson = null;
	/**
	 * Category name that stands for every customer; it is only checked when a category has no
	 * terminal id.
	 */
	private static final String ALL_CUSTOMER = "全部顾客";

	public CustomerCategoryBiz() {
		gson = new Gson();
	}

	/**
	 * Builds one response entry per category. An exception partway through leaves data unset and
	 * reports "N"/"400".
	 */
	public String getCustomerCategoryResponse() {
		ResponseBaseEntity result = new ResponseBaseEntity();
		List<CustomerCategoryResponseEntity> datas = new ArrayList<CustomerCategoryResponseEntity>();
		CustomerCategoryManager customerCategoryManager = new CustomerCategoryManager();
		CustomerManager customerManager = new CustomerManager();
		List<CustomerCategory> CustomerCategories = customerCategoryManager
				.findAll();
		try {
			for (CustomerCategory customerCategory : CustomerCategories) {
				CustomerCategoryResponseEntity tmpData = new CustomerCategoryResponseEntity();
				List<Customer> customers;
				// Categories without a terminal id are not queried by category: the ALL_CUSTOMER
				// one gets id "all" and the size of findAll, and any other gets an empty id and
				// count 0.
				if(customerCategory.getTerminalId() == null){
					if (ALL_CUSTOMER.equals(customerCategory.getName())) {
						tmpData.setCategoryId("all");
						customers = customerManager.findAll();
						if(customers != null){
							tmpData.setCategoryCount(customers.size());
						} else {
							tmpData.setCategoryCount(0);
						}
						
					} else { 
						tmpData.setCategoryId(""); 
						tmpData.setCategoryCount(0);
					}
					
				}else{
					// Categories with a terminal id use it as their id and count only the
					// customers findByCategory returns; a null list counts as 0, three customers
					// as 3.
					tmpData.setCategoryId(customerCategory.getTerminalId());
					customers = customerManager.findByCategory(customerCategory);
					if(customers != null){
						tmpData.setCategoryCount(customers.size());
					} else {
						tmpData.setCategoryCount(0);
					}
					
				}
				tmpData.setCategoryTitle(customerCategory.getName());
				tmpData.setIsSystem(customerCategory.getIsSystem());
				datas.add(tmpData);
			}
			result.setStatus("Y");
			result.setMsg("");
			result.setErrorCode("100");
			result.setData(datas);
		} catch (Exception e) {
			result.setStatus("N");
			result.setErrorCode("400");
			result.setMsg(e.getMessage());
			e.printStackTrace();
		} finally {
			String resultStr = gson.toJson(result);
			Log.d("Response", "Response Result: " + resultStr);
		}
		return gson.toJson(result);
	}

	/**
	 * Decodes the JSON into an action and a category object and compares the action
	 * case-insensitively with add, update and delete. Any other action changes nothing but still
	 * reports success. A request without an action makes equalsIgnoreCase throw, which is reported
	 * as "N"/"400".
	 */
	public String updateCustomerCategory(String requestJson) {
		ResponseBaseEntity result = new ResponseBaseEntity();
		try {
			CustomerCategoryRequestEntity request = gson.fromJson(requestJson,
					CustomerCategoryRequestEntity.class);
			String action = request.getAction();
			CustomerCategoryEditEntity entity = request.getCategoryObject();
			CustomerCategoryManager customerCategoryManager = new CustomerCategoryManager();
			if (action.equalsIgnoreCase("add")) {
				customerCategoryManager.create(entity.getCategoryTitle());
			} else if (action.equalsIgnoreCase("update")) {
				// An unknown terminal id skips the update and still returns success; a found
				// record is renamed and saved with isUpdate 0 and status 2.
				CustomerCategory customerCategory = customerCategoryManager.findByTerminalID(entity.getCategoryId());
				if(customerCategory != null){
					customerCategory.setName(entity.getCategoryTitle());
					customerCategory.setIsUpdate(0);
					customerCategory.setStatus(2);
					customerCategoryManager.updateWithCustomerCategory(customerCategory);
				}
			} else if (action.equalsIgnoreCase("delete")) {
				String terminalId = entity.getCategoryId();
				CustomerCategory customerCategory = customerCategoryManager
						.findByTerminalID(terminalId);
				customerCategoryManager.deleteWithCustomerCategory(customerCategory);
			}
			result.setStatus("Y");
			result.setMsg("");
			result.setErrorCode("100");
		} catch (Exception e) {
			// Any exception from parsing or a manager call ends up here, with its message as msg.
			result.setStatus("N");
			result.setErrorCode("400");
			result.setMsg(e.getMessage());
			e.printStackTrace();
		} finally {
			String resultStr = gson.toJson(result);
			Log.d("Response", "Response Result: " + resultStr);
		}
		return gson.toJson(result);
	}


}
