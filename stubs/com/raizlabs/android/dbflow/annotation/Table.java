package com.raizlabs.android.dbflow.annotation;

/** Marks a table of the given database (read only by DBFlow's code generator). */
public @interface Table {
    Class<?> database();
}
