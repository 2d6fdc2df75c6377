// Table: part of this project's replacement for DBFlow (not served by any registry), over android.database.sqlite.
package com.raizlabs.android.dbflow.annotation;

/** Marks a table of the given database (read only by DBFlow's code generator). */
public @interface Table {
    Class<?> database();
}
