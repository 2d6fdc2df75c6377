/*
 * Registers with DBFlow the UserDatabase database at version 2, tied to the UserDatabase class,
 * with one model adapter for bookmark data and no foreign keys, consistency checks or backup.
 */
package com.raizlabs.android.dbflow.config;

import com.fentarix.openclipart.storage.BookmarkData_Table;
import com.fentarix.openclipart.storage.UserDatabase;

public final class UserDatabaseUserDatabase_Database extends DatabaseDefinition {
  public UserDatabaseUserDatabase_Database(DatabaseHolder holder) {
    addModelAdapter(new BookmarkData_Table(holder, this), holder);
  }

  @Override
  public final Class<?> getAssociatedDatabaseClassFile() {
    return UserDatabase.class;
  }

  @Override
  public final boolean isForeignKeysSupported() {
    return false;
  }

  @Override
  public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  @Override
  public final boolean backupEnabled() {
    return false;
  }

  @Override
  public final String getDatabaseName() {
    return "UserDatabase";
  }

  @Override
  public final int getDatabaseVersion() {
    // A value above the version stored on the device triggers a schema upgrade.
    return 2;
  }
}
