// From: part of this project's replacement for DBFlow (not served by any registry), over android.database.sqlite.
package com.raizlabs.android.dbflow.sql.language;

public class From<T> extends BaseModelQueriable<T> {
    From(boolean count, Class<T> table) {
        super(count, table, null);
    }

    public Where<T> where(SQLOperator... conditions) {
        OperatorGroup group = OperatorGroup.clause();
        for (SQLOperator condition : conditions) group.and(condition);
        return new Where<>(count, table, group);
    }
}
