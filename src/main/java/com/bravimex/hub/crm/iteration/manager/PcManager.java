package com.bravimex.hub.crm.iteration.manager;

import android.content.Context;

import com.bravimex.hub.crm.iteration.api.CrmApi2;
import com.bravimex.hub.crm.iteration.http.response.GetPcCustomerAmountResponse;
import com.bravimex.hub.crm.iteration.http.response.RestorePcResponse;
import com.bravimex.hub.crm.iteration.http.response.SyncPreferentialCustomersResponse;
import com.bravimex.hub.crm.iteration.json.NYGsonParser;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The preferential (PC) customers deleted on the server: how many, which, and their restore.
 * Handlers are called on the main thread.
 */
public class PcManager {

	/** The PC customers come down with the customer sync, so nothing is fetched apart. */
	public static void autoSyncPc() {
	}

	public static void getPcAmount(Context context, boolean isAuto, ISyncPcHandler<GetPcCustomerAmountResponse> handler) {
		Map<String, Object> map = base();
		map.put("isAuto", isAuto);
		request(ManagerUtil.service_getPcAmount, map, new TypeToken<GetPcCustomerAmountResponse>() {}.getType(), handler);
	}

	public static void syncDeletePcList(Context context, ISyncPcHandler<SyncPreferentialCustomersResponse> handler) {
		request(ManagerUtil.service_syncDeletePcList, base(), new TypeToken<SyncPreferentialCustomersResponse>() {}.getType(), handler);
	}

	public static void restorePcCustomers(Context context, List<String> businessIds, ISyncPcHandler<RestorePcResponse> handler) {
		Map<String, Object> map = base();
		map.put("businessIds", businessIds);
		request(ManagerUtil.service_restorePc, map, new TypeToken<RestorePcResponse>() {}.getType(), handler);
	}

	private static Map<String, Object> base() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uuid", SysConstantUtil.getUUID());
		map.put("ownerAda", SysConstantUtil.getOwnerada());
		map.put("languages", SysConstantUtil.languages);
		map.put("app", SysConstantUtil.app);
		return map;
	}

	@SuppressWarnings("unchecked")
	private static <T> void request(String url, Map<String, Object> map, final Type type, final ISyncPcHandler<T> handler) {
		CrmApi2.getInstance().request(url, map, new CrmApi2.IHandler() {
			@Override
			public void onResponse(String response) {
				Object result = response == null || response.length() == 0 ? null : NYGsonParser.json2Object(response, type);
				boolean success = false;
				try {
					success = result != null && result.getClass().getField("success").getBoolean(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (handler == null) {
					return;
				}
				if (success) {
					handler.success((T) result);
				} else {
					handler.fail("get data fail");
				}
			}

			@Override
			public void onFailure(IOException e) {
				if (handler != null) {
					handler.fail("request fail");
				}
			}
		});
	}

	public interface ISyncPcHandler<T> {
		public void success(T response);
		public void fail(String msg);
	}
}
