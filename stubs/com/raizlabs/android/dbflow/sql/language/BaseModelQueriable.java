// BaseModelQueriable: part of this project's replacement for DBFlow (not served by any registry), over android.database.sqlite.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/** SELECT * or SELECT COUNT(*) FROM a table, optionally with a WHERE clause. */
public abstract class BaseModelQueriable<T> {
    final boolean count;
    final Class<T> table;
    private final OperatorGroup conditions;

    BaseModelQueriable(boolean count, Class<T> table, OperatorGroup conditions) {
        this.count = count;
        this.table = table;
        this.conditions = conditions;
    }

    private FlowCursor query(DatabaseWrapper database) {
        StringBuilder sql = new StringBuilder(count ? "SELECT COUNT(*) FROM " : "SELECT * FROM ")
                .append(FlowManager.getModelAdapter(table).getTableName());
        List<Object> args = new ArrayList<>();
        if (conditions != null) {
            sql.append(" WHERE ");
            conditions.appendConditionToQuery(sql, args);
        }
        return database.rawQuery(sql.toString(), args.toArray());
    }

    /** Runs the query and fills the cursor, so that errors surface here. */
    public CursorResult<T> queryResults() {
        FlowCursor cursor = query(FlowManager.getDatabaseForTable(table).getWritableDatabase());
        try {
            cursor.getCount();
        } catch (RuntimeException e) {
            cursor.close();
            throw e;
        }
        return new CursorResult<>(FlowManager.getModelAdapter(table), cursor);
    }

    public List<T> queryList() {
        return queryResults().toListClose();
    }

    /** True if the query returns a row (for a count query: a count above zero). */
    public boolean hasData(DatabaseWrapper database) {
        try (FlowCursor cursor = query(database)) {
            return cursor.moveToFirst() && (!count || cursor.getLong(0) > 0);
        }
    }

    public AsyncQuery<T> async() {
        return new AsyncQuery<>(this);
    }
}
