package com.bravimex.hub.crm.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bravimex.hub.crm.common.FileHelper;
import com.bravimex.hub.crm.common.SharePrefHelper;
import com.bravimex.hub.crm.common.Utils;
import com.bravimex.hub.crm.engine.database.DaoFactory;
import com.bravimex.hub.crm.engine.database.GenericDao;
import com.bravimex.hub.crm.engine.database.IBaseDao;
import com.bravimex.hub.crm.engine.database.orm.Converter;
import com.bravimex.hub.crm.engine.database.orm.ORM;
import com.bravimex.hub.crm.model.Customer;
import com.bravimex.hub.crm.model.CustomerCategory;
import com.bravimex.hub.crm.model.CustomerInteractive;
import com.bravimex.hub.crm.model.CustomerRelation;
import com.bravimex.hub.crm.model.CustomerTag;
import com.bravimex.hub.crm.model.CustomerTimeLine;
import com.bravimex.hub.crm.model.Event;
import com.bravimex.hub.crm.model.FieldContent;
import com.bravimex.hub.crm.model.PictureInfo;
import com.bravimex.hub.crm.model.PurchaseDetailRecord;
import com.bravimex.hub.crm.model.PurchaseProduct;
import com.bravimex.hub.crm.model.PurchaseRecord;
import com.bravimex.hub.shellsdk.Environment;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * Server sync of the legacy CRM tables. IN pulls the rows changed on the server since the last
 * sync (REQUEST_URL_SYNC), except over rows changed here and not yet pushed; OUT pushes the local
 * changes (isUpdate 0, status 1 new, 2 edited, -1 deleted) to REQUEST_URL_SUBMIT, then marks them
 * synced (isUpdate 1) and removes the deleted ones. Timeline pictures go up and down as Base64 through the picture services. The work runs on
 * its own thread; requestService answers on the main thread, the picture calls on that thread.
 */
public class SyncManager extends BaseComponent {

	public enum SyncType {
		IN, OUT
	}

	public interface HttpResponseListener {
		void onComplete();

		void onException(Exception e);
	}

	public interface ResponseCallback {
		void onResultBack(Map<String, Object> map);

		void onException(Exception e);
	}

	public static final String PATH_UPLOAD_PICTURE = "/sync/synchronize/uploadPicture.json";
	public static final String PATH_DOWNLOAD_PICTURE = "/sync/synchronize/downloadPicture.json";

	/** The tables that sync, in the order the server gets them. */
	private static final Class<?>[] SYNC_TABLES = { CustomerCategory.class, Customer.class, CustomerRelation.class,
			CustomerTag.class, FieldContent.class, CustomerInteractive.class, CustomerTimeLine.class,
			PictureInfo.class, Event.class, PurchaseProduct.class, PurchaseRecord.class, PurchaseDetailRecord.class };

	private final Gson gson = new GsonBuilder().setDateFormat(ORM.DEFAULT_DATE_FORMAT).create();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private Context context() {
		return ShellSDK.getInstance().getCurrentContext();
	}

