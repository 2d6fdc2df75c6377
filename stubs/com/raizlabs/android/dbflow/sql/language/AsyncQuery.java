// AsyncQuery: part of this project's replacement for DBFlow (not served by any registry), over android.database.sqlite.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

public class AsyncQuery<T> {
    private final BaseModelQueriable<T> query;
    private QueryTransaction.QueryResultCallback<T> resultCallback;
    private QueryTransaction.QueryResultListCallback<T> listCallback;
    private Transaction.Error error;

    public AsyncQuery(BaseModelQueriable<T> query) {
        this.query = query;
    }

    public AsyncQuery<T> queryResultCallback(QueryTransaction.QueryResultCallback<T> callback) {
        resultCallback = callback;
        return this;
    }

    public AsyncQuery<T> queryListResultCallback(QueryTransaction.QueryResultListCallback<T> callback) {
        listCallback = callback;
        return this;
    }

    public AsyncQuery<T> error(Transaction.Error error) {
        this.error = error;
        return this;
    }

    public void execute() {
        new QueryTransaction<>(query, resultCallback, listCallback, error).execute();
    }
}
