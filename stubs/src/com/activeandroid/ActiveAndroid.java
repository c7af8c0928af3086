// Stand-in for the ActiveAndroid ORM (not served by any registry): a small working ORM on
// android.database.sqlite. initialize(Context) opens the database file named by the manifest
// <meta-data> "AA_DB_NAME" (default "Application.db", version "AA_DB_VERSION", default 1), so a
// SQLiteOpenHelper of the app opened on the same name sees the same tables. Each Model's table is
// made on first use (CREATE TABLE IF NOT EXISTS, an "Id INTEGER PRIMARY KEY AUTOINCREMENT" column
// first, then the @Column fields); classes named in the comma-separated meta-data "AA_MODELS" get
// their tables at initialize, so raw SQL may use them at once.
package com.activeandroid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {
    private static final String DEFAULT_DB_NAME = "Application.db";
    private static SQLiteOpenHelper helper;
    private static final Set<String> createdTables = new HashSet<String>();

    private ActiveAndroid() {
    }

    /** Opens the database; a second call closes the first database and opens the named one anew. */
    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Bundle meta = null;
        try {
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                    PackageManager.GET_META_DATA);
            meta = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            android.util.Log.w("ActiveAndroid", "no application info", e);
        }
        String name = meta != null ? meta.getString("AA_DB_NAME") : null;
        int version = meta != null ? meta.getInt("AA_DB_VERSION", 1) : 1;
        if (helper != null) {
            helper.close();
        }
        createdTables.clear();
        helper = new SQLiteOpenHelper(app, TextUtils.isEmpty(name) ? DEFAULT_DB_NAME : name, null,
                Math.max(version, 1)) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // tables are made per model, see TableInfo.open
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // another helper on the same file may keep a higher version
            }
        };
        String models = meta != null ? meta.getString("AA_MODELS") : null;
        if (!TextUtils.isEmpty(models)) {
            for (String model : models.split(",")) {
                try {
                    TableInfo.open(Class.forName(model.trim(), true, app.getClassLoader())
                            .asSubclass(Model.class));
                } catch (ClassNotFoundException e) {
                    throw new IllegalArgumentException("AA_MODELS names an unknown class " + model, e);
                }
            }
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) was not called");
        }
        return helper.getWritableDatabase();
    }

    static synchronized void createTable(TableInfo table) {
        if (createdTables.add(table.getName())) {
            getDatabase().execSQL(table.getCreateSql());
        }
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }
}
