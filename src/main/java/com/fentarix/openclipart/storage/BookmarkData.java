/*
 * Persisted bookmark record for a clipart item, stored through DBFlow in UserDatabase with a UUID
 * primary key; Lombok generates conventional getX/setX accessors, equals, hashCode and toString
 * over the public fields.
 */
package com.fentarix.openclipart.storage;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;

import java.util.UUID;

import lombok.Data;
import lombok.experimental.Accessors;

@Accessors(fluent = false)
@Data
@Table(database = UserDatabase.class)
public class BookmarkData {
    @PrimaryKey
    public UUID id;

    @Column
    public Integer clipart_id;

    @Column
    public String clipart_filename;

    @Column
    public String imageThumbUrl;

    @Column
    public String imageThumbFilePath;

    @Column
    public String imageFullFilePath;

    @Column
    public String category;
}
