/*
 * Declares the DBFlow database UserDatabase at schema version 2, holding BookmarkData.
 */
package com.fentarix.openclipart.storage;

import com.raizlabs.android.dbflow.annotation.Database;

@Database(name =UserDatabase.NAME, version = UserDatabase.VERSION)
public class UserDatabase {
    public static final String NAME = "UserDatabase";
    public static final int VERSION = 2;
}
