// CursorResult: part of this project's replacement for DBFlow (not served by any registry), over android.database.sqlite.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/** An open query cursor; toListClose closes it. */
public class CursorResult<T> {
    private final ModelAdapter<T> adapter;
    private final FlowCursor cursor;

    public CursorResult(ModelAdapter<T> adapter, FlowCursor cursor) {
        this.adapter = adapter;
        this.cursor = cursor;
    }

    public List<T> toListClose() {
        try {
            List<T> list = new ArrayList<>(cursor.getCount());
            for (boolean row = cursor.moveToFirst(); row; row = cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                list.add(model);
            }
            return list;
        } finally {
            close();
        }
    }

    public void close() {
        cursor.close();
    }
}
