package com.bravimex.hub.crm.engine.database;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One row of a raw query: column label to value.
 */
public class QueryResult {

	private final Map<String, Object> nameValueMap = new LinkedHashMap<String, Object>();

	public Map<String, Object> getNameValueMap() {
		return nameValueMap;
	}
}
