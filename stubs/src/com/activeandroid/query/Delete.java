// Stand-in for the ActiveAndroid ORM (not served by any registry): start of a DELETE,
// e.g. new Delete().from(X.class).where("a=?", v).execute().
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {
    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
