/*
 * Stores and reads RawAccelerometerLog rows in the accelerometer_log table through Room, selecting
 * rows by device address and an inclusive timestamp range. The constructor builds one insertion
 * adapter and two reusable delete statements on the given database. Write methods wrap those
 * statements in a transaction and release pooled statements in finally blocks. Read methods borrow
 * a pooled RoomSQLiteQuery, bind the arguments, read the cursor and release both the cursor and
 * the query in finally, so the pools are not drained.
 */
package com.garmin.health;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.garmin.health.database.dtos.RawAccelerometerLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Implements RawAccelerometerLogDao. Every method runs synchronously on the calling thread against
 * the database passed to the constructor.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AccelerometerLogDaoImpl implements RawAccelerometerLogDao {

    // Database that every statement, cursor and transaction in this class uses.
    private final RoomDatabase __db;

    // Turns a RawAccelerometerLog into one execution of the five-placeholder insert below.
    private final EntityInsertionAdapter<RawAccelerometerLog> __insertionAdapterOfRawAccelerometerLog;

    // Compiled once and shared between calls; each use must acquire it and then release it so
    // later calls can reuse it.
    private final SharedSQLiteStatement __preparedStmtOfDeleteRange;

    private final SharedSQLiteStatement __preparedStmtOfClear;

    public AccelerometerLogDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRawAccelerometerLog =
                new EntityInsertionAdapter<RawAccelerometerLog>(__db) {
                    @Override
                    public String createQuery() {
                        // OR REPLACE means a row that clashes with an existing row on a unique or
                        // primary key replaces that row instead of failing the insert.
                        return "INSERT OR REPLACE INTO `accelerometer_log` (`mac_address`,`unix_timestamp_ms`,`micro_fractional`,`interval_value`,`accel_array_json`) VALUES (?,?,?,?,?)";
                    }

                    @Override
                    public void bind(SupportSQLiteStatement stmt,
                                     RawAccelerometerLog value) {
                        // Nullable string fields are bound as SQL NULL explicitly rather than
                        // passed to bindString.
                        if (value.getMacAddress() == null) {
                            stmt.bindNull(1);
                        } else {
                            stmt.bindString(1, value.getMacAddress());
                        }
                        // Bind indexes follow the column order in createQuery: 2 timestamp, 3
                        // micro_fractional, 4 interval_value, 5 accel_array_json.
                        stmt.bindLong(2, value.getTimestampMs());
                        stmt.bindDouble(3, value.getMicroFractional());
                        stmt.bindLong(4, value.getIntervalValue());
                        if (value.getAccelArrayJson() == null) {
                            stmt.bindNull(5);
                        } else {
                            stmt.bindString(5, value.getAccelArrayJson());
                        }
                    }
                };
        this.__preparedStmtOfDeleteRange = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Both bounds are inclusive: start 1000 and end 2000 delete rows stamped 1000 and
                // 2000 as well as every row in between.
                final String _query = "DELETE FROM accelerometer_log WHERE mac_address = ? AND unix_timestamp_ms >= ? AND unix_timestamp_ms <= ?";
                return _query;
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM accelerometer_log";
                return _query;
            }
        };
    }

    @Override
    public void insertAll(final Collection<RawAccelerometerLog> accelLogs) {
        // Room's guard against running this blocking call inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        // The whole collection goes into one transaction. If any row throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every row of the
        // batch. An empty collection commits nothing.
        __db.beginTransaction();
        try {
            __insertionAdapterOfRawAccelerometerLog.insert(accelLogs);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int count() {
        final String _sql = "SELECT COUNT(*) FROM accelerometer_log";
        // Borrows a pooled query with zero arguments; it goes back to the pool in the finally
        // block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // COUNT(*) yields one row, so the 0 fallback only covers a cursor with no rows.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteInRange(final String address, final long startTimestampMs,
                              final long endTimestampMs) {
        __db.assertNotSuspendingTransaction();
        // Borrows the shared delete statement. It is released after the transaction ends, even
        // when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRange.acquire();
        // A null address is bound as NULL, and mac_address = NULL is never true in SQL, so this
        // deletes nothing.
        if (address == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, address);
        }
        // If start is greater than end, no row can meet both bounds and nothing is deleted.
        _stmt.bindLong(2, startTimestampMs);
        _stmt.bindLong(3, endTimestampMs);
        __db.beginTransaction();
        try {
            // The number of deleted rows returned here is discarded.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteRange.release(_stmt);
        }
    }

    @Override
    public int countInRange(final String macAddress, final long startTimestampMs,
                            final long endTimestampMs) {
        final String _sql = "SELECT COUNT(*) FROM accelerometer_log WHERE mac_address = ? AND unix_timestamp_ms >= ? AND unix_timestamp_ms <= ?";
        // Three placeholders, bound in SQL order: address, start, end.
        final int _argCount = 3;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // As in deleteInRange, a null address matches no row, so the count is 0.
        if (macAddress == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, macAddress);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, startTimestampMs);
        _argIndex = 3;
        _statement.bindLong(_argIndex, endTimestampMs);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<RawAccelerometerLog> queryInRange(final String macAddress,
                                                  final long startTimestampMs, final long endTimestampMs) {
        // SELECT * is read by column name below, so the order of the table's columns does not
        // matter.
        final String _sql = "SELECT * FROM accelerometer_log WHERE mac_address = ? AND unix_timestamp_ms >= ? AND unix_timestamp_ms <= ?";
        final int _argCount = 3;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (macAddress == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, macAddress);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, startTimestampMs);
        _argIndex = 3;
        _statement.bindLong(_argIndex, endTimestampMs);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Throws if a column is missing from the result, for example after the table's schema
            // changes.
            final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "mac_address");
            final int _cursorIndexOfTimestampMs = CursorUtil.getColumnIndexOrThrow(_cursor, "unix_timestamp_ms");
            final int _cursorIndexOfMicroFractional = CursorUtil.getColumnIndexOrThrow(_cursor, "micro_fractional");
            final int _cursorIndexOfIntervalValue = CursorUtil.getColumnIndexOrThrow(_cursor, "interval_value");
            final int _cursorIndexOfAccelArrayJson = CursorUtil.getColumnIndexOrThrow(_cursor, "accel_array_json");
            // Sized to the row count so the list does not have to grow while rows are added.
            final List<RawAccelerometerLog> _result = new ArrayList<RawAccelerometerLog>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final RawAccelerometerLog _item;
                final String _tmpMacAddress;
                if (_cursor.isNull(_cursorIndexOfMacAddress)) {
                    _tmpMacAddress = null;
                } else {
                    _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
                }
                final long _tmpTimestampMs;
                _tmpTimestampMs = _cursor.getLong(_cursorIndexOfTimestampMs);
                final int _tmpIntervalValue;
                _tmpIntervalValue = _cursor.getInt(_cursorIndexOfIntervalValue);
                final String _tmpAccelArrayJson;
                if (_cursor.isNull(_cursorIndexOfAccelArrayJson)) {
                    _tmpAccelArrayJson = null;
                } else {
                    _tmpAccelArrayJson = _cursor.getString(_cursorIndexOfAccelArrayJson);
                }
                // The constructor takes four fields. micro_fractional is read separately and
                // applied through the setter.
                _item = new RawAccelerometerLog(_tmpMacAddress, _tmpTimestampMs, _tmpIntervalValue, _tmpAccelArrayJson);
                final double _tmpMicroFractional;
                _tmpMicroFractional = _cursor.getDouble(_cursorIndexOfMicroFractional);
                _item.setMicroFractional(_tmpMicroFractional);
                _result.add(_item);
            }
            // An empty list, never null, when no row matches.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insert(final RawAccelerometerLog accelLog) {
        // The single-row insert also runs in its own transaction, with the same
        // replace-on-conflict rule as insertAll.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfRawAccelerometerLog.insert(accelLog);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void clear() {
        __db.assertNotSuspendingTransaction();
        // The shared statement deletes every row in the table. It is released after the
        // transaction ends, even on failure.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfClear.release(_stmt);
        }
    }

    // Returns an empty immutable list on each call.
    public static List<Class<?>> getDependencies() {
        return Collections.emptyList();
    }
}
