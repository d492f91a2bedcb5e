/*
 * Maps one Room table row to an immutable object, keyed by a non-null connection id with the auth
 * details kept as an opaque JSON string. It also declares the DAO, whose calls all return
 * ListenableFutures that callers wait on or chain.
 */
package com.garmin.health;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

/**
 * One row of connection_auth_details: the auth details of a connection, stored as JSON under its
 * connection id.
 */
@Entity(tableName = "connection_auth_details")
public class ConnectionAuth {
    /**
     * As primary key, the id allows at most one row per connection.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "connection_id")
    private final String connectionId;

    @ColumnInfo(name = "json_string")
    private final String jsonString;

    public ConnectionAuth(@NonNull String connectionId, String jsonString) {
        this.connectionId = connectionId;
        this.jsonString = jsonString;
    }

    @NonNull
    public String getConnectionId() {
        return connectionId;
    }

    public String getJsonString() {
        return jsonString;
    }

    /**
     * Room DAO for connection_auth_details; ConnectionAuthDaoImpl is its implementation.
     */
    @androidx.room.Dao
    public interface ConnectionAuthDao {
        ListenableFuture<List<ConnectionAuth>> getAll();

        ListenableFuture<Void> deleteAuth(ConnectionAuth auth);

        ListenableFuture<Void> insertAuth(ConnectionAuth auth);

        /**
         * Deletes by key alone, needing no loaded row.
         */
        ListenableFuture<Void> deleteById(String connectionId);

        ListenableFuture<ConnectionAuth> getById(String connectionId);
    }
}
