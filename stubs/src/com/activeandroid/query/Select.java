// Stand-in for the ActiveAndroid ORM (not served by any registry): start of a SELECT *,
// e.g. new Select().from(X.class).where("a=?", v).orderBy("b ASC").execute().
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    public From from(Class<? extends Model> table) {
        return new From(table, false);
    }
}
