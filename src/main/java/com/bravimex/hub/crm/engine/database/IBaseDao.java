package com.bravimex.hub.crm.engine.database;

import java.util.List;

/**
 * Table access for one entity class. Where clauses go verbatim after WHERE (they may end in
 * "order by ..."); their "?" are bound to the String arguments in order.
 */
public interface IBaseDao<T> {

	boolean createTable();

	boolean dropTable();

	/** Inserts the entity and writes the generated key back into its pkId. */
	boolean insert(T entity);

	void batchInsert(List<T> entities);

	void batchInsertOrUpdate(List<T> entities, String keyColumn);

	/** Updates the row whose key columns hold the entity's values, or inserts it. */
	boolean insertOrUpdate(T entity, String... keyColumns);

	/** Writes the entity's non-null fields (never the key) into the matching rows. */
	boolean update(T entity, String where, String... whereArgs);

	boolean delete(String where, String... whereArgs);

	List<T> queryByCondition(String where, String... whereArgs);

	List<T> queryByCondition(String[] columns, String where, String orderBy, String[] whereArgs);

	List<T> queryByCondition(String[] columns, String where, String groupBy, String having, String orderBy,
			String... whereArgs);

	/** The first matching row, or null. */
	T queryByUniqueProperty(String where, String... whereArgs);

	List<QueryResult> execQuerySQL(String sql, String[] selectionArgs);

	void execUpdateSQL(String sql, String... bindArgs);
}
