package com.raizlabs.android.dbflow.annotation;

/** Declares a database; the generated DatabaseDefinition repeats name and version. */
public @interface Database {
    String name();

    int version();
}
