package com.bravimex.hub.crm.iteration.manager;

import android.content.Context;

import com.bravimex.hub.crm.iteration.api.CrmApi2;
import com.bravimex.hub.crm.iteration.business.PurchaseProductBusiness;
import com.bravimex.hub.crm.iteration.common.SharePrefHelper;
import com.bravimex.hub.crm.iteration.http.response.SyncProductsResponse;
import com.bravimex.hub.crm.iteration.json.NYGsonParser;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SyncProductsManager {

	/** At most once a day (24 h): replaces the local product catalogue with the server's. */
	public static void syncProducts(final Context context, String languages, final ISyncProductsManagerHandler handler) {
		if (System.currentTimeMillis() - SharePrefHelper.getProductLastSyncTime(context) < 1000L * 60 * 60 * 24) {
			if (handler != null) {
				handler.success();
			}
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uuid", SysConstantUtil.getUUID());
		map.put("ownerAda", SysConstantUtil.getOwnerada());
		map.put("languages", languages);
		map.put("app", SysConstantUtil.app);
		CrmApi2.getInstance().request(ManagerUtil.service_syncProducts, map, new CrmApi2.IHandler() {
			@Override
			public void onResponse(String response) {
				SyncProductsResponse result = response == null || response.length() == 0 ? null
						: (SyncProductsResponse) NYGsonParser.json2Object(response, new TypeToken<SyncProductsResponse>() {}.getType());
				if (result != null && result.success && result.products != null) {
					PurchaseProductBusiness.deleteAll(context);
					PurchaseProductBusiness.saveAll(context, result.products);
					SharePrefHelper.setProductLastSyncTime(context, System.currentTimeMillis());
					if (handler != null) {
						handler.success();
					}
				} else if (handler != null) {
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

	public interface ISyncProductsManagerHandler {
		public void success();
		public void fail(String msg);
	}
}
