// QueryTransaction: part of this project's replacement for DBFlow (not served by any registry), over android.database.sqlite.
package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.sql.language.BaseModelQueriable;
import com.raizlabs.android.dbflow.sql.language.CursorResult;

import java.util.List;

/** Runs a query in the background; its results reach the callbacks on the main thread. */
public final class QueryTransaction<T> extends Transaction {
    public interface QueryResultCallback<T> {
        void onQueryResult(QueryTransaction<T> transaction, CursorResult<T> tResult);
    }

    public interface QueryResultListCallback<T> {
        void onListQueryResult(QueryTransaction<T> transaction, List<T> tResult);
    }

    private final BaseModelQueriable<T> query;
    private final QueryResultCallback<T> resultCallback;
    private final QueryResultListCallback<T> listCallback;

    public QueryTransaction(BaseModelQueriable<T> query, QueryResultCallback<T> resultCallback,
                            QueryResultListCallback<T> listCallback, Error error) {
        super(error);
        this.query = query;
        this.resultCallback = resultCallback;
        this.listCallback = listCallback;
    }

    @Override
    void run() {
        if (resultCallback != null) {
            CursorResult<T> result = query.queryResults();
            post(() -> resultCallback.onQueryResult(this, result));
        }
        if (listCallback != null) {
            List<T> list = query.queryList();
            post(() -> listCallback.onListQueryResult(this, list));
        }
    }
}
