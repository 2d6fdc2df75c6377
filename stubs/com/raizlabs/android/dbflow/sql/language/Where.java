// Where: part of this project's replacement for DBFlow (not served by any registry), over android.database.sqlite.
package com.raizlabs.android.dbflow.sql.language;

public class Where<T> extends BaseModelQueriable<T> {
    Where(boolean count, Class<T> table, OperatorGroup conditions) {
        super(count, table, conditions);
    }
}
