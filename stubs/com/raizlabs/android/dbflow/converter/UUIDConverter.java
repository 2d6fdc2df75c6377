// UUIDConverter: part of this project's replacement for DBFlow (not served by any registry), over android.database.sqlite.
package com.raizlabs.android.dbflow.converter;

import java.util.UUID;

/** Stores a UUID as its String form; null stays null both ways. */
public class UUIDConverter extends TypeConverter<String, UUID> {
    @Override
    public String getDBValue(UUID model) {
        return model != null ? model.toString() : null;
    }

    @Override
    public UUID getModelValue(String data) {
        return data != null ? UUID.fromString(data) : null;
    }
}
