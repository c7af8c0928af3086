package com.bravimex.hub.crm.iteration.manager;

import android.content.Context;

import com.bravimex.hub.crm.iteration.api.CrmApi2;
import com.bravimex.hub.crm.iteration.common.SharePrefHelper;
import com.bravimex.hub.crm.iteration.db.transaction.MstbEcardCustomerInfoTransationDao;
import com.bravimex.hub.crm.iteration.http.response.SyncEcardCustomerResp;
import com.bravimex.hub.crm.iteration.json.NYGsonParser;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the e-card authorisations changed since the last fetch and merges them in. The
 * callback runs whatever the outcome, so the sync goes on.
 */
public class SyncEcardCustomerManager {

	public static void syncEcardCustomer(final Context context, final SyncedEcardCustomerCallback callback) {
		Map<String, Object> map = new HashMap<String, Object>();
		final boolean restore = SharePrefHelper.isRestoreEardData(context);
		map.put("uuid", SysConstantUtil.getUUID());
		map.put("ownerAda", SysConstantUtil.getOwnerada());
		map.put("languages", SysConstantUtil.languages);
		map.put("app", SysConstantUtil.app);
		// a restore asks for every authorisation again
		map.put("serverTime", restore ? "0" : SharePrefHelper.getSyncEcardTime(context));
		CrmApi2.getInstance().request(ManagerUtil.service_syncEcardCustomer, map, new CrmApi2.IHandler() {
			@Override
			public void onResponse(String response) {
				SyncEcardCustomerResp result = response == null || response.length() == 0 ? null
						: (SyncEcardCustomerResp) NYGsonParser.json2Object(response, new TypeToken<SyncEcardCustomerResp>() {}.getType());
				if (result != null && result.success) {
					boolean saved = result.ecardAuthCustomerArray == null || result.ecardAuthCustomerArray.isEmpty()
							|| new MstbEcardCustomerInfoTransationDao(context).dealWithResponse(result);
					if (saved && result.serverTime != null) {
						SharePrefHelper.saveSyncEcardTime(context, result.serverTime);
						SharePrefHelper.setRestoreEardData(context, false);
					}
				}
				if (callback != null) {
					callback.onComplete();
				}
			}

			@Override
			public void onFailure(IOException e) {
				if (callback != null) {
					callback.onComplete();
				}
			}
		});
	}

	public interface SyncedEcardCustomerCallback {
		public void onComplete();
	}
}
