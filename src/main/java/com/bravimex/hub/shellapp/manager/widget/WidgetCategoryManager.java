/*
 * Stores widget categories in the widgetCategory table of the app's SQLite database and reads them
 * back in sort_index order. Each category read back is filled with its widgets through
 * WidgetManager, which runs one more query per category. create adds one row, and clean empties
 * the table.
 */
package com.bravimex.hub.shellapp.manager.widget;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravimex.hub.shellapp.component.ShellAppDBHelper;
import com.bravimex.hub.shellapp.model.WidgetCategory;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import java.util.ArrayList;
import java.util.List;

public class WidgetCategoryManager extends BaseComponent{
    public WidgetCategoryManager() {
    }

    public WidgetCategory create(WidgetCategory widgetCategory, int sortIndex) {
        SQLiteDatabase db = ComponentEngine.getInstance().getComponent(ShellAppDBHelper.class).getWritableDatabase();
        
        // Values are positional, so identifier, name, description and sort index must follow the
        // table's column order. The stored index is the sortIndex argument, and the same object is
        // returned unchanged.
        db.execSQL("INSERT INTO widgetCategory VALUES (?, ?, ?, ?)", 
                new Object[] { widgetCategory.getIdentifier(), 
                               widgetCategory.getName(),
                               widgetCategory.getDesc(),
                               sortIndex 
        });
        
        return widgetCategory;
    }
    
    public void clean() {
        SQLiteDatabase db = ComponentEngine.getInstance().getComponent(ShellAppDBHelper.class).getWritableDatabase();
        // Removes every category row; widget rows in common_widget are not touched here.
        db.execSQL("DELETE FROM widgetCategory");
    }
    
    public List<WidgetCategory> findAll() {
        SQLiteDatabase db = ComponentEngine.getInstance().getComponent(ShellAppDBHelper.class).getReadableDatabase();
        
        List<WidgetCategory> result = new ArrayList<WidgetCategory>();
        // Ascending sort_index gives the display order; an empty table yields an empty list.
        Cursor cursor = db.rawQuery("SELECT * FROM widgetCategory ORDER BY sort_index ASC;", new String[] {});
        try {
            while (cursor.moveToNext()) {
                result.add(this.bindWidgetCategory(cursor));
            }
        } finally {
            // Closed in finally, so a failure in bindWidgetCategory, including its nested widget
            // query, still closes the cursor.
            cursor.close();
        }
        
        return result;
    }

    private WidgetCategory bindWidgetCategory(Cursor cursor) {
        WidgetCategory result = new WidgetCategory();
        result.setIdentifier(cursor.getString(cursor.getColumnIndex("identifier")));
        result.setName(cursor.getString(cursor.getColumnIndex("name")));
        result.setDesc(cursor.getString(cursor.getColumnIndex("description")));
        result.setSortIndex(cursor.getInt(cursor.getColumnIndex("sort_index")));
        // Runs a category-filtered query on common_widget for this row, giving one extra query per
        // category read.
        result.setWidgets(ComponentEngine.getInstance().getComponent(WidgetManager.class).findAll(result));
        return result;
    }
}
