/*
 * Persists raw PPG log rows in the Room table ppg_log and reads them back. Writes go through one
 * insertion adapter, and each write runs inside its own transaction. Range deletes, counts and
 * reads all filter on mac_address plus an inclusive unix_timestamp_ms window. Prepared statements
 * are built once in the constructor, or pooled per query, and are always released in finally
 * blocks so they can be reused. No call order is required after construction.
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

import com.garmin.health.database.dtos.RawPpgLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class PpgLogDaoImpl implements RawPpgStore {
    private final RoomDatabase database;

    /**
     * Shared by insert and insertAll, so both bind the four columns the same way.
     */
    private final EntityInsertionAdapter<RawPpgLog> insertionAdapter;

    /**
     * Reused across deleteRawPpg calls; each use must acquire it and then release it, or later
     * callers cannot get the compiled statement back.
     */
    private final SharedSQLiteStatement deleteRangeStatement;

    private final SharedSQLiteStatement deleteAllStatement;

    public PpgLogDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<RawPpgLog>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE means a row that conflicts with an existing one on a uniqueness
                // constraint replaces it instead of failing the batch.
                return "INSERT OR REPLACE INTO `ppg_log` (`mac_address`,`unix_timestamp_ms`,`interval_value`,`ppg_array_json`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final RawPpgLog value) {
                // A null MAC address is stored as SQL NULL rather than throwing; the same pattern
                // applies to the JSON column below.
                if (value.getMacAddress() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getMacAddress());
                }
                statement.bindLong(2, value.getTimestampMs());
                statement.bindLong(3, value.getIntervalValue());
                if (value.getPpgArrayJson() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getPpgArrayJson());
                }
            }
        };
        this.deleteRangeStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Both bounds are inclusive. For example, timeStart=1000 and timeEnd=2000 remove
                // rows stamped exactly 1000 and 2000, and timeStart greater than timeEnd matches
                // nothing.
                return "DELETE FROM ppg_log WHERE mac_address = ? AND unix_timestamp_ms >= ? AND unix_timestamp_ms <= ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM ppg_log";
            }
        };
    }

    @Override
    public void insertAll(final Collection<RawPpgLog> list) {
        // Room rejects blocking database work while a suspending transaction is open on this
        // thread; the check fails fast instead of deadlocking.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The whole collection goes through a single transaction, so a failure part way
            // through rolls back every row of the batch.
            this.insertionAdapter.insert(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteRawPpg(final String macAddress, final long timeStart, final long timeEnd) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement acquire = this.deleteRangeStatement.acquire();
        // When the MAC address is null it is bound as NULL, and "mac_address = NULL" is never true
        // in SQL, so no rows are deleted.
        if (macAddress == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, macAddress);
        }
        acquire.bindLong(2, timeStart);
        acquire.bindLong(3, timeEnd);
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // The statement is released only after endTransaction, which happens whether the
            // delete succeeded or threw.
            this.deleteRangeStatement.release(acquire);
        }
    }

    @Override
    public int queryCount(final String macAddress, final long timeStart, final long timeEnd) {
        // The second argument is the number of bind slots; the query object comes from a shared
        // pool and is returned by release() below.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM ppg_log WHERE mac_address = ? AND unix_timestamp_ms >= ? AND unix_timestamp_ms <= ?", 3);
        if (macAddress == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, macAddress);
        }
        acquire.bindLong(2, timeStart);
        acquire.bindLong(3, timeEnd);
        database.assertNotSuspendingTransaction();
        final Cursor query = DBUtil.query(database, acquire, false, null);
        try {
            int int1;
            // COUNT(*) always yields one row; the 0 fallback only covers a cursor that
            // unexpectedly returns no rows. A null MAC address yields 0 for the same reason as in
            // deleteRawPpg.
            if (query.moveToFirst()) {
                int1 = query.getInt(0);
            } else {
                int1 = 0;
            }
            return int1;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public List<RawPpgLog> queryRawPpg(final String macAddress, final long timeStart, final long timeEnd) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM ppg_log WHERE mac_address = ? AND unix_timestamp_ms >= ? AND unix_timestamp_ms <= ?", 3);
        if (macAddress == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, macAddress);
        }
        acquire.bindLong(2, timeStart);
        acquire.bindLong(3, timeEnd);
        this.database.assertNotSuspendingTransaction();
        final Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // Columns are looked up by name rather than position, so a missing column throws here
            // instead of reading the wrong field.
            final int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "mac_address");
            final int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "unix_timestamp_ms");
            final int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "interval_value");
            final int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "ppg_array_json");
            // The cursor's row count pre-sizes the list so it does not grow while being filled.
            final ArrayList<RawPpgLog> list = new ArrayList<RawPpgLog>(query.getCount());
            while (query.moveToNext()) {
                String string;
                if (query.isNull(columnIndexOrThrow)) {
                    string = null;
                } else {
                    string = query.getString(columnIndexOrThrow);
                }
                final long long1 = query.getLong(columnIndexOrThrow2);
                // interval_value is read with getInt, so stored values outside the int range are
                // truncated.
                final int int1 = query.getInt(columnIndexOrThrow3);
                String string2;
                if (query.isNull(columnIndexOrThrow4)) {
                    string2 = null;
                } else {
                    string2 = query.getString(columnIndexOrThrow4);
                }
                // The constructor argument order must match the column order used by the insertion
                // adapter's bind method.
                list.add(new RawPpgLog(string, long1, int1, string2));
            }
            return list;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public void insert(final RawPpgLog rawPpgLog) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(rawPpgLog);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void clear() {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement acquire = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(acquire);
        }
    }

    /**
     * This DAO needs no Room type converters, because every column binds as a plain string or
     * long.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
