/*
 * Builds the single shared Room database behind the fit file, error and HRV analysis DAOs, and
 * opens it through a SQLCipher SupportFactory keyed with the caller's passphrase. The constructor
 * runs first: it copies the key, asks DatabaseFileManager for the file's state and, if the file is
 * UNLOCKED, passes it to DatabaseFileManager.encrypt before Room opens it. Room then applies the
 * chained migrations in version order up to 7; the 5→6 step is a field so that the 6→7 step can
 * run it again. The static database field is shared state, so the static and instance delete
 * helpers only work after a constructor call has assigned it.
 */
package com.garmin.health.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.garmin.health.FitFileDao;
import com.garmin.health.FitFileErrorDao;
import com.garmin.health.GarminLogger;
import com.garmin.health.HrvAnalysisFileRepository;
import com.garmin.health.internal.InitArgs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sqlcipher.database.SupportFactory;

/**
 * Holds the Room database in a static field, so each new instance replaces the database that every
 * other caller sees.
 */
public abstract class AbstractGHDatabaseManager {

    /**
     * Room schema class whose three DAO accessors are used together by the delete helpers to clear
     * a device's rows from every table.
     */
    public abstract static class FitDatabase extends RoomDatabase {
        public abstract FitFileDao fitFileDao();
        public abstract FitFileErrorDao syncRecordDao();
        public abstract HrvAnalysisFileRepository syncDeviceTimeDao();
    }

    private static final GarminLogger logger = GarminLogger.getLogger(AbstractGHDatabaseManager.class);
    /**
     * The same name is passed to DatabaseFileManager and to Room, so the state check, the
     * encryption step and the opened database all refer to one file.
     */
    private static final String databaseName = "fit_database";//NON-NLS

    /**
     * Taken from InitArgs.getAppId() when the instance is built, and never changed afterwards.
     */
    protected final long sessionId;

    @Nullable protected static AbstractGHDatabaseManager instance;
    /**
     * Assigned by every constructor call and read by the static deleteByDevice, so that method
     * needs a completed constructor first.
     */
    protected static FitDatabase database;

