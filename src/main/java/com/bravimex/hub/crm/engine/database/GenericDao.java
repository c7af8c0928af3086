package com.bravimex.hub.crm.engine.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bravimex.hub.crm.engine.database.exception.ParseValueException;
import com.bravimex.hub.crm.engine.database.orm.Converter;
import com.bravimex.hub.crm.engine.database.orm.ORM;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The DAO of one annotated entity over the shared database crm.db. Tables and columns come from
 * Table and Table.Column (Converter); dates are stored as text yyyy-MM-dd HH:mm:ss.
 */
public class GenericDao<T> implements IBaseDao<T> {

	private static final String TAG = "GenericDao";
	public static final String DB_NAME = "crm.db";
	private static final int DB_VERSION = 1;

	private static SQLiteOpenHelper helper;

	private final Class<T> clz;
	private final String tableName;
	private final List<Field> columns = new ArrayList<Field>();
	private Field keyField;

	/** Opens crm.db (once per process). */
	public static synchronized void init(Context context) {
		if (helper == null) {
			helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
				@Override
				public void onCreate(SQLiteDatabase db) {
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
	}

	public static synchronized boolean isInit() {
		return helper != null;
	}

	static SQLiteDatabase getDatabase() {
		return helper.getWritableDatabase();
	}

	public interface DBTransctionInterface {
		void onTransction();
	}

	/** Runs the callback (which may use any DAO) in one transaction on crm.db. */
	public static class DBTransction {
		private final DBTransctionInterface transction;

		public DBTransction(DBTransctionInterface transction) {
			this.transction = transction;
		}

		public void process() {
			SQLiteDatabase db = getDatabase();
			db.beginTransaction();
			try {
				transction.onTransction();
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	public GenericDao(Class<T> clz) {
		this.clz = clz;
		this.tableName = Converter.getTableName(clz);
		for (Class<?> c = clz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || Converter.getColumnName(field) == null) {
					continue;
				}
				field.setAccessible(true);
				columns.add(field);
				if (Converter.isKey(field)) {
					keyField = field;
				}
			}
		}
	}

	private SQLiteDatabase db() {
		return getDatabase();
	}

	@Override
	public boolean createTable() {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
		for (int i = 0; i < columns.size(); i++) {
			Field field = columns.get(i);
			if (i > 0) {
				sql.append(", ");
			}
			sql.append(Converter.getColumnName(field)).append(' ').append(columnType(field));
			if (Converter.isKey(field)) {
				sql.append(' ').append(ORM.CONSTRAINT_PRIMARY_KEY);
				if (Converter.isIncrement(field)) {
					sql.append(' ').append(ORM.CONSTRAINT_AUTOINCREMENT);
				}
			} else if (!Converter.isNull(field)) {
				sql.append(' ').append(ORM.CONSTRAINT_NOT_NULL);
			}
			String defaultValue = Converter.getDefaultValue(field);
			if (defaultValue != null) {
				sql.append(" DEFAULT ").append(defaultValue);
			}
		}
		sql.append(')');
		db().execSQL(sql.toString());
		return true;
	}

	@Override
	public boolean dropTable() {
		db().execSQL("DROP TABLE IF EXISTS " + tableName);
		return true;
	}

	@Override
	public boolean insert(T entity) {
		long rowId = db().insert(tableName, null, toValues(entity, false));
		if (rowId == -1) {
			return false;
		}
		if (keyField != null && Converter.isIncrement(keyField)) {
			setValue(keyField, entity, rowId);
		}
		return true;
	}

	@Override
	public void batchInsert(final List<T> entities) {
		new DBTransction(new DBTransctionInterface() {
			@Override
			public void onTransction() {
				for (T entity : entities) {
					insert(entity);
				}
			}
		}).process();
	}

	@Override
	public void batchInsertOrUpdate(final List<T> entities, final String keyColumn) {
		new DBTransction(new DBTransctionInterface() {
			@Override
			public void onTransction() {
				for (T entity : entities) {
					insertOrUpdate(entity, keyColumn);
				}
			}
		}).process();
	}

	@Override
	public boolean insertOrUpdate(T entity, String... keyColumns) {
		StringBuilder where = new StringBuilder();
		String[] args = new String[keyColumns.length];
		for (int i = 0; i < keyColumns.length; i++) {
			Field field = fieldOfColumn(keyColumns[i]);
			if (i > 0) {
				where.append(" and ");
			}
			where.append(keyColumns[i]).append(" = ?");
			Object value = getValue(field, entity);
			if (value == null) {
				return insert(entity);
			}
			args[i] = toText(value);
		}
		if (queryByUniqueProperty(where.toString(), args) != null) {
			return update(entity, where.toString(), args);
		}
		return insert(entity);
	}

	@Override
	public boolean update(T entity, String where, String... whereArgs) {
		ContentValues values = toValues(entity, true);
		if (values.size() == 0) {
			return false;
		}
		return db().update(tableName, values, where, whereArgs) > 0;
	}

	@Override
	public boolean delete(String where, String... whereArgs) {
		return db().delete(tableName, where, whereArgs) > 0;
	}

	@Override
	public List<T> queryByCondition(String where, String... whereArgs) {
		return queryByCondition(null, where, null, null, null, whereArgs);
	}

	@Override
	public List<T> queryByCondition(String[] columns, String where, String orderBy, String[] whereArgs) {
		return queryByCondition(columns, where, null, null, orderBy, whereArgs);
	}

	@Override
	public List<T> queryByCondition(String[] columns, String where, String groupBy, String having, String orderBy,
			String... whereArgs) {
		StringBuilder sql = new StringBuilder("SELECT ");
		if (columns == null || columns.length == 0) {
			sql.append('*');
		} else {
			for (int i = 0; i < columns.length; i++) {
				sql.append(i > 0 ? ", " : "").append(columns[i]);
			}
		}
		sql.append(" FROM ").append(tableName);
		appendClause(sql, " WHERE ", where);
		appendClause(sql, " GROUP BY ", groupBy);
		appendClause(sql, " HAVING ", having);
		appendClause(sql, " ORDER BY ", orderBy);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db().rawQuery(sql.toString(), whereArgs);
		try {
			while (cursor.moveToNext()) {
				list.add(fromCursor(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	@Override
	public T queryByUniqueProperty(String where, String... whereArgs) {
		List<T> list = queryByCondition(where, whereArgs);
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public List<QueryResult> execQuerySQL(String sql, String[] selectionArgs) {
		List<QueryResult> list = new ArrayList<QueryResult>();
		Cursor cursor = db().rawQuery(sql, selectionArgs);
		try {
			while (cursor.moveToNext()) {
				QueryResult row = new QueryResult();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					Object value;
					switch (cursor.getType(i)) {
					case Cursor.FIELD_TYPE_INTEGER:
						value = cursor.getLong(i);
						break;
					case Cursor.FIELD_TYPE_FLOAT:
						value = cursor.getDouble(i);
						break;
					case Cursor.FIELD_TYPE_BLOB:
						value = cursor.getBlob(i);
						break;
					case Cursor.FIELD_TYPE_NULL:
						value = null;
						break;
					default:
						value = cursor.getString(i);
					}
					row.getNameValueMap().put(cursor.getColumnName(i), value);
				}
				list.add(row);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	@Override
	public void execUpdateSQL(String sql, String... bindArgs) {
		if (bindArgs == null || bindArgs.length == 0) {
			db().execSQL(sql);
		} else {
			db().execSQL(sql, bindArgs);
		}
	}

	private static void appendClause(StringBuilder sql, String name, String clause) {
		if (clause != null && clause.trim().length() > 0) {
			sql.append(name).append(clause);
		}
	}

	private Field fieldOfColumn(String column) {
		for (Field field : columns) {
			if (Converter.getColumnName(field).equals(column)) {
				return field;
			}
		}
		throw new ParseValueException("No column " + column + " in " + tableName);
	}

	private static String columnType(Field field) {
		Class<?> type = field.getType();
		if (type == int.class || type == Integer.class || type == boolean.class || type == Boolean.class) {
			return ORM.COLUMN_TYPE_INTEGER;
		} else if (type == long.class || type == Long.class) {
			return ORM.COLUMN_TYPE_BIGINT;
		} else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return ORM.COLUMN_TYPE_FLOAT;
		} else if (type == Date.class) {
			return ORM.COLUMN_TYPE_DATETIME;
		}
		return ORM.COLUMN_TYPE_VARCHAR;
	}

	/** Non-key columns; for an update only the non-null ones. */
	private ContentValues toValues(T entity, boolean skipNull) {
		ContentValues values = new ContentValues();
		for (Field field : columns) {
			if (Converter.isKey(field) && (skipNull || Converter.isIncrement(field))) {
				continue;
			}
			String name = Converter.getColumnName(field);
			Object value = getValue(field, entity);
			if (value == null) {
				if (!skipNull) {
					values.putNull(name);
				}
			} else if (value instanceof Date) {
				values.put(name, formatDate((Date) value));
			} else if (value instanceof Boolean) {
				values.put(name, ((Boolean) value) ? 1 : 0);
			} else if (value instanceof Number) {
				values.put(name, value.toString());
			} else {
				values.put(name, value.toString());
			}
		}
		return values;
	}

	private T fromCursor(Cursor cursor) {
		T entity;
		try {
			entity = clz.newInstance();
		} catch (Exception e) {
			throw new ParseValueException("Cannot create " + clz.getName() + ": " + e);
		}
		for (Field field : columns) {
			int index = cursor.getColumnIndex(Converter.getColumnName(field));
			if (index < 0 || cursor.isNull(index)) {
				continue;
			}
			Class<?> type = field.getType();
			Object value;
			try {
				if (type == int.class || type == Integer.class) {
					value = cursor.getInt(index);
				} else if (type == long.class || type == Long.class) {
					value = cursor.getLong(index);
				} else if (type == float.class || type == Float.class) {
					value = cursor.getFloat(index);
				} else if (type == double.class || type == Double.class) {
					value = cursor.getDouble(index);
				} else if (type == boolean.class || type == Boolean.class) {
					value = cursor.getInt(index) != 0;
				} else if (type == Date.class) {
					value = parseDate(cursor.getString(index));
				} else {
					value = cursor.getString(index);
				}
			} catch (RuntimeException e) {
				throw new ParseValueException("Column " + field.getName() + " of " + tableName + ": " + e.getMessage());
			}
			setValue(field, entity, value);
		}
		return entity;
	}

	private static String toText(Object value) {
		return value instanceof Date ? formatDate((Date) value) : value.toString();
	}

	private static String formatDate(Date date) {
		return new SimpleDateFormat(ORM.DEFAULT_DATE_FORMAT, Locale.US).format(date);
	}

	private static Date parseDate(String text) {
		try {
			return new SimpleDateFormat(ORM.DEFAULT_DATE_FORMAT, Locale.US).parse(text);
		} catch (ParseException e) {
			try {
				return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text);
			} catch (ParseException e1) {
				throw new ParseValueException("Not a date: " + text);
			}
		}
	}

	private static Object getValue(Field field, Object entity) {
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw new ParseValueException(e.getMessage());
		}
	}

	private static void setValue(Field field, Object entity, Object value) {
		try {
			Class<?> type = field.getType();
			if (value instanceof Long && (type == int.class || type == Integer.class)) {
				value = ((Long) value).intValue();
			}
			field.set(entity, value);
		} catch (IllegalAccessException e) {
			throw new ParseValueException(e.getMessage());
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "Cannot set " + field.getName(), e);
			throw new ParseValueException(e.getMessage());
		}
	}
}
