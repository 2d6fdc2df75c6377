// Transaction: part of this project's replacement for DBFlow (not served by any registry), over android.database.sqlite.
package com.raizlabs.android.dbflow.structure.database.transaction;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Work run on one background thread, in order; a failure is reported on the main thread. */
public abstract class Transaction {
    public interface Error {
        void onError(Transaction transaction, Throwable error);
    }

    private static final Executor QUEUE = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "DBFlow Transaction Queue");
        thread.setDaemon(true);
        return thread;
    });

    private final Error error;

    Transaction(Error error) {
        this.error = error;
    }

    abstract void run();

    /** Without an error callback, a failure is rethrown on the main thread. */
    public void execute() {
        QUEUE.execute(() -> {
            try {
                run();
            } catch (Throwable t) {
                post(() -> {
                    if (error == null) throw new RuntimeException("An exception occurred while executing a transaction", t);
                    error.onError(this, t);
                });
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
