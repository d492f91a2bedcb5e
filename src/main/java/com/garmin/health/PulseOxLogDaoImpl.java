/*
 * Room DAO that stores and queries PulseOxLog rows of MAC address, unix timestamp and pulse-ox
 * value in the pulse_ox_log table. The constructor prepares one insertion adapter and two reusable
 * delete statements tied to the given RoomDatabase. Writes run inside a transaction that each call
 * begins and ends. Reads bind a pooled RoomSQLiteQuery, walk the Cursor, and close and release
 * both in finally. All range methods match mac_address exactly and treat both timestamp bounds as
 * inclusive.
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

import com.garmin.health.database.dtos.PulseOxLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class PulseOxLogDaoImpl
implements PulseOxLogDao {
    /**
     * All statements and queries below run against this database.
     */
    private final RoomDatabase db;
    /**
     * Builds and binds the insert statement for each row; both insert and insertAll use it.
     */
    private final EntityInsertionAdapter<PulseOxLog> insertionAdapter;
    /**
     * Shared statements are compiled once and handed out through acquire, and must be returned
     * with release after each use.
     */
    private final SharedSQLiteStatement deleteInRangeStatement;
    private final SharedSQLiteStatement deleteAllStatement;

    public PulseOxLogDaoImpl(RoomDatabase database) {
        this.db = database;
        this.insertionAdapter = new EntityInsertionAdapter<PulseOxLog>(database){

            @Override
            public String createQuery() {
                // INSERT OR REPLACE makes a row that collides with an existing unique or primary
                // key replace the old row rather than fail the insert.
                return "INSERT OR REPLACE INTO `pulse_ox_log` (`mac_address`,`unix_timestamp`,`pulse_ox`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PulseOxLog value) {
                // A null MAC address is bound as SQL NULL. The range queries compare mac_address
                // with =, so such rows never match them.
                if (value.getMacAddress() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getMacAddress());
                }
                // Parameter indexes are 1-based and follow the column order listed in the query.
                statement.bindLong(2, value.getTimestamp());
                statement.bindLong(3, value.getPulseOx());
            }
        };
        this.deleteInRangeStatement = new SharedSQLiteStatement(database){

            @Override
            public String createQuery() {
                return "DELETE FROM pulse_ox_log WHERE mac_address = ? AND unix_timestamp >= ? AND unix_timestamp <= ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database){

            @Override
            public String createQuery() {
                return "DELETE FROM pulse_ox_log";
            }
        };
    }

    /**
     * The table needs no type converters.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insertAll(Collection<PulseOxLog> pulseOxLogs) {
        this.db.assertNotSuspendingTransaction();
        // Running the whole batch in one transaction means that if any row throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back the entire batch.
        this.db.beginTransaction();
        try {
            this.insertionAdapter.insert(pulseOxLogs);
            this.db.setTransactionSuccessful();
        }
        finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void deleteByAddressAndTimeRange(String address, long startTimestamp, long endTimestamp) {
        this.db.assertNotSuspendingTransaction();
        // Parameters are bound before the transaction starts. The statement is released in
        // finally, after endTransaction, so it is returned even if the delete throws.
        SupportSQLiteStatement statement = this.deleteInRangeStatement.acquire();
        // A null address binds NULL, and mac_address = NULL is never true in SQL, so nothing is
        // deleted.
        if (address == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, address);
        }
        // Both bounds are inclusive: with start 100 and end 200, rows at 100, 150 and 200 are
        // deleted. With start greater than end, nothing matches.
        statement.bindLong(2, startTimestamp);
        statement.bindLong(3, endTimestamp);
        this.db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        }
        finally {
            this.db.endTransaction();
            this.deleteInRangeStatement.release(statement);
        }
    }

    @Override
    public List<PulseOxLog> getLogsInRange(String macAddress, long startTimestamp, long endTimestamp) {
        // Takes a pooled query object sized for three arguments; the release in finally returns it
        // to the pool.
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM pulse_ox_log WHERE mac_address = ? AND unix_timestamp >= ? AND unix_timestamp <= ?", 3);
        if (macAddress == null) {
            roomSQLiteQuery.bindNull(1);
        } else {
            roomSQLiteQuery.bindString(1, macAddress);
        }
        roomSQLiteQuery.bindLong(2, startTimestamp);
        roomSQLiteQuery.bindLong(3, endTimestamp);
        this.db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.db, roomSQLiteQuery, false, null);
        try {
            String rowMacAddress;
            // Column indexes are looked up once by name; a missing column throws instead of
            // reading the wrong data.
            int macAddressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mac_address");
            int timestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "unix_timestamp");
            int pulseOxIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pulse_ox");
            // The list is presized to the row count the cursor reports.
            ArrayList<PulseOxLog> arrayList = new ArrayList<PulseOxLog>(cursor.getCount());
            while (cursor.moveToNext()) {
                // The MAC column may be NULL, so it is checked before getString.
                rowMacAddress = cursor.isNull(macAddressIndex) ? null : cursor.getString(macAddressIndex);
                arrayList.add(new PulseOxLog(rowMacAddress, cursor.getLong(timestampIndex), cursor.getInt(pulseOxIndex)));
            }
            return arrayList;
        }
        finally {
            cursor.close();
            roomSQLiteQuery.release();
        }
    }

    @Override
    public int countLogsInRange(String macAddress, long startTimestamp, long endTimestamp) {
        int count;
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM pulse_ox_log WHERE mac_address = ? AND unix_timestamp >= ? AND unix_timestamp <= ?", 3);
        if (macAddress == null) {
            roomSQLiteQuery.bindNull(1);
        } else {
            roomSQLiteQuery.bindString(1, macAddress);
        }
        roomSQLiteQuery.bindLong(2, startTimestamp);
        roomSQLiteQuery.bindLong(3, endTimestamp);
        this.db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.db, roomSQLiteQuery, false, null);
        try {
            // COUNT(*) yields one row even when nothing matches, giving 0; the moveToFirst
            // fallback covers an empty cursor.
            count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
        finally {
            cursor.close();
            roomSQLiteQuery.release();
        }
        return count;
    }

    @Override
    public void insert(PulseOxLog pulseOxLog) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            this.insertionAdapter.insert(pulseOxLog);
            this.db.setTransactionSuccessful();
        }
        finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        this.db.assertNotSuspendingTransaction();
        // Empties the whole table in a single transaction, with the same acquire and release
        // handling as deleteByAddressAndTimeRange.
        SupportSQLiteStatement statement = this.deleteAllStatement.acquire();
        this.db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        }
        finally {
            this.db.endTransaction();
            this.deleteAllStatement.release(statement);
        }
    }

}
