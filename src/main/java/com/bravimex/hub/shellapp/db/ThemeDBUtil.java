package com.bravimex.hub.shellapp.db;

import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.bravimex.hub.shellapp.component.ShellAppDBHelper;
import com.bravimex.hub.shellapp.model.Theme;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;

import java.util.List;

/**
 * Wallpapers kept in the theme table: saved through ActiveAndroid, changed and removed with SQL.
 */
public class ThemeDBUtil {

    public static List<Theme> queryAll() {
        return new Select().from(Theme.class).orderBy("theme_id ASC").execute();
    }

    /**
     * Saves every theme of the list; one already saved is written again in place.
     */
    public static void save(List<Theme> themes) {
        ActiveAndroid.beginTransaction();
        try {
            for (Theme theme : themes) {
                theme.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Makes the given theme the only default one.
     */
    public static void update(Theme theme) {
        SQLiteDatabase db = ComponentEngine.getInstance().getComponent(ShellAppDBHelper.class).getWritableDatabase();
        db.execSQL("UPDATE theme SET theme_default = CASE WHEN theme_id = ? THEN 1 ELSE 0 END",
                new Object[] { theme.getThemeId() });
        theme.setThemeDefault(1);
    }

    public static void delete(List<Theme> themes) {
        SQLiteDatabase db = ComponentEngine.getInstance().getComponent(ShellAppDBHelper.class).getWritableDatabase();
        for (Theme theme : themes) {
            db.execSQL("DELETE FROM theme WHERE theme_id = ?", new Object[] { theme.getThemeId() });
        }
    }
}
