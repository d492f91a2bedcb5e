/*
 * Immutable Room entity: the three fields are final and set only by the constructor, and Room
 * reads them through the getters when mapping rows.
 */
package com.garmin.health;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * One row of stored_entries: a piece of data stored under a key (a device address) and the
 * provider (serial number) it came from.
 */
@Entity(tableName = "stored_entries", primaryKeys = {"entry_key", "provider"})
public class StoredEntry {
    // Key and provider together form the primary key, so one key can hold one row per provider.
    // Data may be null and is then stored as SQL NULL.
    @NonNull
    @ColumnInfo(name = "entry_key")
    private final String key;

    @NonNull
    @ColumnInfo(name = "provider")
    private final String provider;

    @ColumnInfo(name = "data")
    private final String data;

    public StoredEntry(@NonNull String key, @NonNull String provider, String data) {
        this.key = key;
        this.provider = provider;
        this.data = data;
    }

    @NonNull
    public String getKey() {
        return key;
    }

    @NonNull
    public String getProvider() {
        return provider;
    }

    public String getData() {
        return data;
    }
}
