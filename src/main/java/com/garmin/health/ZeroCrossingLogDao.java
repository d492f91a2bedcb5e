/*
 * Stores and queries zero_crossing_log rows against a RoomDatabase supplied by the caller. Each
 * row holds a device MAC address, a Unix timestamp, elapsed time, an energy total, a zero-crossing
 * count and an optional deadband. Every method runs on the calling thread and asserts it is not
 * inside a suspending transaction before touching the database. Range reads, counts and deletes
 * select rows by MAC address and an inclusive timestamp range, so getInRange, countInRange and
 * deleteInRange cover the same rows for the same arguments. Each write runs in its own
 * transaction, using the insert adapter and delete statements built once in the constructor.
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

import com.garmin.health.database.dtos.ZeroCrossingLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Room data access for the zero_crossing_log table.
 */
public final class ZeroCrossingLogDao implements ZeroCrossingLogRepository {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<ZeroCrossingLog> insertAdapter;
    /**
     * Shared by every deleteInRange call and, like the statement below, paired with a release in a
     * finally block.
     */
    private final SharedSQLiteStatement deleteInRangeStatement;
    private final SharedSQLiteStatement deleteAllStatement;

    public ZeroCrossingLogDao(final RoomDatabase __db) {
        this.database = __db;
        this.insertAdapter = new EntityInsertionAdapter<ZeroCrossingLog>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE: a record that clashes with a stored row on a unique or
                // primary key replaces that row instead of failing.
                return "INSERT OR REPLACE INTO `zero_crossing_log` (`mac_address`,`unix_timestamp`,`time_elapsed`,`energy_total`,`zero_crossing_count`,`deadband`) VALUES (?,?,?,?,?,?)";
            }

            // Placeholders follow the column list: 1 mac_address, 2 unix_timestamp, 3
            // time_elapsed, 4 energy_total, 5 zero_crossing_count, 6 deadband.
            @Override
            public void bind(final SupportSQLiteStatement stmt,
                    final ZeroCrossingLog value) {
                if (value.getMacAddress() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getMacAddress());
                }
                stmt.bindLong(2, value.getTimestamp());
                stmt.bindLong(3, value.getTimeElapsed());
                stmt.bindLong(4, value.getEnergyTotal());
                stmt.bindLong(5, value.getZeroCrossingCount());
                // deadband is the only numeric column checked for null. An absent deadband is
                // stored as SQL NULL; otherwise its int value is bound.
                if (value.getDeadband() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, value.getDeadband().intValue());
                }
            }
        };
        this.deleteInRangeStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Both bounds are inclusive. With start 100 and end 200, rows stamped 100, 150 and
                // 200 are deleted while 99 and 201 are kept; a start greater than the end deletes
                // nothing.
                return "DELETE FROM zero_crossing_log WHERE mac_address = ? AND unix_timestamp >= ? AND unix_timestamp <= ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM zero_crossing_log";
            }
        };
    }

    public static List<Class<?>> getEntityClasses() {
        return Collections.emptyList();
    }

    @Override
    public void insertAll(final Collection<ZeroCrossingLog> records) {
        // One transaction covers the whole collection: either every record is written, or, if any
        // insert throws, none are. An empty collection commits an empty transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(records);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteInRange(final String macAddress, final long startTimestamp, final long endTimestamp) {
        this.database.assertNotSuspendingTransaction();
        // The three values are bound in WHERE-clause order before the transaction begins. The
        // delete is rolled back if executeUpdateDelete throws, and the statement is released in
        // finally either way.
        final SupportSQLiteStatement _stmt = this.deleteInRangeStatement.acquire();
        if (macAddress == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, macAddress);
        }
        _stmt.bindLong(2, startTimestamp);
        _stmt.bindLong(3, endTimestamp);
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteInRangeStatement.release(_stmt);
        }
    }

    @Override
    public List<ZeroCrossingLog> getInRange(final String macAddress, final long startTimestamp, final long endTimestamp) {
        final String _sql = "SELECT * FROM zero_crossing_log WHERE mac_address = ? AND unix_timestamp >= ? AND unix_timestamp <= ?";
        // Three placeholders, bound in WHERE-clause order: MAC address, start, end. The same
        // inclusive range rule as deleteInRange applies.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        if (macAddress == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, macAddress);
        }
        _statement.bindLong(2, startTimestamp);
        _statement.bindLong(3, endTimestamp);
        this.database.assertNotSuspendingTransaction();
        // With a null cancellation signal, this blocking read cannot be cancelled.
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "mac_address");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "unix_timestamp");
            final int _cursorIndexOfTimeElapsed = CursorUtil.getColumnIndexOrThrow(_cursor, "time_elapsed");
            final int _cursorIndexOfEnergyTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_total");
            final int _cursorIndexOfZeroCrossingCount = CursorUtil.getColumnIndexOrThrow(_cursor, "zero_crossing_count");
            final int _cursorIndexOfDeadband = CursorUtil.getColumnIndexOrThrow(_cursor, "deadband");
            // The list is sized to the match count; with no matches, the method returns an empty
            // list rather than null.
            final List<ZeroCrossingLog> _result = new ArrayList<ZeroCrossingLog>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpMacAddress;
                if (_cursor.isNull(_cursorIndexOfMacAddress)) {
                    _tmpMacAddress = null;
                } else {
                    _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
                }
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                final int _tmpTimeElapsed;
                _tmpTimeElapsed = _cursor.getInt(_cursorIndexOfTimeElapsed);
                final long _tmpEnergyTotal;
                _tmpEnergyTotal = _cursor.getLong(_cursorIndexOfEnergyTotal);
                final int _tmpZeroCrossingCount;
                _tmpZeroCrossingCount = _cursor.getInt(_cursorIndexOfZeroCrossingCount);
                final Integer _tmpDeadband;
                if (_cursor.isNull(_cursorIndexOfDeadband)) {
                    _tmpDeadband = null;
                } else {
                    // A NULL deadband stays null instead of becoming 0, so an absent deadband
                    // reads back as absent.
                    _tmpDeadband = Integer.valueOf(_cursor.getInt(_cursorIndexOfDeadband));
                }
                _result.add(new ZeroCrossingLog(_tmpMacAddress, _tmpTimestamp, _tmpTimeElapsed, _tmpEnergyTotal, _tmpZeroCrossingCount, _tmpDeadband));
            }
            return _result;
        } finally {
            _cursor.close();
            // Released here in finally because no future takes ownership of the query, unlike the
            // GuavaRoom-based reads.
            _statement.release();
        }
    }

    @Override
    public int countInRange(final String macAddress, final long startTimestamp, final long endTimestamp) {
        // COUNT(*) returns one row even when nothing matches, giving 0. The moveToFirst fallback
        // to 0 covers a cursor with no row.
        final String _sql = "SELECT COUNT(*) FROM zero_crossing_log WHERE mac_address = ? AND unix_timestamp >= ? AND unix_timestamp <= ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        if (macAddress == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, macAddress);
        }
        _statement.bindLong(2, startTimestamp);
        _statement.bindLong(3, endTimestamp);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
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
    public void insert(final ZeroCrossingLog record) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(record);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // Removes every row for every MAC address, with no range or key, in one transaction.
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(_stmt);
        }
    }
}
