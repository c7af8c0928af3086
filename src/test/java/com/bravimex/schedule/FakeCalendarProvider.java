package com.bravimex.schedule;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The device's calendar provider for the tests: calendars, events and reminders kept in memory. */
public class FakeCalendarProvider extends ContentProvider {

    static final Map<String, List<ContentValues>> TABLES = new HashMap<>();

    @Override
    public boolean onCreate() {
        TABLES.clear();
        return true;
    }

    static synchronized List<ContentValues> table(String name) {
        List<ContentValues> rows = TABLES.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            TABLES.put(name, rows);
        }
        return rows;
    }

    private static List<ContentValues> matching(Uri uri, String selection, String[] args) {
        List<ContentValues> found = new ArrayList<>();
        for (ContentValues row : table(uri.getPathSegments().get(0))) {
            if (selection == null || String.valueOf(row.get("_id")).equals(args[0])) {
                found.add(row);
            }
        }
        return found;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<ContentValues> rows = matching(uri, selection, args);
        Set<String> columns = new LinkedHashSet<>();
        columns.add("_id");
        for (ContentValues row : rows) {
            columns.addAll(row.keySet());
        }
        MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
        for (ContentValues row : rows) {
            List<Object> values = new ArrayList<>();
            for (String column : columns) {
                values.add(row.get(column));
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> rows = table(uri.getPathSegments().get(0));
        ContentValues row = new ContentValues(values);
        if (row.get("_id") == null) {
            row.put("_id", rows.size() + 1);
        }
        rows.add(row);
        return ContentUris.withAppendedId(uri, Long.parseLong(String.valueOf(row.get("_id"))));
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] args) {
        List<ContentValues> rows = matching(uri, selection, args);
        for (ContentValues row : rows) {
            row.putAll(values);
        }
        return rows.size();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
