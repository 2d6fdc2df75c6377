// Database: part of this project's replacement for DBFlow (not served by any registry), over android.database.sqlite.
package com.raizlabs.android.dbflow.annotation;

/** Declares a database; the generated DatabaseDefinition repeats name and version. */
public @interface Database {
    String name();

    int version();
}
