/*
 * Reads the Table and Column annotations through reflection to give a class's table name and, for
 * each field, its column name, key flag, auto-increment flag, nullability and default value. Each
 * field method first looks up Column on the field and returns a fixed fallback when it is absent.
 */
package com.bravimex.hub.crm.engine.database.orm;

import com.bravimex.hub.crm.engine.database.annotation.Table;
import com.bravimex.hub.crm.engine.database.annotation.Table.Column;

import java.lang.reflect.Field;

public class Converter {

    public static String getTableName(Class<?> clz) {
        Table table = clz.getAnnotation(Table.class);
        if (table != null && !table.name().equals("")) {
            return table.name();
        }
        // A missing or empty table name falls back to the simple class name, so a class Customer
        // maps to table Customer.
        return clz.getSimpleName();
    }

    public static String getColumnName(Field field) {
        Column column = field.getAnnotation(Column.class);
        if (column != null && !column.name().equals("")) {
            return column.name();
        }
        // Null marks the field as unmapped: it has no Column, or the name is empty.
        return null;
    }

    public static boolean isKey(Field field) {
        Column column = field.getAnnotation(Column.class);
        if (column != null) {
            return column.isPrimaryKey();
        }
        return false;
    }

    public static boolean isIncrement(Field field) {
        Column column = field.getAnnotation(Column.class);
        if (column != null) {
            return column.isIncrement();
        }
        return false;
    }

    public static boolean isNull(Field field) {
        Column column = field.getAnnotation(Column.class);
        if (column != null) {
            return column.isNull();
        }
        // Fields without Column count as nullable, matching the annotation's own default.
        return true;
    }

    public static String getDefaultValue(Field field) {
        Column column = field.getAnnotation(Column.class);
        if (column != null) {
            // Maps the "null" sentinel to Java null so callers can tell no default from a set one.
            if (!"null".equals(column.defaultValue())) {
                return column.defaultValue();
            }
        }
        return null;
    }
}
