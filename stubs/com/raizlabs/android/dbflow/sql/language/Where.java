package com.raizlabs.android.dbflow.sql.language;

public class Where<T> extends BaseModelQueriable<T> {
    Where(boolean count, Class<T> table, OperatorGroup conditions) {
        super(count, table, conditions);
    }
}
