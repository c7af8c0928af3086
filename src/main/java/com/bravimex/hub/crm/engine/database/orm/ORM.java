/*
 * Shared constants for the mapping: default VARCHAR length, default id and text field names, a
 * date pattern, Java type names, SQL column types and constraint keywords.
 */
package com.bravimex.hub.crm.engine.database.orm;

public class ORM {

    /**
     * 默认 VARCHAR长度
     */
    public static final int DEFAULT_VARCHAR_LONG = 200;
    /**
     * 默认 TEXT字段名称
     */
    public static final String FIELD_TEXT_NAME = "text";
    /**
     * 默认 ID值
     */
    public static final String FIELD_ID_VALUE = "null";

    /**
     * 默认 ID字段名称
     */
    public static final String FIELD_ID_NAME = "id";
    /**
     * 默认 日期格式
     */
    public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * 默认 number类型
     */
    public static final String FIELD_TYPE_INT = "int";
    /**
     * Java type names, listed in the same order as the SQL types below: int, long, float, String,
     * Date.
     */
    public static final String FIELD_TYPE_LONG = "long";
    public static final String FIELD_TYPE_FLOAT = "float";
    /**
     * 默认 Varchar类型
     */
    public static final String FIELD_TYPE_STRING = "String";

    /**
     * 时间类型
     */
    public static final String FIELD_TYPE_DATE = "Date";

    /**
     * SQL column type keywords. The varchar type is spelled VARCHAR2.
     */
    public static final String COLUMN_TYPE_INTEGER = "INTEGER";
    public static final String COLUMN_TYPE_BIGINT = "BIGINT";
    public static final String COLUMN_TYPE_FLOAT = "FLOAT";
    public static final String COLUMN_TYPE_VARCHAR = "VARCHAR2";
    public static final String COLUMN_TYPE_DATETIME = "DATETIME";

    /**
     * TEXT has no length limit, unlike the VARCHAR default of 200.
     */
    public static final String COLUMN_TYPE_TEXT = "TEXT";

    /**
     * Constraint keywords that match the Column flags isPrimaryKey, isIncrement and isNull.
     */
    public static final String CONSTRAINT_PRIMARY_KEY = "PRIMARY KEY";
    public static final String CONSTRAINT_AUTOINCREMENT = "AUTOINCREMENT";
    public static final String CONSTRAINT_NOT_NULL = "NOT NULL";
}