	public void requestService(final SyncType type, final HttpResponseListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (type == SyncType.IN) {
						syncIn();
					} else {
						syncOut();
					}
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onComplete();
						}
					});
				} catch (final Throwable t) {
					Log.e("SyncManager", "sync " + type + " failed", t);
					final Exception e = t instanceof Exception ? (Exception) t : new Exception(t);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onException(e);
						}
					});
				}
			}
		}, "crm-sync").start();
	}

	/** Uploads a picture; the map handed back holds its "resourceId". */
	public void requestUploadPicService(final String base64, final ResponseCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, Object> body = new HashMap<String, Object>();
					body.put("ada", ShellSDK.getInstance().getCurrentAda());
					body.put("content", base64);
					JsonObject result = post(Environment.SERVER_AND_PORT + PATH_UPLOAD_PICTURE, gson.toJson(body));
					Map<String, Object> map = new HashMap<String, Object>();
					if (result.has("resourceId") && !result.get("resourceId").isJsonNull()) {
						map.put("resourceId", result.get("resourceId").getAsString());
					}
					callback.onResultBack(map);
				} catch (Exception e) {
					callback.onException(e);
				}
			}
		}, "crm-upload-pic").start();
	}

	/** Downloads a picture into a file and records it as a PictureInfo of that server id. */
	public void requestDownloadPicService(final String resourceId, final HttpResponseListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String ada = ShellSDK.getInstance().getCurrentAda();
					Map<String, Object> body = new HashMap<String, Object>();
					body.put("ada", ada);
					body.put("resourceId", resourceId);
					JsonObject result = post(Environment.SERVER_AND_PORT + PATH_DOWNLOAD_PICTURE, gson.toJson(body));
					String path = FileHelper.saveBase64File(result.get("content").getAsString(), ada, "timeLine");
					if (path == null) {
						throw new IOException("Picture " + resourceId + " could not be saved");
					}
					IBaseDao<PictureInfo> dao = DaoFactory.createGenericDao(context(), PictureInfo.class);
					PictureInfo info = dao.queryByUniqueProperty("serverId = ? and ownerAda = ?", resourceId, ada);
					if (info == null) {
						info = new PictureInfo();
						info.setTerminalId(Utils.getUUID());
						info.setServerId(resourceId);
						info.setOwnerAda(ada);
						info.setIsUpdate(1);
						info.setPicPath(path);
						dao.insert(info);
					} else {
						info.setPicPath(path);
						dao.update(info, "pkId = ?", String.valueOf(info.getPkId()));
					}
					listener.onComplete();
				} catch (Exception e) {
					listener.onException(e);
				}
			}
		}, "crm-download-pic").start();
	}

	private void syncIn() throws IOException {
		Context context = context();
		String ada = ShellSDK.getInstance().getCurrentAda();
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("ada", ada);
		body.put("lastSyncTime", SharePrefHelper.getMainDataLastSyncTime(context));
		final JsonObject result = post(Environment.REQUEST_URL_SYNC, gson.toJson(body));
		final JsonObject data = result.has("data") && result.get("data").isJsonObject()
				? result.getAsJsonObject("data") : new JsonObject();
		GenericDao.DBTransction transction = new GenericDao.DBTransction(new GenericDao.DBTransctionInterface() {
			@Override
			public void onTransction() {
				for (Class<?> clz : SYNC_TABLES) {
					saveRows(clz, data.get(Converter.getTableName(clz)));
				}
			}
		});
		DaoFactory.createGenericDao(context, Customer.class); // opens crm.db before the transaction
		transction.process();
		if (result.has("syncTime")) {
			SharePrefHelper.setMainDataLastSyncTime(context, result.get("syncTime").getAsLong());
		}
	}

	private <T> void saveRows(Class<T> clz, JsonElement rows) {
		if (rows == null || !rows.isJsonArray()) {
			return;
		}
		IBaseDao<T> dao = DaoFactory.createGenericDao(context(), clz);
		List<T> list = gson.fromJson(rows, TypeToken.getParameterized(List.class, clz).getType());
		for (T row : list) {
			// a row changed here and not yet pushed out keeps the change
			T local = dao.queryByUniqueProperty("terminalId = ?", (String) getField(row, "terminalId"));
			if (local != null && Integer.valueOf(0).equals(getField(local, "isUpdate"))) {
				continue;
			}
			setInt(row, "isUpdate", 1);
			dao.insertOrUpdate(row, "terminalId");
		}
	}

	private void syncOut() throws IOException {
		Context context = context();
		final String ada = ShellSDK.getInstance().getCurrentAda();
		JsonObject data = new JsonObject();
		final Map<Class<?>, List<?>> pending = new HashMap<Class<?>, List<?>>();
		for (Class<?> clz : SYNC_TABLES) {
			List<?> rows = DaoFactory.createGenericDao(context, clz)
					.queryByCondition("isUpdate = 0 and ownerAda = ?", ada);
			if (!rows.isEmpty()) {
				pending.put(clz, rows);
				data.add(Converter.getTableName(clz), gson.toJsonTree(rows));
			}
		}
		if (pending.isEmpty()) {
			return;
		}
		JsonObject body = new JsonObject();
		body.addProperty("ada", ada);
		body.add("data", data);
		post(Environment.REQUEST_URL_SUBMIT, gson.toJson(body));
		new GenericDao.DBTransction(new GenericDao.DBTransctionInterface() {
			@Override
			public void onTransction() {
				for (Map.Entry<Class<?>, List<?>> entry : pending.entrySet()) {
					markSynced(entry.getKey(), entry.getValue(), ada);
				}
			}
		}).process();
	}

	@SuppressWarnings("unchecked")
	private <T> void markSynced(Class<T> clz, List<?> rows, String ada) {
		IBaseDao<T> dao = DaoFactory.createGenericDao(context(), clz);
		for (Object row : rows) {
			String terminalId = (String) getField(row, "terminalId");
			// a row changed here since it was read for the push stays pending
			T local = dao.queryByUniqueProperty("terminalId = ? and ownerAda = ?", terminalId, ada);
			if (local == null || !gson.toJson(local).equals(gson.toJson(row))) {
				continue;
			}
			if (Integer.valueOf(-1).equals(getField(row, "status"))) {
				dao.delete("terminalId = ? and ownerAda = ?", terminalId, ada);
			} else {
				setInt(row, "isUpdate", 1);
				dao.update((T) row, "terminalId = ? and ownerAda = ?", terminalId, ada);
			}
		}
	}

	/** Posts JSON and reads the JSON answer; resultCode other than 0 is an error. */
	private JsonObject post(String url, String json) throws IOException {
		if (url == null) {
			throw new IOException("Unable to sync: no server address");
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(20000);
		connection.setReadTimeout(60000);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		try {
			OutputStream out = connection.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() != 200) {
				throw new IOException("HTTP request error: " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			String text = IOUtils.toString(in, "UTF-8");
			in.close();
			JsonObject result = gson.fromJson(text, JsonObject.class);
			if (result == null) {
				throw new IOException("Empty answer");
			}
			if (result.has("resultCode") && result.get("resultCode").getAsInt() != 0) {
				throw new IOException(result.has("resultMsg") ? result.get("resultMsg").getAsString() : text);
			}
			return result;
		} finally {
			connection.disconnect();
		}
	}

	private static Object getField(Object row, String name) {
		try {
			Field field = row.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(row);
		} catch (Exception e) {
			return null;
		}
	}

	private static void setInt(Object row, String name, int value) {
		try {
			Field field = row.getClass().getDeclaredField(name);
			field.setAccessible(true);
			field.setInt(row, value);
		} catch (Exception e) {
			// a table without the field
		}
	}
}
