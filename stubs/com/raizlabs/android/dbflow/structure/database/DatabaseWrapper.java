// DatabaseWrapper: part of this project's replacement for DBFlow (not served by any registry), over android.database.sqlite.
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;

public class DatabaseWrapper {
    private final SQLiteDatabase database;

    public DatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }

    public DatabaseStatement compileStatement(String sql) {
        return new DatabaseStatement(database.compileStatement(sql));
    }

    /** Binds each argument to its ? by type, null as SQL NULL. */
    public FlowCursor rawQuery(String sql, Object[] args) {
        // Takes Object arguments bound as long, double, string or NULL, whereas DBFlow's rawQuery
        // takes a String array that may be null.
        return new FlowCursor(database.rawQueryWithFactory((db, driver, editTable, query) -> {
            for (int i = 0; i < args.length; i++) bind(query, i + 1, args[i]);
            return new SQLiteCursor(driver, editTable, query);
        }, sql, null, null));
    }

    private static void bind(SQLiteProgram program, int index, Object value) {
        if (value == null) program.bindNull(index);
        else if (value instanceof Double || value instanceof Float) program.bindDouble(index, ((Number) value).doubleValue());
        else if (value instanceof Number) program.bindLong(index, ((Number) value).longValue());
        else program.bindString(index, value.toString());
    }
}
