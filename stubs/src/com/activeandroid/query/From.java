// Stand-in for the ActiveAndroid ORM (not served by any registry): the FROM part of a Select or
// Delete. where() clauses are joined with AND; their values are bound as parameters.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class From {
    private final Class<? extends Model> type;
    private final boolean delete;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<String>();
    private String orderBy;
    private String limit;

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From where(String clause, Object... values) {
        where.append(where.length() == 0 ? "(" : " AND (").append(clause).append(')');
        for (Object value : values) {
            args.add(toArg(value));
        }
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        this.limit = String.valueOf(limit);
        return this;
    }

    private static String toArg(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        }
        if (value instanceof Model) {
            return String.valueOf(((Model) value).getId());
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        return value.toString();
    }

    private String[] argArray() {
        return args.toArray(new String[args.size()]);
    }

    /** The matching models (Select), or an empty list after deleting the matching rows (Delete). */
    public <T extends Model> List<T> execute() {
        TableInfo table = TableInfo.open(type);
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        List<T> result = new ArrayList<T>();
        String selection = where.length() == 0 ? null : where.toString();
        if (delete) {
            db.delete(table.getName(), selection, argArray());
            return result;
        }
        Cursor cursor = db.query(table.getName(), null, selection, argArray(), null, null, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                T model = table.fromCursor(cursor);
                result.add(model);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** The first matching model, or null (Select); for a Delete, deletes and returns null. */
    public <T extends Model> T executeSingle() {
        if (!delete) {
            limit(1);
        }
        List<T> result = execute();
        return result.isEmpty() ? null : result.get(0);
    }

    public int count() {
        TableInfo table = TableInfo.open(type);
        return (int) DatabaseUtils.queryNumEntries(ActiveAndroid.getDatabase(), table.getName(),
                where.length() == 0 ? null : where.toString(), argArray());
    }

    public boolean exists() {
        return count() > 0;
    }
}
