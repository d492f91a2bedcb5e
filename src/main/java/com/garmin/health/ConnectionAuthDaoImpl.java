/*
 * Stores and reads ConnectionAuth rows, each a connection id plus a JSON string, in the
 * connection_auth_details table through Room, and returns every result as a Guava
 * ListenableFuture. Reads run on Room's query executor with a cancellation signal tied to the
 * future. Writes run inside an explicit transaction that commits only if the statement returns
 * without throwing. The insertion adapter, the entity-keyed delete adapter and the shared by-id
 * delete statement are built once in the constructor and reused by every call on the same
 * database.
 */
package com.garmin.health;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.guava.GuavaRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class ConnectionAuthDaoImpl implements ConnectionAuth.ConnectionAuthDao {
    private final RoomDatabase database;
    /**
     * Used by insertAuth; under INSERT OR ABORT a row that breaks a table constraint makes the
     * insert throw instead of replacing or skipping the existing row.
     */
    private final EntityInsertionAdapter<ConnectionAuth> insertAdapter;
    private final EntityDeletionOrUpdateAdapter<ConnectionAuth> deleteOrUpdateAdapter;
    private final SharedSQLiteStatement deleteStatement;

    public ConnectionAuthDaoImpl(RoomDatabase db) {
        this.database = db;
        this.insertAdapter = new EntityInsertionAdapter<ConnectionAuth>(db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `connection_auth_details` (`connection_id`,`json_string`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ConnectionAuth value) {
                // Each nullable column is bound explicitly, so a null id or JSON string is stored
                // as SQL NULL and never passed to bindString.
                if (value.getConnectionId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getConnectionId());
                }
                if (value.getJsonString() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getJsonString());
                }
            }
        };
        this.deleteOrUpdateAdapter = new EntityDeletionOrUpdateAdapter<ConnectionAuth>(db) {
            @Override
            public String createQuery() {
                // The row found by its current connection_id is removed.
                return "DELETE FROM `connection_auth_details` WHERE `connection_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ConnectionAuth value) {
                // The WHERE key is the entity's own id. A null id binds NULL, and
                // "connection_id = NULL" matches no row, so nothing is deleted.
                if (value.getConnectionId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getConnectionId());
                }
            }
        };
        // Shared compiled statement for deleteById; it is acquired before binding and released
        // after each use so later calls can reuse it.
        this.deleteStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // As in deleteAuth, a null id binds NULL here and the DELETE matches no row.
                return "DELETE FROM connection_auth_details WHERE connection_id = ?";
            }
        };
    }

    @Override
    public ListenableFuture<List<ConnectionAuth>> getAll() {
        // The query has no bind arguments, so it is acquired with zero parameters; the signal lets
        // a cancelled future stop the running query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM connection_auth_details", 0);
        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        // false picks Room's query executor rather than the transaction executor; the true near
        // the end releases _statement once the callable has finished.
        return GuavaRoom.createListenableFuture(this.database, false, new Callable<List<ConnectionAuth>>() {
            @Override
            public List<ConnectionAuth> call() throws Exception {
                Cursor _cursor = DBUtil.query(ConnectionAuthDaoImpl.this.database, _statement, false, cancellationSignal);
                try {
                    int _cursorIndexOfConnectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "connection_id");
                    int _cursorIndexOfJsonString = CursorUtil.getColumnIndexOrThrow(_cursor, "json_string");
                    // The list is sized to the row count, so an empty table gives an empty list,
                    // never null.
                    List<ConnectionAuth> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        String _tmpConnectionId = _cursor.isNull(_cursorIndexOfConnectionId) ? null : _cursor.getString(_cursorIndexOfConnectionId);
                        String _tmpJsonString = _cursor.isNull(_cursorIndexOfJsonString) ? null : _cursor.getString(_cursorIndexOfJsonString);
                        ConnectionAuth _item = new ConnectionAuth(_tmpConnectionId, _tmpJsonString);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing in finally frees the cursor even when a column lookup throws, for
                    // example if one of the two columns is absent.
                    _cursor.close();
                }
            }
        }, _statement, true, cancellationSignal);
    }

    @Override
    public ListenableFuture<Void> deleteAuth(final ConnectionAuth auth) {
        // true runs the work on Room's transaction executor; setTransactionSuccessful is reached
        // only if handle returns, so an exception makes endTransaction roll back and the future
        // fails with it.
        return GuavaRoom.createListenableFuture(this.database, true, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                ConnectionAuthDaoImpl.this.database.beginTransaction();
                try {
                    // The affected-row count is discarded, so deleting an id that has no row still
                    // completes normally.
                    ConnectionAuthDaoImpl.this.deleteOrUpdateAdapter.handle(auth);
                    ConnectionAuthDaoImpl.this.database.setTransactionSuccessful();
                    return null;
                } finally {
                    ConnectionAuthDaoImpl.this.database.endTransaction();
                }
            }
        });
    }

    @Override
    public ListenableFuture<Void> insertAuth(final ConnectionAuth auth) {
        return GuavaRoom.createListenableFuture(this.database, true, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                ConnectionAuthDaoImpl.this.database.beginTransaction();
                try {
                    // A constraint conflict throws here, which skips the commit and rolls the
                    // transaction back.
                    ConnectionAuthDaoImpl.this.insertAdapter.insert(auth);
                    ConnectionAuthDaoImpl.this.database.setTransactionSuccessful();
                    return null;
                } finally {
                    ConnectionAuthDaoImpl.this.database.endTransaction();
                }
            }
        });
    }

    @Override
    public ListenableFuture<Void> deleteById(final String connectionId) {
        return GuavaRoom.createListenableFuture(this.database, true, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Unlike getById, binding happens inside the callable on the executor thread,
                // before the transaction starts.
                SupportSQLiteStatement _stmt = ConnectionAuthDaoImpl.this.deleteStatement.acquire();
                String str = connectionId;
                if (str == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, str);
                }
                ConnectionAuthDaoImpl.this.database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    ConnectionAuthDaoImpl.this.database.setTransactionSuccessful();
                    return null;
                } finally {
                    ConnectionAuthDaoImpl.this.database.endTransaction();
                    // Released in the same finally after endTransaction, so the statement goes
                    // back for reuse whether the delete succeeded or threw.
                    ConnectionAuthDaoImpl.this.deleteStatement.release(_stmt);
                }
            }
        });
    }

    @Override
    public ListenableFuture<ConnectionAuth> getById(final String connectionId) {
        // The argument is bound on the calling thread, before the future is created.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM connection_auth_details WHERE connection_id = ?", 1);
        if (connectionId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, connectionId);
        }
        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        return GuavaRoom.createListenableFuture(this.database, false, new Callable<ConnectionAuth>() {
            @Override
            public ConnectionAuth call() throws Exception {
                ConnectionAuth _result = null;
                Cursor _cursor = DBUtil.query(ConnectionAuthDaoImpl.this.database, _statement, false, cancellationSignal);
                try {
                    int _cursorIndexOfConnectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "connection_id");
                    int _cursorIndexOfJsonString = CursorUtil.getColumnIndexOrThrow(_cursor, "json_string");
                    // Only the first matching row is read; with no match, or a null id, the future
                    // completes with null.
                    if (_cursor.moveToFirst()) {
                        String _tmpConnectionId = _cursor.isNull(_cursorIndexOfConnectionId) ? null : _cursor.getString(_cursorIndexOfConnectionId);
                        String _tmpJsonString = _cursor.isNull(_cursorIndexOfJsonString) ? null : _cursor.getString(_cursorIndexOfJsonString);
                        _result = new ConnectionAuth(_tmpConnectionId, _tmpJsonString);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        }, _statement, true, cancellationSignal);
    }

    /**
     * Returns the shared immutable empty list; any attempt to add to it throws
     * UnsupportedOperationException.
     */
    public static List<Class<?>> emptyClassList() {
        return Collections.emptyList();
    }
}
