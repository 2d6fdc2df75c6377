// Stand-in for FirebaseCrashlytics (com.google.firebase:firebase-crashlytics), which no registry serves.
// Sends nothing: recorded exceptions are written to the log.
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {}

    public static FirebaseCrashlytics getInstance() { return INSTANCE; }

    public void recordException(Throwable throwable) {
        Log.i("FirebaseCrashlytics", "recordException " + throwable, throwable);
    }
}
