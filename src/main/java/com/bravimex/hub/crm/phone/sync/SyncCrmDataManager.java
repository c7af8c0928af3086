package com.bravimex.hub.crm.phone.sync;

import android.content.Context;

import com.bravimex.hub.crm.engine.database.DaoFactory;
import com.bravimex.hub.crm.engine.database.GenericDao;
import com.bravimex.hub.crm.engine.database.IBaseDao;
import com.bravimex.hub.crm.engine.database.QueryResult;
import com.bravimex.hub.crm.model.Customer;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * Moves the old CRM (crm.db) to the new one: tells whether the old tables hold customers, dumps
 * every old table as JSON and posts it to the server.
 */
public class SyncCrmDataManager {

	private static SyncCrmDataManager instance;

	public static synchronized SyncCrmDataManager getInstance() {
		if (instance == null) {
			instance = new SyncCrmDataManager();
		}
		return instance;
	}

	private Context context() {
		return ShellSDK.getInstance().getCurrentContext();
	}

	/** Whether the old database exists and its customer table holds rows. */
	public boolean isHasOlderCrmData() {
		Context context = context();
		if (context == null || !context.getDatabasePath(GenericDao.DB_NAME).exists()) {
			return false;
		}
		IBaseDao<Customer> dao = DaoFactory.createGenericDao(context, Customer.class);
		if (!tableNames(dao).contains("CRM_Customer")) {
			return false;
		}
		List<QueryResult> rows = dao.execQuerySQL("SELECT count(*) AS total FROM CRM_Customer", null);
		return ((Number) rows.get(0).getNameValueMap().get("total")).longValue() > 0;
	}

	/** {"ada": ..., "tables": {"CRM_Customer": [{column: value}, ...], ...}} of every old table. */
	public String getAllCommitData() {
		Map<String, Object> all = new LinkedHashMap<String, Object>();
		all.put("ada", ShellSDK.getInstance().getCurrentAda());
		Map<String, Object> tables = new LinkedHashMap<String, Object>();
		Context context = context();
		if (context != null && context.getDatabasePath(GenericDao.DB_NAME).exists()) {
			IBaseDao<Customer> dao = DaoFactory.createGenericDao(context, Customer.class);
			for (String table : tableNames(dao)) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (QueryResult row : dao.execQuerySQL("SELECT * FROM " + table, null)) {
					rows.add(row.getNameValueMap());
				}
				tables.put(table, rows);
			}
		}
		all.put("tables", tables);
		return new Gson().toJson(all);
	}

	/** Posts the data and returns the server's answer. */
	public String syncCrmData(String url, String body) throws IOException, ApiException {
		if (url == null) {
			throw new ApiException("99999", "no server address");
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(20000);
		connection.setReadTimeout(60000);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		try {
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() != 200) {
				throw new IOException("HTTP request error: " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			try {
				return IOUtils.toString(in, "UTF-8");
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	private static List<String> tableNames(IBaseDao<?> dao) {
		List<String> names = new ArrayList<String>();
		for (QueryResult row : dao.execQuerySQL(
				"SELECT name FROM sqlite_master WHERE type = 'table' AND name LIKE 'CRM!_%' ESCAPE '!'", null)) {
			names.add((String) row.getNameValueMap().get("name"));
		}
		return names;
	}
}
