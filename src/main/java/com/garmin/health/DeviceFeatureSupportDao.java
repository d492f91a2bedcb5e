/*
 * Reads and writes device_feature_support rows through the RoomDatabase passed in. Each row holds
 * a device MAC address, a unit id, a software version, two JSON strings and two integer flags. The
 * constructor builds three reusable statements: an insert-or-replace, an update keyed by MAC
 * address and a delete by MAC address. The methods share these statements for the object's
 * lifetime. getAll, getByMacAddress, insert, update and deleteById run their work through
 * GuavaRoom and hand back ListenableFutures, while removeById runs the delete on the caller's
 * thread. Every write is wrapped in a transaction that is committed only if the statement returns
 * without throwing.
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

/**
 * Room data access for the device_feature_support table.
 */
public final class DeviceFeatureSupportDao implements DeviceStore2 {
    /**
     * The database that every statement and query runs against; it also supplies the begin, commit
     * and end calls used by each write.
     */
    private final RoomDatabase database;
    /**
     * Used only by insert. Its bind order must match the column list in its query.
     */
    private final EntityInsertionAdapter<DeviceFeatureSupport> insertAdapter;
    /**
     * Used only by update. It binds eight placeholders: the seven columns, then the MAC address
     * again for the WHERE clause.
     */
    private final EntityDeletionOrUpdateAdapter<DeviceFeatureSupport> updateAdapter;
    /**
     * Shared by deleteById and removeById. Each acquire is paired with a release in a finally
     * block so the compiled statement can be handed out again.
     */
    private final SharedSQLiteStatement deleteByMacStatement;

    public DeviceFeatureSupportDao(final RoomDatabase __db) {
        this.database = __db;
        this.insertAdapter = new EntityInsertionAdapter<DeviceFeatureSupport>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE: if the new row clashes with a stored row on a unique or
                // primary key, the stored row is replaced instead of the insert failing.
                return "INSERT OR REPLACE INTO `device_feature_support` (`mac_address`,`unit_id`,`software_version`,`feature_map`,`logging_map`,`is_complete`,`supports_generic_query`) VALUES (?,?,?,?,?,?,?)";
            }

