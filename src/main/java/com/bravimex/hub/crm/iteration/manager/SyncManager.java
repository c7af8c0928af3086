package com.bravimex.hub.crm.iteration.manager;

import android.content.Context;

import com.bravimex.hub.crm.iteration.api.CrmApi2;
import com.bravimex.hub.crm.iteration.db.CrmDao;
import com.bravimex.hub.crm.iteration.db.OrmDatabaseHelper;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerRelation;
import com.bravimex.hub.crm.iteration.http.response.SubmitCustomerResponse;
import com.bravimex.hub.crm.iteration.json.NYGsonParser;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.misc.TransactionManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Downloads the owner's customer data and stores it; rows changed on this device and not sent
 * yet are kept as they are. The handler is called on the main thread.
 */
public class SyncManager {

	public static void syncCustomer(final Context context, String languages, boolean isSubmit, final ISyncManagerHandler handler) {
		final String ownerada = SysConstantUtil.getOwnerada();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uuid", SysConstantUtil.getUUID());
		map.put("ownerAda", ownerada);
		map.put("languages", languages);
		map.put("app", SysConstantUtil.app);
		CrmApi2.getInstance().request(ManagerUtil.service_syncCustomer, map, new CrmApi2.IHandler() {
			@Override
			public void onResponse(String response) {
				SubmitCustomerResponse result = response == null || response.length() == 0 ? null
						: (SubmitCustomerResponse) NYGsonParser.json2Object(response, new TypeToken<SubmitCustomerResponse>() {}.getType());
				if (result != null && result.success && saveServerData(context, ownerada, result)) {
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

	/**
	 * Stores the server's rows as synced (4) by businessId; a row the server deleted (3) goes. A
	 * system group the server has under another id than this device takes the server's id.
	 */
	@SuppressWarnings("unchecked")
	static boolean saveServerData(final Context context, final String ownerada, final SubmitCustomerResponse result) {
		try {
			new TransactionManager(OrmDatabaseHelper.getHelper(context).getConnectionSource()).callInTransaction(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					for (Object[] table : SubmitManager.TABLES) {
						Class type = (Class) table[1];
						List<Object> rows = (List<Object>) SubmitCustomerResponse.class.getField((String) table[0]).get(result);
						if (rows == null) {
							continue;
						}
						CrmDao<Object> dao = new CrmDao<Object>(context, type);
						Field id = type.getField("id");
						Field status = type.getField("status");
						Field businessId = type.getField("businessId");
						for (Object row : rows) {
							if (type == MstbCrmCustomerGroup.class) {
								takeSystemGroupId(context, ownerada, (MstbCrmCustomerGroup) row);
							}
							List<Object> local = dao.dao.queryBuilder().where().eq("ownerada", ownerada).and().eq("businessId", businessId.get(row)).query();
							if (!local.isEmpty() && status.getInt(local.get(0)) != 4) {
								continue;
							}
							if (status.getInt(row) == 3) {
								if (!local.isEmpty()) {
									dao.dao.delete(local.get(0));
								}
								continue;
							}
							id.setInt(row, local.isEmpty() ? 0 : id.getInt(local.get(0)));
							type.getField("ownerada").set(row, ownerada);
							status.setInt(row, 4);
							if (local.isEmpty()) {
								dao.dao.create(row);
							} else {
								dao.dao.update(row);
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

	@SuppressWarnings("unchecked")
	private static void takeSystemGroupId(Context context, String ownerada, MstbCrmCustomerGroup group) throws Exception {
		if (group.isSystem == null || group.isSystem != 1) {
			return;
		}
		CrmDao<MstbCrmCustomerGroup> dao = new CrmDao<MstbCrmCustomerGroup>(context, MstbCrmCustomerGroup.class);
		for (MstbCrmCustomerGroup local : dao.dao.queryBuilder().where().eq("ownerada", ownerada).and().eq("name", group.name).and().eq("isSystem", 1).query()) {
			if (!local.businessId.equals(group.businessId)) {
				CrmDao<MstbCrmCustomerRelation> relationDao = new CrmDao<MstbCrmCustomerRelation>(context, MstbCrmCustomerRelation.class);
				for (MstbCrmCustomerRelation relation : relationDao.dao.queryForEq("relateObjId", local.businessId)) {
					relation.relateObjId = group.businessId;
					relation.md5 = relation.createMd5();
					if (relation.status == 4) {
						relation.status = 2;
					}
					relationDao.dao.update(relation);
				}
				local.businessId = group.businessId;
				local.status = 4;
				dao.dao.update(local);
			}
		}
	}

	public interface ISyncManagerHandler {
		public void success();
		public void fail(String msg);
	}
}
