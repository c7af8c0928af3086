package com.bravimex.hub.crm.iteration.manager;

import android.content.Context;

import com.bravimex.common.lib.utils.NetworkUtil;
import com.bravimex.hub.crm.iteration.api.CrmApi2;
import com.bravimex.hub.crm.iteration.business.NetBusiness;
import com.bravimex.hub.crm.iteration.db.CrmDao;
import com.bravimex.hub.crm.iteration.db.OrmDatabaseHelper;
import com.bravimex.hub.crm.iteration.entity.MstbCoupon;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerField;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerRelation;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTag;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTimeline;
import com.bravimex.hub.crm.iteration.entity.MstbCrmPurchaseRecord;
import com.bravimex.hub.crm.iteration.entity.MstbCrmWorkRecord;
import com.bravimex.hub.crm.iteration.http.response.SubmitCustomerResponse;
import com.bravimex.hub.crm.iteration.json.NYGsonParser;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.misc.TransactionManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Sends the owner's local changes (every row whose status is not 4) and takes in the customer data
 * the server answers with. A row that went up unchanged is then marked synced (4), a deleted one is
 * removed; a failed submit changes nothing, so the rows go up again on the next sync. The handler
 * is called on the main thread.
 */
public class SubmitManager {

	/** Each synced table and its name in the request and the answer. */
	static final Object[][] TABLES = {{"customerInfo", MstbCrmCustomerInfo.class}, {"customerGroup", MstbCrmCustomerGroup.class},
			{"customerTag", MstbCrmCustomerTag.class}, {"customerRelation", MstbCrmCustomerRelation.class},
			{"customerField", MstbCrmCustomerField.class}, {"customerPic", MstbCrmCustomerPic.class},
			{"customerTimeline", MstbCrmCustomerTimeline.class}, {"workRecord", MstbCrmWorkRecord.class},
			{"purchaseRecord", MstbCrmPurchaseRecord.class}, {"customerCoupon", MstbCoupon.class}};

	public static void submitCustomer(final Context context, String languages, boolean isAnyNetwork, final ISyncManagerHandler handler) {
		boolean isWifi = NetworkUtil.isWifiConnected(context);
		boolean isMobile = NetworkUtil.isMobileConnected(context);
		if (!(isWifi || (isAnyNetwork && isMobile))) {
			fail(handler, isAnyNetwork ? "Network is not available!" : "Wifi Network is not available!");
			return;
		}
		final String ownerada = SysConstantUtil.getOwnerada();
		final Map<String, List<Object>> changes = new HashMap<String, List<Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uuid", SysConstantUtil.getUUID());
		map.put("ownerAda", ownerada);
		map.put("languages", languages);
		map.put("app", SysConstantUtil.app);
		try {
			for (Object[] table : TABLES) {
				List<Object> rows = new CrmDao<Object>(context, (Class) table[1]).dao.queryBuilder().where()
						.eq("ownerada", ownerada).and().ne("status", 4).query();
				changes.put((String) table[0], rows);
				map.put((String) table[0], rows);
			}
		} catch (Exception e) {
			e.printStackTrace();
			fail(handler, "read local data fail");
			return;
		}
		CrmApi2.getInstance().request(ManagerUtil.service_submitCustomer, map, new CrmApi2.IHandler() {
			@Override
			public void onResponse(String response) {
				SubmitCustomerResponse result = response == null || response.length() == 0 ? null
						: (SubmitCustomerResponse) NYGsonParser.json2Object(response, new TypeToken<SubmitCustomerResponse>() {}.getType());
				if (result == null || !result.success) {
					fail(handler, result != null && result.message != null ? result.message : "submit data fail");
					return;
				}
				if (!markSynced(context, changes) || !SyncManager.saveServerData(context, ownerada, result)) {
					fail(handler, "save data fail");
					return;
				}
				NetBusiness.uploadPictureBus(context, SysConstantUtil.getIsSubmit());
				if (handler != null) {
					handler.success(null, result);
				}
			}

			@Override
			public void onFailure(IOException e) {
				fail(handler, "request fail");
			}
		});
	}

	/** Rows still as they went up become synced (4), or go when they were deleted (3). */
	@SuppressWarnings("unchecked")
	private static boolean markSynced(final Context context, final Map<String, List<Object>> changes) {
		try {
			new TransactionManager(OrmDatabaseHelper.getHelper(context).getConnectionSource()).callInTransaction(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					for (Object[] table : TABLES) {
						CrmDao<Object> dao = new CrmDao<Object>(context, (Class) table[1]);
						Field id = ((Class) table[1]).getField("id");
						Field status = ((Class) table[1]).getField("status");
						Field md5 = ((Class) table[1]).getField("md5");
						for (Object sent : changes.get(table[0])) {
							Object now = dao.dao.queryForId(id.getInt(sent));
							if (now == null || status.getInt(now) != status.getInt(sent) || !String.valueOf(md5.get(now)).equals(String.valueOf(md5.get(sent)))) {
								continue;
							}
							if (status.getInt(now) == 3) {
								dao.dao.delete(now);
							} else {
								status.setInt(now, 4);
								dao.dao.update(now);
							}
						}
					}
					return null;
				}
			});
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private static void fail(final ISyncManagerHandler handler, final String msg) {
		if (handler != null) {
			CrmApi2.mDelivery.post(new Runnable() {
				@Override
				public void run() {
					handler.fail(msg, null);
				}
			});
		}
	}

	public interface ISyncManagerHandler {
		public void success(MstbCrmCustomerInfo info, SubmitCustomerResponse response);
		public void fail(String msg, MstbCrmCustomerInfo info);
	}
}
