package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.converter.UUIDConverter;

import java.util.UUID;

/**
 * This is generated code. Please do not modify */
public final class GeneratedDatabaseHolder extends DatabaseHolder {
  public GeneratedDatabaseHolder() {
    typeConverters.put(UUID.class, new UUIDConverter());
    new UserDatabaseUserDatabase_Database(this);
  }
}