    /**
     * Java runs field initializers before this body, so migration5To6 is already built when the
     * migration chain below refers to it.
     */
    protected AbstractGHDatabaseManager(@NonNull Context context, @Nullable byte[] key, @NonNull InitArgs args) throws IOException {
        sessionId = args.getAppId();

        // Copying the key means later changes the caller makes to its own array do not alter the
        // passphrase; a null key stays null.
        byte[] passphrase = key == null ? null : Arrays.copyOf(key, key.length);

        DatabaseFileManager.DatabaseState databaseState = DatabaseFileManager.getDatabaseState(context, databaseName);
        // Only an UNLOCKED file is passed to encrypt, and this happens before the factory opens it
        // with the same passphrase.
        if (databaseState == DatabaseFileManager.DatabaseState.UNLOCKED) {
            DatabaseFileManager.encrypt(context, databaseName, passphrase);
        }

        SupportFactory factory = new SupportFactory(passphrase);

        // Room picks the migrations that bridge the stored version to the current one; for
        // example, a version 3 file runs 3→4, 4→5, 5→6 and 6→7 in that order.
        database = Room.databaseBuilder(context, FitDatabase.class, databaseName)
                .openHelperFactory(factory)
                .addMigrations(
                        new Migration(1, 2) {
                            @Override
                            public void migrate(@NonNull SupportSQLiteDatabase database) {
                                // The new flag columns are NOT NULL DEFAULT 0, so rows that
                                // already exist get 0 before the loops below set their real value.
                                database.execSQL("ALTER TABLE fit_files ADD is_encrypted INTEGER DEFAULT 0 NOT NULL");
                                database.execSQL("ALTER TABLE fit_error_files ADD is_encrypted INTEGER DEFAULT 0 NOT NULL");
                                // Each uid is read first, and its content is then fetched with a
                                // separate query, so only one blob is loaded at a time.
                                Cursor cursor = database.query("SELECT uid FROM fit_files");
                                while (cursor.moveToNext()) {
                                    long uid = cursor.getLong(0);
                                    Cursor subCursor = database.query("SELECT content FROM fit_files WHERE uid = ?", new Object[]{uid});
                                    if(subCursor.moveToNext()) {
                                        byte[] content = subCursor.getBlob(0);
                                        // The content is written back unchanged; is_encrypted
                                        // becomes 1 when the blob is present and 0 when it is
                                        // null.
                                        database.execSQL("UPDATE fit_files SET content = ?, is_encrypted = ? WHERE uid = ?",new Object[]{content, content == null ? 0 : 1, uid});
                                    }
                                    subCursor.close();
                                }
                                cursor.close();

                                cursor = database.query("SELECT uid FROM fit_error_files");
                                while (cursor.moveToNext()) {
                                    long uid = cursor.getLong(0);
                                    Cursor subCursor = database.query("SELECT content FROM fit_error_files WHERE uid = ?", new Object[]{uid});
                                    if(subCursor.moveToNext()) {
                                        byte[] content = subCursor.getBlob(0);
                                        database.execSQL("UPDATE fit_error_files SET content = ?, is_encrypted = ? WHERE uid = ?",new Object[]{content, content == null ? 0 : 1, uid});
                                    }
                                    subCursor.close();
                                }
                                cursor.close();
                            }
                        }
                ).addMigrations(
                        new Migration(2, 3) {
                            @Override
                            public void migrate(@NonNull SupportSQLiteDatabase database) {
                                // All stored fit and error rows are dropped and the tables stay
                                // empty; the schema itself is not changed.
                                database.execSQL("DELETE FROM fit_files");
                                database.execSQL("DELETE FROM fit_error_files");
                            }
                        }
                ).addMigrations(
                        new Migration(3, 4) {
                            @Override
                            public void migrate(@NonNull SupportSQLiteDatabase database) {
                                // Only the HRV table is created here; the fit tables are left as
                                // they were.
                                database.execSQL("CREATE TABLE hrv_analysis_files (uid INTEGER NOT NULL, content BLOB, device_id INTEGER NOT NULL, start_timestamp INTEGER NOT NULL, end_timestamp INTEGER NOT NULL, completed INTEGER NOT NULL, local_date INTEGER NOT NULL, PRIMARY KEY (uid))");
                            }
                        }
                ).addMigrations(
                        new Migration(4, 5) {
                            @Override
                            public void migrate(@NonNull SupportSQLiteDatabase database) {
                                // Both tables get the same two NOT NULL DEFAULT 0 flags, so rows
                                // that already exist read as not a logging file and not
                                // compressed.
                                database.execSQL("ALTER TABLE fit_files ADD is_logging_file INTEGER DEFAULT 0 NOT NULL");
                                database.execSQL("ALTER TABLE fit_files ADD is_compressed INTEGER DEFAULT 0 NOT NULL");
                                database.execSQL("ALTER TABLE fit_error_files ADD is_logging_file INTEGER DEFAULT 0 NOT NULL");
                                database.execSQL("ALTER TABLE fit_error_files ADD is_compressed INTEGER DEFAULT 0 NOT NULL");
                            }
                        }
                ).addMigrations(migration5To6).addMigrations(
                        new Migration(6, 7) {
                            @Override
                            public void migrate(@NonNull SupportSQLiteDatabase database) {
                                // Any exception is logged and swallowed, so Room records version 7
                                // even when the repair fails.
                                try {
                                    logger.debug("Attempting repair migration for v3.0.0.");
                                    // COUNT over sqlite_master returns 1 while the old fit_files
                                    // table still exists, and 0 once the 5→6 step has dropped it.
                                    Cursor c = database.query("SELECT COUNT(name) AS does_exist FROM sqlite_master\n" +
                                            "WHERE type='table' AND name='fit_files'\n" +
                                            "ORDER BY name;");
                                    logger.debug("Queried existence of legacy fit_file table.");
                                    c.moveToNext();
                                    int doesExist = c.getInt(c.getColumnIndexOrThrow("does_exist"));
                                    logger.debugFormatted("Count of legacy fit_file table = %d.", doesExist);
                                    // A count of 1 means the old table was never dropped, so the
                                    // full 5→6 step is run again; it creates the new tables IF NOT
                                    // EXISTS, so it can still run if they already exist.
                                    if (doesExist == 1) {
                                        logger.debug("Re-running the 5->6 Migration.");
                                        migration5To6.migrate(database);
                                    } else {
                                        logger.debug("Migration Already Complete.");
                                    }
                                } catch (Exception e) {
                                    logger.debugWithThrowable("Migration From 6->7 Failed with Exception", e);
                                }
                            }
                        }).build();
    }

