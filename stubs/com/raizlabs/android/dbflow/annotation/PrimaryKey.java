// PrimaryKey: part of this project's replacement for DBFlow (not served by any registry), over android.database.sqlite.
package com.raizlabs.android.dbflow.annotation;

public @interface PrimaryKey {
}
