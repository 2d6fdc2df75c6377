// SQLite: part of this project's replacement for DBFlow (not served by any registry), over android.database.sqlite.
package com.raizlabs.android.dbflow.sql.language;

public final class SQLite {
    private SQLite() {
    }

    /** SELECT * */
    public static Select select() {
        return new Select(false);
    }

    /** SELECT COUNT(*) */
    public static Select selectCountOf() {
        return new Select(true);
    }
}
