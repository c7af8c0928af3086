// Stand-in for the ActiveAndroid ORM (not served by any registry): base class of the stored
// objects. save() inserts a row the first time (and keeps its Id) and updates the row with that Id
// afterwards; delete() removes it.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

public abstract class Model {
    private Long mId;

    public final Long getId() {
        return mId;
    }

    final void setId(Long id) {
        mId = id;
    }

    public final Long save() {
        TableInfo table = TableInfo.open(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        if (mId == null) {
            long id = db.insert(table.getName(), null, table.toValues(this));
            mId = id == -1 ? null : id;
        } else {
            db.update(table.getName(), table.toValues(this), "Id=?", new String[] { mId.toString() });
        }
        return mId;
    }

    public final void delete() {
        if (mId != null) {
            ActiveAndroid.getDatabase().delete(TableInfo.open(getClass()).getName(), "Id=?",
                    new String[] { mId.toString() });
            mId = null;
        }
    }
}
