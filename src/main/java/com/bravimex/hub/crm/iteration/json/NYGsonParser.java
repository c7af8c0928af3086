package com.bravimex.hub.crm.iteration.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON to and from objects with Gson. A text that does not parse gives null.
 */
public class NYGsonParser {

	private static final Gson gson = new Gson();

	public static String object2Json(Object object) {
		return gson.toJson(object);
	}

	public static Object json2Object(String json, Type type) {
		try {
			return gson.fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
