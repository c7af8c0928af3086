package com.bravimex.hub.crm.engine.database;

import android.content.Context;

/**
 * Creates the DAO of an entity; opens crm.db first if nothing has yet.
 */
public class DaoFactory {

	public static <T> IBaseDao<T> createGenericDao(Context context, Class<T> clz) {
		if (!GenericDao.isInit()) {
			GenericDao.init(context);
		}
		return new GenericDao<T>(clz);
	}
}
