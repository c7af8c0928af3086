package com.bravimex.hub.shellapp.component;

import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;

/**
 * The shell's database: the same file ActiveAndroid keeps its models in (opened by the
 * Application), so raw SQL here sees the rows the models save.
 */
public class ShellAppDBHelper {

    public SQLiteDatabase getReadableDatabase() {
        return ActiveAndroid.getDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        return ActiveAndroid.getDatabase();
    }
}
