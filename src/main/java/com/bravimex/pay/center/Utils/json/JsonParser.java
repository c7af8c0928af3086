package com.bravimex.pay.center.Utils.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Object to JSON and back for the pay-center server bodies; unknown fields are ignored.
 */
public class JsonParser {
	private static final Gson gson = new Gson();

	public static String object2Json(Object object) {
		return gson.toJson(object);
	}

	public static Object json2Object(String json, Type type) {
		return gson.fromJson(json, type);
	}
}