            // Placeholders follow the column list: 1 mac_address, 2 unit_id, 3 software_version, 4
            // feature_map, 5 logging_map, 6 is_complete, 7 supports_generic_query. The three
            // strings are bound as SQL NULL when null, and the other four values go through
            // bindLong with no null check.
            @Override
            public void bind(final SupportSQLiteStatement stmt,
                    final DeviceFeatureSupport value) {
                if (value.getMacAddress() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getMacAddress());
                }
                stmt.bindLong(2, value.getUnitId());
                stmt.bindLong(3, value.getSoftwareVersion());
                if (value.getFeatureMapJson() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getFeatureMapJson());
                }
                if (value.getLoggingJson() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getLoggingJson());
                }
                stmt.bindLong(6, value.getCompleteFlag());
                stmt.bindLong(7, value.getSupportsGenericQueryFlag());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<DeviceFeatureSupport>(__db) {
            @Override
            public String createQuery() {
                // UPDATE OR ABORT: a constraint violation aborts the statement, and update then
                // leaves its transaction uncommitted. The WHERE key is the entity's own MAC
                // address, so the statement can only change a row already stored under that
                // address. If no such row exists, nothing changes and no error is raised.
                return "UPDATE OR ABORT `device_feature_support` SET `mac_address` = ?,`unit_id` = ?,`software_version` = ?,`feature_map` = ?,`logging_map` = ?,`is_complete` = ?,`supports_generic_query` = ? WHERE `mac_address` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt,
                    final DeviceFeatureSupport value) {
                if (value.getMacAddress() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getMacAddress());
                }
                stmt.bindLong(2, value.getUnitId());
                stmt.bindLong(3, value.getSoftwareVersion());
                if (value.getFeatureMapJson() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getFeatureMapJson());
                }
                if (value.getLoggingJson() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getLoggingJson());
                }
                stmt.bindLong(6, value.getCompleteFlag());
                stmt.bindLong(7, value.getSupportsGenericQueryFlag());
                // Placeholder 8 feeds the WHERE clause and comes from the same getter as
                // placeholder 1. A null MAC address binds NULL, and `mac_address = NULL` is never
                // true in SQL, so such an update matches no row.
                if (value.getMacAddress() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getMacAddress());
                }
            }
        };
        this.deleteByMacStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The one placeholder is bound at call time by deleteById or removeById.
                final String _query =
                        "DELETE FROM device_feature_support WHERE mac_address = ?";
                return _query;
            }
        };
    }

    /**
     * Returns an immutable empty list.
     */
    public static List<Class<?>> getEntityClasses() {
        return Collections.emptyList();
    }

    @Override
    public ListenableFuture<List<DeviceFeatureSupport>> getAll() {
        final String _sql = "SELECT * FROM device_feature_support";
        // The query is acquired with zero arguments because it has no placeholders. Passing true
        // for releaseQuery below lets GuavaRoom release it once the future is done.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The same signal is handed to GuavaRoom and to DBUtil.query, which ties cancelling the
        // returned future to the running query.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false: the read is not run as a transaction.
        return GuavaRoom.createListenableFuture(database, false, new Callable<List<DeviceFeatureSupport>>() {
            @Override
            public List<DeviceFeatureSupport> call() throws Exception {
                // false for maybeCopy: rows are read straight from the database cursor.
                final Cursor _cursor = DBUtil.query(database, _statement, false, _cancellationSignal);
                try {
                    // Column positions are looked up by name once, before the loop. A column
                    // missing from the result throws instead of yielding -1.
                    final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "mac_address");
                    final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_id");
                    final int _cursorIndexOfSoftwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "software_version");
                    final int _cursorIndexOfFeatureMap = CursorUtil.getColumnIndexOrThrow(_cursor, "feature_map");
                    final int _cursorIndexOfLoggingMap = CursorUtil.getColumnIndexOrThrow(_cursor, "logging_map");
                    final int _cursorIndexOfIsComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_complete");
                    final int _cursorIndexOfSupportsGenericQuery = CursorUtil.getColumnIndexOrThrow(_cursor, "supports_generic_query");
                    // The list is pre-sized to the row count, so an empty table gives an empty
                    // list rather than null.
                    final List<DeviceFeatureSupport> _result = new ArrayList<DeviceFeatureSupport>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final String _tmpMacAddress;
                        if (_cursor.isNull(_cursorIndexOfMacAddress)) {
                            _tmpMacAddress = null;
                        } else {
                            _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
                        }
                        final long _tmpUnitId;
                        _tmpUnitId = _cursor.getLong(_cursorIndexOfUnitId);
                        final int _tmpSoftwareVersion;
                        _tmpSoftwareVersion = _cursor.getInt(_cursorIndexOfSoftwareVersion);
                        final String _tmpFeatureMapJson;
                        if (_cursor.isNull(_cursorIndexOfFeatureMap)) {
                            _tmpFeatureMapJson = null;
                        } else {
                            _tmpFeatureMapJson = _cursor.getString(_cursorIndexOfFeatureMap);
                        }
                        final String _tmpLoggingMapJson;
                        if (_cursor.isNull(_cursorIndexOfLoggingMap)) {
                            _tmpLoggingMapJson = null;
                        } else {
                            _tmpLoggingMapJson = _cursor.getString(_cursorIndexOfLoggingMap);
                        }
                        final int _tmpCompleteFlag;
                        _tmpCompleteFlag = _cursor.getInt(_cursorIndexOfIsComplete);
                        final int _tmpSupportsGenericQuery;
                        _tmpSupportsGenericQuery = _cursor.getInt(_cursorIndexOfSupportsGenericQuery);
                        // The constructor argument order (MAC, unit id, version, feature JSON,
                        // logging JSON, complete flag, generic-query flag) must stay in step with
                        // the seven reads above.
                        _result.add(new DeviceFeatureSupport(_tmpMacAddress, _tmpUnitId, _tmpSoftwareVersion, _tmpFeatureMapJson, _tmpLoggingMapJson, _tmpCompleteFlag, _tmpSupportsGenericQuery));
                    }
                    return _result;
                } finally {
                    // Closing in finally frees the cursor even when a column lookup or read
                    // throws, which then fails the future.
                    _cursor.close();
                }
            }
        }, _statement, true, _cancellationSignal);
    }

    @Override
    public ListenableFuture<Void> update(final DeviceFeatureSupport deviceFeatureSupport) {
        // true marks the work as transactional for GuavaRoom. The callable still opens and closes
        // its own transaction around the statement.
        return GuavaRoom.createListenableFuture(database, true, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // If handle throws, setTransactionSuccessful is skipped, endTransaction rolls the
                // update back, and the exception fails the returned future.
                database.beginTransaction();
                try {
                    // handle binds the entity and runs the update. The count of changed rows it
                    // returns is not kept, so the future does not show whether any row matched.
                    updateAdapter.handle(deviceFeatureSupport);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                // On success the future completes with null.
                return null;
            }
        });
    }

    @Override
    public ListenableFuture<Void> insert(final DeviceFeatureSupport deviceFeatureSupport) {
        return GuavaRoom.createListenableFuture(database, true, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                database.beginTransaction();
                try {
                    // Same begin, commit and end pattern as update: an insert that throws leaves
                    // the table unchanged and fails the future.
                    insertAdapter.insert(deviceFeatureSupport);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return null;
            }
        });
    }

    @Override
    public ListenableFuture<DeviceFeatureSupport> getByMacAddress(final String macAddress) {
        final String _sql = "SELECT * FROM device_feature_support WHERE mac_address = ?";
        // There is one placeholder, and it is bound here before the future is created, so the
        // lookup uses the macAddress given at call time.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null macAddress binds SQL NULL. Since `mac_address = NULL` is never true, the future
        // then completes with null.
        if (macAddress == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, macAddress);
        }
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return GuavaRoom.createListenableFuture(database, false, new Callable<DeviceFeatureSupport>() {
            @Override
            public DeviceFeatureSupport call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, _cancellationSignal);
                try {
                    final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "mac_address");
                    final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_id");
                    final int _cursorIndexOfSoftwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "software_version");
                    final int _cursorIndexOfFeatureMap = CursorUtil.getColumnIndexOrThrow(_cursor, "feature_map");
                    final int _cursorIndexOfLoggingMap = CursorUtil.getColumnIndexOrThrow(_cursor, "logging_map");
                    final int _cursorIndexOfIsComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_complete");
                    final int _cursorIndexOfSupportsGenericQuery = CursorUtil.getColumnIndexOrThrow(_cursor, "supports_generic_query");
                    final DeviceFeatureSupport _result;
                    // Only the first matching row is read. When nothing matches, the result is
                    // null rather than an exception; for example, looking up an address that was
                    // never inserted completes with null.
                    if (_cursor.moveToFirst()) {
                        final String _tmpMacAddress;
                        if (_cursor.isNull(_cursorIndexOfMacAddress)) {
                            _tmpMacAddress = null;
                        } else {
                            _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
                        }
                        final long _tmpUnitId;
                        _tmpUnitId = _cursor.getLong(_cursorIndexOfUnitId);
                        final int _tmpSoftwareVersion;
                        _tmpSoftwareVersion = _cursor.getInt(_cursorIndexOfSoftwareVersion);
                        final String _tmpFeatureMapJson;
                        if (_cursor.isNull(_cursorIndexOfFeatureMap)) {
                            _tmpFeatureMapJson = null;
                        } else {
                            _tmpFeatureMapJson = _cursor.getString(_cursorIndexOfFeatureMap);
                        }
                        final String _tmpLoggingMapJson;
                        if (_cursor.isNull(_cursorIndexOfLoggingMap)) {
                            _tmpLoggingMapJson = null;
                        } else {
                            _tmpLoggingMapJson = _cursor.getString(_cursorIndexOfLoggingMap);
                        }
                        final int _tmpCompleteFlag;
                        _tmpCompleteFlag = _cursor.getInt(_cursorIndexOfIsComplete);
                        final int _tmpSupportsGenericQuery;
                        _tmpSupportsGenericQuery = _cursor.getInt(_cursorIndexOfSupportsGenericQuery);
                        _result = new DeviceFeatureSupport(_tmpMacAddress, _tmpUnitId, _tmpSoftwareVersion, _tmpFeatureMapJson, _tmpLoggingMapJson, _tmpCompleteFlag, _tmpSupportsGenericQuery);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        }, _statement, true, _cancellationSignal);
    }

    @Override
    public ListenableFuture<Void> deleteById(final String macAddress) {
        // No query object or cancellation signal is passed here; the delete runs when GuavaRoom
        // executes the callable.
        return GuavaRoom.createListenableFuture(database, true, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // acquire hands out the shared compiled statement, or a fresh one if that
                // statement is already in use. The release in the finally block gives it back.
                final SupportSQLiteStatement _stmt = deleteByMacStatement.acquire();
                if (macAddress == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, macAddress);
                }
                // Binding happens before the transaction begins. The delete itself runs inside the
                // transaction and is rolled back if executeUpdateDelete throws.
                database.beginTransaction();
                try {
                    // Deleting an address with no stored row is not an error; zero rows are
                    // removed and the returned count is not used.
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                    // Release follows endTransaction in the same finally block, so the statement
                    // is returned even when the delete or the commit throws.
                    deleteByMacStatement.release(_stmt);
                }
                return null;
            }
        });
    }

    @Override
    public void removeById(final String macAddress) {
        // A blocking counterpart of deleteById that returns nothing. Room throws here if the
        // caller is inside a suspending transaction, before any statement is acquired.
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteByMacStatement.acquire();
        if (macAddress == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, macAddress);
        }
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByMacStatement.release(_stmt);
        }
    }
}
