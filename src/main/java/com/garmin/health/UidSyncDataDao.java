/*
 * Reads and writes rows of the uid_sync_data table through a Room database, mapping each row to a
 * SyncDataDto and back. Inserts go through one batched transaction. The range, date and sync-id
 * reads run synchronously on the calling thread, while the latest-battery read and all deletes
 * come back as Guava ListenableFutures built by GuavaRoom. The insert and the three delete
 * statements are compiled once in the constructor and reused, and each acquire is paired with a
 * release in a finally block.
 */
package com.garmin.health;

import android.database.Cursor;
import android.os.CancellationSignal;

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

public final class UidSyncDataDao implements LoggingDataDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<SyncDataDto> insertionAdapter;
    /**
     * Each SharedSQLiteStatement compiles its query once and hands it out through acquire; every
     * caller releases it in a finally block so it can be reused.
     */
    private final SharedSQLiteStatement deleteForDeviceStatement;
    private final SharedSQLiteStatement deleteRangeStatement;
    private final SharedSQLiteStatement clearAllStatement;

    public UidSyncDataDao(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter<SyncDataDto>(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, SyncDataDto value) {
                // Bind indices 1 to 11 follow the column list in createQuery, so reordering either
                // side without the other puts values into the wrong columns.
                stmt.bindLong(1, value.getUid());
                // Nullable strings go through bindNull rather than bindString; timezone and
                // type_string below use the same pattern.
                if (value.getContent() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getContent());
                }
                stmt.bindLong(3, value.getDeviceId());
                stmt.bindLong(4, value.getStartTimestamp());
                stmt.bindLong(5, value.getEndTimestamp());
                stmt.bindLong(6, value.getLocalDate());
                stmt.bindLong(7, value.getLocalTime());
                if (value.getTimezone() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getTimezone());
                }
                stmt.bindLong(9, value.getSyncId());
                if (value.getTypeString() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getTypeString());
                }
                stmt.bindLong(11, value.getIsEncrypted());
            }

            @Override
            public String createQuery() {
                // nullif(?, 0) turns a uid of 0 into NULL, so a DTO carrying uid 0 leaves the uid
                // value to the database. OR IGNORE makes a row that breaks a table constraint be
                // skipped silently instead of aborting the batch.
                return "INSERT OR IGNORE INTO `uid_sync_data` (`uid`,`content`,`device_id`,`start_timestamp`,`end_timestamp`,`local_date`,`local_time`,`timezone`,`sync_id`,`type_string`,`is_encrypted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }
        };
        deleteForDeviceStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM uid_sync_data WHERE device_id = ?";
            }
        };
        deleteRangeStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM uid_sync_data WHERE device_id = ? AND start_timestamp >= ? AND end_timestamp <= ?";
            }
        };
        clearAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM uid_sync_data";
            }
        };
    }

    @Override
    public void insertEntries(final List<SyncDataDto> list) {
        // The assertion makes this blocking call fail at once if the thread is inside a suspending
        // transaction.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The whole list goes in one transaction: if any insert throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back every row of the
            // batch. An empty list commits nothing.
            insertionAdapter.insert(list);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<SyncDataDto> getEntriesInRange(final long deviceId, final long start, final long end) {
        // Both bounds are inclusive, and a row must lie wholly inside them. Example: with start
        // 100 and end 200, a row spanning 100 to 200 is returned, while rows spanning 90 to 150 or
        // 150 to 210 are not. There is no ORDER BY, so rows come in whatever order SQLite yields.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM uid_sync_data WHERE device_id = ? AND start_timestamp >= ? AND end_timestamp <= ?",
                3);
        query.bindLong(1, deviceId);
        query.bindLong(2, start);
        query.bindLong(3, end);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        List<SyncDataDto> list;
        try {
            // Columns are looked up by name, so the column order of SELECT * does not matter; a
            // missing column throws.
            int uidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
            int contentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            int deviceIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "device_id");
            int startTimestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "start_timestamp");
            int endTimestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "end_timestamp");
            int localDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "local_date");
            int localTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "local_time");
            int timezoneIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timezone");
            int syncIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sync_id");
            int typeStringIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type_string");
            int isEncryptedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_encrypted");
            // getCount presizes the list, and an empty result yields an empty list, never null.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // String columns are checked with isNull first, so SQL NULL stays null in the DTO
                // rather than going through getString.
                String content = cursor.isNull(contentIndex) ? null : cursor.getString(contentIndex);
                long rowDeviceId = cursor.getLong(deviceIdIndex);
                long startTimestamp = cursor.getLong(startTimestampIndex);
                long endTimestamp = cursor.getLong(endTimestampIndex);
                // local_date and local_time are read with getInt and the timestamps with getLong,
                // in the same order as the DTO constructor's arguments.
                int localDate = cursor.getInt(localDateIndex);
                int localTime = cursor.getInt(localTimeIndex);
                String timezone = cursor.isNull(timezoneIndex) ? null : cursor.getString(timezoneIndex);
                long rowSyncId = cursor.getLong(syncIdIndex);
                String typeString = cursor.isNull(typeStringIndex) ? null : cursor.getString(typeStringIndex);
                int isEncrypted = cursor.getInt(isEncryptedIndex);
                SyncDataDto entry = new SyncDataDto(content, rowDeviceId, startTimestamp, endTimestamp, localDate, localTime, timezone, rowSyncId, typeString, isEncrypted);
                // uid is not among the constructor arguments, so it is set afterwards from the
                // row.
                entry.setUid(cursor.getLong(uidIndex));
                list.add(entry);
            }
        } finally {
            // The cursor is closed and the query released back to Room's pool even if mapping
            // throws; the query must not be touched after release.
            cursor.close();
            query.release();
        }
        return list;
    }

    @Override
    public ListenableFuture<SyncDataDto> getLatestEntry(final long deviceId) {
        // Only rows whose type_string is BATTERY count, and ordering by end_timestamp descending
        // with LIMIT 1 picks the one that ends last. Example: BATTERY rows ending at 50 and 80
        // yield the row ending at 80.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM uid_sync_data WHERE device_id = ? AND type_string = 'BATTERY' ORDER BY end_timestamp DESC LIMIT 1",
                1);
        query.bindLong(1, deviceId);
        // Cancelling the returned future signals this object to stop the running query.
        CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        // The trailing query and true let GuavaRoom release the query once the callable finishes,
        // which is why call() closes only the cursor.
        return GuavaRoom.createListenableFuture(database, false, new Callable<SyncDataDto>() {
            @Override
            public SyncDataDto call() throws Exception {
                Cursor cursor = DBUtil.query(database, query, false, cancellationSignal);
                SyncDataDto entry;
                try {
                    int uidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
                    int contentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content");
                    int deviceIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "device_id");
                    int startTimestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "start_timestamp");
                    int endTimestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "end_timestamp");
                    int localDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "local_date");
                    int localTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "local_time");
                    int timezoneIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timezone");
                    int syncIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sync_id");
                    int typeStringIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type_string");
                    int isEncryptedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_encrypted");
                    // Stays null when the device has no BATTERY row, so the future then completes
                    // with null rather than failing.
                    entry = null;
                    if (cursor.moveToFirst()) {
                        String content = cursor.isNull(contentIndex) ? null : cursor.getString(contentIndex);
                        long rowDeviceId = cursor.getLong(deviceIdIndex);
                        long startTimestamp = cursor.getLong(startTimestampIndex);
                        long endTimestamp = cursor.getLong(endTimestampIndex);
                        int localDate = cursor.getInt(localDateIndex);
                        int localTime = cursor.getInt(localTimeIndex);
                        String timezone = cursor.isNull(timezoneIndex) ? null : cursor.getString(timezoneIndex);
                        long rowSyncId = cursor.getLong(syncIdIndex);
                        String typeString = cursor.isNull(typeStringIndex) ? null : cursor.getString(typeStringIndex);
                        int isEncrypted = cursor.getInt(isEncryptedIndex);
                        entry = new SyncDataDto(content, rowDeviceId, startTimestamp, endTimestamp, localDate, localTime, timezone, rowSyncId, typeString, isEncrypted);
                        entry.setUid(cursor.getLong(uidIndex));
                    }
                } finally {
                    cursor.close();
                }
                return entry;
            }
        }, query, true, cancellationSignal);
    }

    @Override
    public ListenableFuture<Void> deleteForDevice(final long deviceId) {
        // Nothing touches the database until GuavaRoom runs the callable; deviceId is captured as
        // a final parameter for that later call.
        return GuavaRoom.createListenableFuture(database, true, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Binding happens inside call(), so the shared statement is held only while the
                // delete runs, and the release in finally returns it even if the delete throws.
                SupportSQLiteStatement statement = deleteForDeviceStatement.acquire();
                statement.bindLong(1, deviceId);
                database.beginTransaction();
                try {
                    // Removes every row for the device regardless of type or time; a device with
                    // no rows makes this a no-op.
                    statement.executeUpdateDelete();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                    deleteForDeviceStatement.release(statement);
                }
                return null;
            }
        });
    }

    /**
     * Uses the same inclusive, wholly-inside bounds as getEntriesInRange and countEntries, so with
     * equal arguments it removes exactly the rows those would return or count, barring writes in
     * between.
     */
    @Override
    public ListenableFuture<Void> deleteRange(final long deviceId, final long start, final long end) {
        return GuavaRoom.createListenableFuture(database, true, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                SupportSQLiteStatement statement = deleteRangeStatement.acquire();
                statement.bindLong(1, deviceId);
                statement.bindLong(2, start);
                statement.bindLong(3, end);
                database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    database.setTransactionSuccessful();
                } finally {
                    // endTransaction runs before release, so the statement is handed back only
                    // after the transaction closes.
                    database.endTransaction();
                    deleteRangeStatement.release(statement);
                }
                return null;
            }
        });
    }

    /**
     * Empties the table for every device with one statement; the future completes with null.
     */
    @Override
    public ListenableFuture<Void> clearAll() {
        return GuavaRoom.createListenableFuture(database, true, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // There are no parameters to bind, so the statement is used as compiled.
                SupportSQLiteStatement statement = clearAllStatement.acquire();
                database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                    clearAllStatement.release(statement);
                }
                return null;
            }
        });
    }

    /**
     * Returns the rows whose local_date equals date exactly, oldest start_timestamp first; no time
     * range is applied.
     */
    @Override
    public List<SyncDataDto> getRecentEntries(final long deviceId, final int date) {
        // The second argument to acquire is the placeholder count, here 2, and it must match the ?
        // marks in the SQL.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM uid_sync_data WHERE device_id = ? AND local_date = ? ORDER BY start_timestamp",
                2);
        query.bindLong(1, deviceId);
        query.bindLong(2, date);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        List<SyncDataDto> list;
        try {
            int uidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
            int contentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            int deviceIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "device_id");
            int startTimestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "start_timestamp");
            int endTimestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "end_timestamp");
            int localDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "local_date");
            int localTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "local_time");
            int timezoneIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timezone");
            int syncIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sync_id");
            int typeStringIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type_string");
            int isEncryptedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_encrypted");
            // The mapping repeats getEntriesInRange's, including the separate setUid step.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String content = cursor.isNull(contentIndex) ? null : cursor.getString(contentIndex);
                long rowDeviceId = cursor.getLong(deviceIdIndex);
                long startTimestamp = cursor.getLong(startTimestampIndex);
                long endTimestamp = cursor.getLong(endTimestampIndex);
                int localDate = cursor.getInt(localDateIndex);
                int localTime = cursor.getInt(localTimeIndex);
                String timezone = cursor.isNull(timezoneIndex) ? null : cursor.getString(timezoneIndex);
                long rowSyncId = cursor.getLong(syncIdIndex);
                String typeString = cursor.isNull(typeStringIndex) ? null : cursor.getString(typeStringIndex);
                int isEncrypted = cursor.getInt(isEncryptedIndex);
                SyncDataDto entry = new SyncDataDto(content, rowDeviceId, startTimestamp, endTimestamp, localDate, localTime, timezone, rowSyncId, typeString, isEncrypted);
                entry.setUid(cursor.getLong(uidIndex));
                list.add(entry);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return list;
    }

    /**
     * Filters on the sync_id column with the given value and orders by start_timestamp ascending;
     * device_id plays no part.
     */
    @Override
    public List<SyncDataDto> getEntriesForDevice(final long syncId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM uid_sync_data WHERE sync_id = ? ORDER BY start_timestamp",
                1);
        query.bindLong(1, syncId);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        List<SyncDataDto> list;
        try {
            int uidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
            int contentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            int deviceIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "device_id");
            int startTimestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "start_timestamp");
            int endTimestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "end_timestamp");
            int localDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "local_date");
            int localTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "local_time");
            int timezoneIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timezone");
            int syncIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sync_id");
            int typeStringIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type_string");
            int isEncryptedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_encrypted");
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String content = cursor.isNull(contentIndex) ? null : cursor.getString(contentIndex);
                long rowDeviceId = cursor.getLong(deviceIdIndex);
                long startTimestamp = cursor.getLong(startTimestampIndex);
                long endTimestamp = cursor.getLong(endTimestampIndex);
                int localDate = cursor.getInt(localDateIndex);
                int localTime = cursor.getInt(localTimeIndex);
                String timezone = cursor.isNull(timezoneIndex) ? null : cursor.getString(timezoneIndex);
                long rowSyncId = cursor.getLong(syncIdIndex);
                String typeString = cursor.isNull(typeStringIndex) ? null : cursor.getString(typeStringIndex);
                int isEncrypted = cursor.getInt(isEncryptedIndex);
                SyncDataDto entry = new SyncDataDto(content, rowDeviceId, startTimestamp, endTimestamp, localDate, localTime, timezone, rowSyncId, typeString, isEncrypted);
                entry.setUid(cursor.getLong(uidIndex));
                list.add(entry);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return list;
    }

    /**
     * Counts the rows that match the same bounds as getEntriesInRange, without loading them.
     */
    @Override
    public int countEntries(final Long deviceId, final long start, final long end) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM uid_sync_data WHERE device_id = ? AND start_timestamp >= ? AND end_timestamp <= ?",
                3);
        // A null deviceId binds SQL NULL, and device_id = NULL is never true in SQL, so the count
        // is then 0.
        if (deviceId == null) {
            query.bindNull(1);
        } else {
            query.bindLong(1, deviceId);
        }
        query.bindLong(2, start);
        query.bindLong(3, end);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // COUNT(*) without GROUP BY yields one row; the 0 fallback covers only a cursor with
            // no first row.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * No type converters are needed, because every bound column is a long, an int or a String.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