    public FitDatabase getDatabase() {
        return database;
    }

    /**
     * Kept as a field rather than inline so that the 6→7 step can call it again on a database the
     * 5→6 step never fully converted.
     */
    private final Migration migration5To6 = new Migration(5, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Any Throwable is logged and rethrown. Because setTransactionSuccessful is then
            // skipped, endTransaction rolls back every step, and the old tables stay as they were.
            database.beginTransaction();
            try {
                // Pre-process data
                database.execSQL("DELETE FROM fit_error_files WHERE is_encrypted > 0");
                database.execSQL("DELETE FROM fit_files WHERE is_encrypted > 0");
                // Both old tables are read completely into memory before the new tables are
                // created, because the old ones are dropped later in the same transaction.
                Cursor cursor = database.query ("SELECT * FROM fit_files");
                Cursor errorCursor = database.query ("SELECT * FROM fit_error_files");
                List<ContentValues> cvList = toFitFileValues(cursor);
                List<ContentValues> errCvList = toFitErrorValues(errorCursor);
                cursor.close();
                errorCursor.close();

                // Create the new tables
                database.execSQL("CREATE TABLE IF NOT EXISTS `raw_fit_files` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `content` BLOB, `device_id` INTEGER NOT NULL, `start_timestamp` INTEGER NOT NULL, `end_timestamp` INTEGER NOT NULL, `processed` INTEGER NOT NULL, `local_date_begin` INTEGER NOT NULL, `local_date_end` INTEGER NOT NULL, `is_encrypted` INTEGER NOT NULL, `is_logging_file` INTEGER NOT NULL, `is_compressed` INTEGER NOT NULL)");
                database.execSQL("CREATE TABLE IF NOT EXISTS `fit_file_errors` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `content` BLOB, `device_id` INTEGER NOT NULL, `start_timestamp` INTEGER NOT NULL, `end_timestamp` INTEGER NOT NULL, `local_date_begin` INTEGER NOT NULL, `local_date_end` INTEGER NOT NULL, `id_timestamp` INTEGER NOT NULL, `error` TEXT, `is_encrypted` INTEGER NOT NULL, `is_logging_file` INTEGER NOT NULL, `is_compressed` INTEGER NOT NULL)");

                // Insert pre-processed data
                for (ContentValues cv : cvList) {
                    // With CONFLICT_IGNORE, a row whose uid is already in raw_fit_files is skipped
                    // and the stored row is kept, which matters when the step is run again over
                    // tables that already exist.
                    database.insert("raw_fit_files", SQLiteDatabase.CONFLICT_IGNORE, cv);
                }

                for (ContentValues cv : errCvList) {
                    // id_timestamp was read as text but goes into an INTEGER column; SQLite's
                    // INTEGER affinity stores text that looks like an integer as an integer.
                    database.insert("fit_file_errors", SQLiteDatabase.CONFLICT_IGNORE, cv);
                }

                // Delete the old tables
                database.execSQL("DROP TABLE fit_files");
                // The old tables are dropped only after their rows have been copied, so if a step
                // fails before this point the rollback keeps the original data.
                database.execSQL("DROP TABLE fit_error_files");

                // Remove legacy sync time tracking tables
                database.execSQL("DROP TABLE sync_record");
                // Dropping a table that does not exist throws, so any such failure rolls back the
                // whole transaction.
                database.execSQL("DROP TABLE sync_device_time_data");

                database.query ("SELECT * FROM sqlite_master");
                database.query ("SELECT * FROM room_master_table");
                // Store the identity hash of the new schema for Room
                database.execSQL("UPDATE room_master_table SET identity_hash = '7221f94b659d1c0fb77135cd5c0bfb96' WHERE id = 42");
                // Marks the transaction for commit; endTransaction in the finally block commits
                // only when this line has been reached.
                database.setTransactionSuccessful();
            }
            catch (Throwable e) {
                logger.errorWithThrowable("Error Occurred Migrating Fit File Database.", e);
                // Rethrowing lets Room's open fail; a direct 5→6 upgrade therefore does not record
                // version 6 after a failed copy.
                throw e;
            }
            finally {
                database.endTransaction();
            }
        }
    };

    /**
     * Makes one ContentValues per remaining cursor row, keyed by the column names of
     * raw_fit_files; an empty cursor gives an empty list.
     */
    private List<ContentValues> toFitFileValues(Cursor fitFileQuery) {
        List<ContentValues> contentValuesList = new ArrayList<>();

        while (fitFileQuery.moveToNext()) {
            // getColumnIndexOrThrow fails on any missing column, so the old table must already
            // have every column added by the earlier migrations.
            long uid = fitFileQuery.getLong(fitFileQuery.getColumnIndexOrThrow("uid"));
            byte[] content = fitFileQuery.getBlob(fitFileQuery.getColumnIndexOrThrow("content"));
            long device_id = fitFileQuery.getLong(fitFileQuery.getColumnIndexOrThrow("device_id"));
            long start_timestamp = fitFileQuery.getLong(fitFileQuery.getColumnIndexOrThrow("start_timestamp"));
            long end_timestamp = fitFileQuery.getLong(fitFileQuery.getColumnIndexOrThrow("end_timestamp"));
            int processed = fitFileQuery.getInt(fitFileQuery.getColumnIndexOrThrow("processed"));
            int local_date_begin = fitFileQuery.getInt(fitFileQuery.getColumnIndexOrThrow("local_date_begin"));
            int local_date_end = fitFileQuery.getInt(fitFileQuery.getColumnIndexOrThrow("local_date_end"));
            int is_encrypted = fitFileQuery.getInt(fitFileQuery.getColumnIndexOrThrow("is_encrypted"));
            int is_logging_file = fitFileQuery.getInt(fitFileQuery.getColumnIndexOrThrow("is_logging_file"));
            int is_compressed = fitFileQuery.getInt(fitFileQuery.getColumnIndexOrThrow("is_compressed"));

            ContentValues cv = new ContentValues();
            cv.put("uid", uid);
            cv.put("content", content);
            cv.put("device_id", device_id);
            cv.put("start_timestamp", start_timestamp);
            cv.put("end_timestamp", end_timestamp);
            cv.put("processed", processed);
            cv.put("local_date_begin", local_date_begin);
            cv.put("local_date_end", local_date_end);
            cv.put("is_encrypted", is_encrypted);
            cv.put("is_logging_file", is_logging_file);
            cv.put("is_compressed", is_compressed);

            contentValuesList.add(cv);
        }

        return contentValuesList;
    }

    /**
     * Does the same as toFitFileValues, but with the error table's columns: there is no processed
     * column, and error and id_timestamp are added.
     */
    private List<ContentValues> toFitErrorValues(Cursor fitFileQuery) {
        List<ContentValues> contentValuesList = new ArrayList<>();

        while (fitFileQuery.moveToNext()) {
            long uid = fitFileQuery.getLong(fitFileQuery.getColumnIndexOrThrow("uid"));
            byte[] content = fitFileQuery.getBlob(fitFileQuery.getColumnIndexOrThrow("content"));
            long device_id = fitFileQuery.getLong(fitFileQuery.getColumnIndexOrThrow("device_id"));
            long start_timestamp = fitFileQuery.getLong(fitFileQuery.getColumnIndexOrThrow("start_timestamp"));
            long end_timestamp = fitFileQuery.getLong(fitFileQuery.getColumnIndexOrThrow("end_timestamp"));
            String error = fitFileQuery.getString(fitFileQuery.getColumnIndexOrThrow("error"));
            // Reading id_timestamp with getString keeps whatever value is stored and hands it to
            // the insert without a numeric conversion here.
            String id_timestamp = fitFileQuery.getString(fitFileQuery.getColumnIndexOrThrow("id_timestamp"));
            int local_date_begin = fitFileQuery.getInt(fitFileQuery.getColumnIndexOrThrow("local_date_begin"));
            int local_date_end = fitFileQuery.getInt(fitFileQuery.getColumnIndexOrThrow("local_date_end"));
            int is_encrypted = fitFileQuery.getInt(fitFileQuery.getColumnIndexOrThrow("is_encrypted"));
            int is_logging_file = fitFileQuery.getInt(fitFileQuery.getColumnIndexOrThrow("is_logging_file"));
            int is_compressed = fitFileQuery.getInt(fitFileQuery.getColumnIndexOrThrow("is_compressed"));

            ContentValues cv = new ContentValues();
            cv.put("uid", uid);
            cv.put("content", content);
            cv.put("device_id", device_id);
            cv.put("start_timestamp", start_timestamp);
            cv.put("end_timestamp", end_timestamp);
            cv.put("error", error);
            cv.put("id_timestamp", id_timestamp);
            cv.put("local_date_begin", local_date_begin);
            cv.put("local_date_end", local_date_end);
            cv.put("is_encrypted", is_encrypted);
            cv.put("is_logging_file", is_logging_file);
            cv.put("is_compressed", is_compressed);

            contentValuesList.add(cv);
        }

        return contentValuesList;
    }

    /**
     * True once the static instance field holds a manager, and false before that.
     */
    public static boolean hasInstance() {
        return instance != null;
    }

    /**
     * Clears a device's rows from the fit file, error and HRV tables through the shared static
     * database, with each DAO call running separately and not in one transaction.
     */
    public static void deleteByDevice(long deviceId) {
        database.fitFileDao().deleteByDevice(deviceId);
        database.syncRecordDao().deleteByDevice(deviceId);
        database.syncDeviceTimeDao().deleteById(deviceId);
    }

    /**
     * Deletes the device's rows in the given timestamp range from all three tables; what counts as
     * inside the range is decided by each DAO method.
     */
    public void deleteByDeviceInRange(long deviceId, long startTimestamp, long endTimestamp) {
        database.fitFileDao().deleteInRange(deviceId, startTimestamp, endTimestamp);
        database.syncRecordDao().deleteByDeviceAndTimeRange(deviceId, startTimestamp, endTimestamp);
        database.syncDeviceTimeDao().deleteRange(deviceId, startTimestamp, endTimestamp);
    }

    /**
     * Builds a text table: one header line of column names and then one line per row, with each
     * cell followed by " ][ ".
     */
    private String cursorToString(Cursor cursor) {
        StringBuilder sb = new StringBuilder();
        // moveToFirst returns false for an empty cursor, so the result is then an empty string
        // with no header line.
        if (cursor.moveToFirst()) {
            String[] columnNames = cursor.getColumnNames();
            for (String name : columnNames) {
                sb.append(String.format("%s ][ ", name));
            }
            sb.append("\n");
            do {
                for (String columnName : columnNames) {
                    // A null cell is printed as "null"; for example, columns uid and content with
                    // one row (1, null) give "uid ][ content ][ " and then "1 ][ null ][ ".
                    sb.append(String.format("%s ][ ", cursor.getString(cursor.getColumnIndex(columnName))));
                }
                sb.append("\n");
            } while (cursor.moveToNext());
        }
        return sb.toString();
    }
}
