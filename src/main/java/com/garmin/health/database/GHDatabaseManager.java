/*
 * Manages two SQLCipher-encrypted Room databases, one for sleep data and one for sync results, on
 * top of what the superclass handles. The constructor encrypts any existing unencrypted file and
 * gives each database its own copy of the passphrase. It then opens both databases, registering
 * the schema migrations for the sync database, and stores the handles in static fields. initialize
 * must succeed before getInstance or the static deleteByDevice can use that shared state. The
 * sleep-result queries turn end-time bounds given in seconds into yyyymmdd local dates, and the
 * delete methods run the superclass cleanup before clearing rows in both databases.
 */
package com.garmin.health.database;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.garmin.health.Logger2;
import com.garmin.health.LoggingDataDao;
import com.garmin.health.NeuralNetDao;
import com.garmin.health.RecordStorage;
import com.garmin.health.SampleStore;
import com.garmin.health.SleepResultDao;
import com.garmin.health.ThreadPools;
import com.garmin.health.database.dtos.SleepResultDto;
import com.garmin.health.internal.InitArgs;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import net.sqlcipher.database.SupportFactory;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

/**
 * Singleton stored in the inherited instance field; the database handles and the retain flag are
 * static, so every reference reads the state set by the most recent constructor run.
 */
public class GHDatabaseManager extends AbstractGHDatabaseManager {
    /**
     * These names are passed both to DatabaseFileManager and to Room, so the encryption-state
     * check and encrypt act on the same file that Room later opens.
     */
    private static final String syncDatabaseName = "sync_database";
    private static final String sleepDatabaseName = "sleep_database";
    private static SleepDatabase sleepDatabase;

    /**
     * Only the first successful call builds the manager; later calls keep it and ignore their
     * arguments. If the constructor throws IOException, instance stays null and getInstance keeps
     * failing.
     */
    public static void initialize(Context context, @Nullable byte[] passphrase, @NonNull InitArgs initArgs) throws IOException {
        if (instance == null) {
            instance = new GHDatabaseManager(context, passphrase, initArgs);
        }
    }

    /**
     * Throws IllegalStateException until initialize has stored an instance; the cast assumes that
     * instance was created by initialize.
     */
    public static synchronized GHDatabaseManager getInstance()  {
        AbstractGHDatabaseManager dbManager = instance;
        if (dbManager == null) {
            throw new IllegalStateException("Database not properly initialized.");
        }
        return (GHDatabaseManager)dbManager;
    }

    private static final Logger2 logger2 = Logger2.getLogger(GHDatabaseManager.class);
    private static SyncResultDatabase syncResultDatabase;
    /**
     * Copied from InitArgs by the constructor; deleteByDevice reads it to decide whether a
     * device's rows in the two databases survive.
     */
    private static boolean retainData;

    public GHDatabaseManager(@NonNull Context context, @Nullable byte[] passphrase, @NonNull InitArgs initArgs) throws IOException {
        super(context, passphrase, initArgs);
        retainData = initArgs.isKeepDataOnUnpair();
        byte[] sleepDatabasePass = null;
        byte[] syncDatabasePass = null;
        // With a null passphrase both copies stay null and are passed as null to encrypt and
        // SupportFactory. Otherwise each database gets a separate copy, so neither shares the
        // caller's array or the other database's array.
        if (passphrase != null) {
            sleepDatabasePass = Arrays.copyOf(passphrase, passphrase.length);
            syncDatabasePass = Arrays.copyOf(passphrase, passphrase.length);
        }

        // Only a file reported as UNLOCKED is encrypted in place before opening, so the file Room
        // opens matches the passphrase-based factory; other states are passed on unchanged.
        DatabaseFileManager.DatabaseState databaseState = DatabaseFileManager.getDatabaseState(context, sleepDatabaseName);
        if (databaseState == DatabaseFileManager.DatabaseState.UNLOCKED) {
            DatabaseFileManager.encrypt(context, sleepDatabaseName, sleepDatabasePass);
        }

        databaseState = DatabaseFileManager.getDatabaseState(context, syncDatabaseName);
        if (databaseState == DatabaseFileManager.DatabaseState.UNLOCKED) {
            DatabaseFileManager.encrypt(context, syncDatabaseName, syncDatabasePass);
        }

        SupportFactory sleepHelperFactory = new SupportFactory(sleepDatabasePass);
        SupportFactory syncHelperFactory = new SupportFactory(syncDatabasePass);
        // No migrations are registered here, so an upgrade from versions 1 to 5 drops and
        // recreates the sleep tables and loses stored sleep data.
        sleepDatabase = Room.databaseBuilder(context, SleepDatabase.class, sleepDatabaseName)
            .openHelperFactory(sleepHelperFactory)
            .fallbackToDestructiveMigrationFrom(1, 2, 3, 4, 5)
            .addMigrations() // when there is a schema change, the migration code goes here
            .build();
        // Room chains these migrations by version. A version 2 file, for example, runs 2→3, then
        // 3→4, then 4→5 before the database is returned.
        syncResultDatabase = Room.databaseBuilder(context, SyncResultDatabase.class, syncDatabaseName)
            .openHelperFactory(syncHelperFactory)
            .addMigrations(
                // Migration from version 1 to version 2 adds the is_encrypted flag to sync data and sync epochs.
                new Migration(1, 2) {
                    @Override
                    public void migrate(SupportSQLiteDatabase database) {
                        // The default 0 gives existing rows a valid value before the loop below
                        // sets the flag row by row.
                        database.execSQL("ALTER TABLE sync_data ADD is_encrypted INTEGER DEFAULT 0 NOT NULL");
                        database.execSQL("ALTER TABLE sync_epochs ADD is_encrypted INTEGER DEFAULT 0 NOT NULL");

                        // Each row is revisited by its (device_id, start_timestamp, type_string)
                        // values. If several rows share those values, the update also rewrites all
                        // of them.
                        Cursor cursor = database.query("SELECT device_id, start_timestamp, type_string FROM sync_data");

                        while (cursor.moveToNext()) {
                            long devId = cursor.getLong(0);
                            long timestamp = cursor.getLong(1);
                            String typeStr = cursor.getString(2);

                            Cursor cursor2 = database.query("SELECT content FROM sync_data WHERE device_id = ? AND start_timestamp = ? AND type_string = ?",
                                new Object[] {devId, timestamp, typeStr});

                            if (cursor2.moveToNext()) {
                                String content = cursor2.getString(0);
                                // Content is written back unchanged. is_encrypted becomes 1 for
                                // non-null content and 0 for null, so every row with content at
                                // this version is flagged as encrypted.
                                database.execSQL("UPDATE sync_data SET content = ?, is_encrypted = ? WHERE device_id = ? AND start_timestamp = ? AND type_string = ?",
                                    new Object[] {content, content != null ? 1 : 0, devId, timestamp, typeStr});
                            }
                            // The inner cursor is closed on every pass, so at most one is open at
                            // a time while the outer one is walked.
                            cursor2.close();
                        }
                        cursor.close();

                        // Same pass for epochs, matched by (device_id, timestamp) only.
                        cursor = database.query("SELECT device_id, timestamp FROM sync_epochs");
                        while (cursor.moveToNext()) {
                            long devId = cursor.getLong(0);
                            long timestamp = cursor.getLong(1);

                            Cursor cursor2 = database.query("SELECT content FROM sync_epochs WHERE device_id = ? AND timestamp = ?",
                                new Object[] {devId, timestamp});

                            if (cursor2.moveToNext()) {
                                String content = cursor2.getString(0);
                                database.execSQL("UPDATE sync_epochs SET content = ?, is_encrypted = ? WHERE device_id = ? AND timestamp = ?",
                                    new Object[] {content, content != null ? 1 : 0, devId, timestamp});
                            }
                            cursor2.close();
                        }
                        cursor.close();
                    }
                },
                // Migration from version 2 to version 3 clears all rows in sync_data and sync_epochs.
                new Migration(2, 3) {
                    @Override
                    public void migrate(SupportSQLiteDatabase database) {
                        // Empties both tables, so any row flagged by the 1→2 step is discarded
                        // when a file is upgraded through 3.
                        database.execSQL("DELETE FROM sync_data");
                        database.execSQL("DELETE FROM sync_epochs");
                    }
                },

                // Copies sync epochs and sync data into new tables keyed by uid
                new Migration(3, 4) {
                    @Override
                    public void migrate(SupportSQLiteDatabase database) {
                        // A uid column declared as an INTEGER PRIMARY KEY is SQLite's rowid alias,
                        // so the inserts below, which leave uid out, get ids assigned
                        // automatically.
                        database.execSQL("CREATE TABLE uid_sync_epochs ("
                            + "uid INTEGER NOT NULL, "
                            + "content TEXT, "
                            + "device_id INTEGER NOT NULL, "
                            + "timestamp INTEGER NOT NULL, "
                            + "local_date INTEGER NOT NULL, "
                            + "local_time INTEGER NOT NULL, "
                            + "timezone TEXT, "
                            + "sync_id INTEGER NOT NULL, "
                            + "is_encrypted INTEGER NOT NULL, "
                            + "PRIMARY KEY (uid))");

                        database.execSQL("CREATE TABLE uid_sync_data ("
                            + "uid INTEGER NOT NULL, "
                            + "content TEXT, "
                            + "device_id INTEGER NOT NULL, "
                            + "start_timestamp INTEGER NOT NULL, "
                            + "end_timestamp INTEGER NOT NULL, "
                            + "local_date INTEGER NOT NULL, "
                            + "local_time INTEGER NOT NULL, "
                            + "timezone TEXT, "
                            + "sync_id INTEGER NOT NULL, "
                            + "type_string TEXT NOT NULL, "
                            + "is_encrypted INTEGER NOT NULL, "
                            + "PRIMARY KEY (uid))");

                        // The SELECT column order, the INSERT column list and the getter indices
                        // must stay aligned; changing one without the others would shift values
                        // into the wrong columns.
                        Cursor cursor1 = database.query("SELECT content, device_id, timestamp, local_date, local_time, timezone, sync_id, is_encrypted FROM sync_epochs");
                        while (cursor1.moveToNext()) {
                            database.execSQL("INSERT INTO uid_sync_epochs (content, device_id, timestamp, local_date, local_time, timezone, sync_id, is_encrypted) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                                new Object[] {
                                    cursor1.getString(0),
                                    cursor1.getLong(1),
                                    cursor1.getLong(2),
                                    cursor1.getInt(3),
                                    cursor1.getInt(4),
                                    cursor1.getString(5),
                                    cursor1.getInt(6),
                                    cursor1.getInt(7)
                                });
                        }
                        cursor1.close();

                        // Same copy for sync data; end_timestamp and type_string are carried over,
                        // and sync_id is read back as an int.
                        cursor1 = database.query("SELECT content, device_id, start_timestamp, end_timestamp, local_date, local_time, timezone, sync_id, type_string, is_encrypted FROM sync_data");
                        while (cursor1.moveToNext()) {
                            database.execSQL("INSERT INTO uid_sync_data (content, device_id, start_timestamp, end_timestamp, local_date, local_time, timezone, sync_id, type_string, is_encrypted) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                                new Object[] {
                                    cursor1.getString(0),
                                    cursor1.getLong(1),
                                    cursor1.getLong(2),
                                    cursor1.getLong(3),
                                    cursor1.getInt(4),
                                    cursor1.getInt(5),
                                    cursor1.getString(6),
                                    cursor1.getInt(7),
                                    cursor1.getString(8),
                                    cursor1.getInt(9)
                                });
                        }
                        cursor1.close();
                    }
                },

                // Create correct local time/date for respiration data
                new Migration(4, 5) {
                    @Override
                    public void migrate(SupportSQLiteDatabase database) {
                        // Only RESPIRATION rows are rewritten; all other uid_sync_data rows keep
                        // their timestamps and local date and time.
                        Cursor cursor = database.query("SELECT uid, start_timestamp, end_timestamp, timezone FROM uid_sync_data WHERE type_string = 'RESPIRATION'");
                        while (cursor.moveToNext()) {
                            long uid = cursor.getLong(0);
                            long startTimestamp = cursor.getLong(1);
                            long endTimestamp = cursor.getLong(2);
                            String timezoneID = cursor.getString(3);

                            // Integer division turns milliseconds into whole seconds and drops the
                            // remainder, e.g. 1600000000123 becomes 1600000000.
                            startTimestamp = startTimestamp / 1000;
                            endTimestamp = endTimestamp / 1000;

                            // TimeZone.getTimeZone returns GMT for an ID it does not recognize, so
                            // such rows are dated in GMT.
                            DateTimeZone timeZone = DateTimeZone.forTimeZone(TimeZone.getTimeZone(timezoneID));
                            // Converted back to milliseconds only to build the local date-time in
                            // the row's stored zone; the sub-second part is already gone.
                            LocalDateTime startLocalDateTime = new LocalDateTime(TimeUnit.SECONDS.toMillis(startTimestamp), timeZone);
                            // The date is packed as yyyymmdd, e.g. 7 March 2021 gives 2021*10000 +
                            // 3*100 + 7 = 20210307. The next line packs the time as hhmmss, so
                            // 14:05:09 gives 140509.
                            int localDate = startLocalDateTime.getYear() * 10000 + startLocalDateTime.getMonthOfYear() * 100 + startLocalDateTime.getDayOfMonth();
                            int localTime = startLocalDateTime.getHourOfDay() * 10000 + startLocalDateTime.getMinuteOfHour() * 100 + startLocalDateTime.getSecondOfMinute();

                            database.execSQL("UPDATE uid_sync_data SET start_timestamp = ?, end_timestamp = ?, local_date = ?, local_time = ? WHERE uid = ?",
                                new Object[] {
                                    startTimestamp,
                                    endTimestamp,
                                    localDate,
                                    localTime,
                                    uid
                                });
                        }

                        cursor.close();
                    }
                }
            )
            .build();
    }

    /**
     * Room generates the implementation; each getter returns the DAO used for one group of sleep
     * tables.
     */
    public abstract static class SleepDatabase extends RoomDatabase {
        public abstract NeuralNetDao getSleepEpochDao();
        public abstract SleepResultDao getSleepResultDao();
        public abstract RecordStorage getSleepSessionDao();
    }

    /**
     * Room-generated database whose two DAOs cover sync epochs and sync data.
     */
    public abstract static class SyncResultDatabase extends RoomDatabase {
        public abstract SampleStore getSyncEpochDao();
        public abstract LoggingDataDao getSyncDataDao();
    }

    /**
     * Bounds are in seconds and are multiplied by 1000. The latest bound is capped at the current
     * time, so a future bound only reaches today's date. Both values are converted in the default
     * time zone and packed as yyyymmdd. Sleep results are then counted by local date through the
     * singleton, not through this object.
     */
    public int countSleepResults(long deviceId, long earliestSleepEndTime, long latestSleepEndTime) {
        long latestLocalTime = Math.min(latestSleepEndTime * 1000, System.currentTimeMillis());
        LocalDateTime earliestLocalDateTime = new LocalDateTime(earliestSleepEndTime * 1000);
        LocalDateTime latestLocalDateTime = new LocalDateTime(latestLocalTime);
        int earliestLocalDate = earliestLocalDateTime.getYear() * 10000 + earliestLocalDateTime.getMonthOfYear() * 100 + earliestLocalDateTime.getDayOfMonth();
        int latestLocalDate = latestLocalDateTime.getYear() * 10000 + latestLocalDateTime.getMonthOfYear() * 100 + latestLocalDateTime.getDayOfMonth();

        return GHDatabaseManager.getInstance().getSleepDatabase().getSleepResultDao().countRange(deviceId, earliestLocalDate, latestLocalDate);
    }

    /**
     * Same bound conversion as countSleepResults. The rows come back through a future instead of
     * blocking the caller.
     */
    public ListenableFuture<List<SleepResultDto>> getSleepResultsAsync(long deviceId, long earliestSleepEndTime, long latestSleepEndTime) {
        long latestLocalTime = Math.min(latestSleepEndTime * 1000, System.currentTimeMillis());
        LocalDateTime earliestLocalDateTime = new LocalDateTime(earliestSleepEndTime * 1000);
        LocalDateTime latestLocalDateTime = new LocalDateTime(latestLocalTime);
        int earliestLocalDate = earliestLocalDateTime.getYear() * 10000 + earliestLocalDateTime.getMonthOfYear() * 100 + earliestLocalDateTime.getDayOfMonth();
        int latestLocalDate = latestLocalDateTime.getYear() * 10000 + latestLocalDateTime.getMonthOfYear() * 100 + latestLocalDateTime.getDayOfMonth();

        return GHDatabaseManager.getInstance().getSleepDatabase().getSleepResultDao().loadRangeAsync(deviceId, earliestLocalDate, latestLocalDate);
    }

    /**
     * Blocking version of getSleepResultsAsync, using the same date conversion.
     */
    public List<SleepResultDto> getSleepResults(long deviceId, long earliestSleepEndTime, long latestSleepEndTime) {
        long latestLocalTime = Math.min(latestSleepEndTime * 1000, System.currentTimeMillis());
        LocalDateTime earliestLocalDateTime = new LocalDateTime(earliestSleepEndTime * 1000);
        LocalDateTime latestLocalDateTime = new LocalDateTime(latestLocalTime);
        int earliestLocalDate = earliestLocalDateTime.getYear() * 10000 + earliestLocalDateTime.getMonthOfYear() * 100 + earliestLocalDateTime.getDayOfMonth();
        int latestLocalDate = latestLocalDateTime.getYear() * 10000 + latestLocalDateTime.getMonthOfYear() * 100 + latestLocalDateTime.getDayOfMonth();

        return GHDatabaseManager.getInstance().getSleepDatabase().getSleepResultDao().loadRange(deviceId, earliestLocalDate, latestLocalDate);
    }

    /**
     * Returns the static handle set by the last constructor run; it is null before any manager is
     * constructed.
     */
    public SleepDatabase getSleepDatabase() {
        return sleepDatabase;
    }

    public SyncResultDatabase getSyncResultDatabase() {
        return syncResultDatabase;
    }

    /**
     * Static, so it needs a manager to have been constructed, since it reads the static handles.
     * The superclass cleanup always runs, while the five DAO calls below run only when retainData
     * is false.
     */
    public static void deleteByDevice(long deviceId) {
        AbstractGHDatabaseManager.deleteByDevice(deviceId);
        if (!retainData) {
            syncResultDatabase.getSyncDataDao().deleteForDevice(deviceId);
            syncResultDatabase.getSyncEpochDao().clearUntil(deviceId);
            sleepDatabase.getSleepEpochDao().deleteById(deviceId);
            sleepDatabase.getSleepSessionDao().purgeBefore(deviceId);
            sleepDatabase.getSleepResultDao().deleteByDeviceId(deviceId);
        }
    }

    /**
     * Unlike deleteByDevice, this ignores retainData and always deletes. The timestamps go
     * unchanged to the range-based DAO calls and, as seconds, to getSleepResultsAsync.
     */
    @Override
    public void deleteByDeviceInRange(long deviceId, long startTimestamp, long endTimestamp) {
        super.deleteByDeviceInRange(deviceId, startTimestamp, endTimestamp);
        syncResultDatabase.getSyncDataDao().deleteRange(deviceId, startTimestamp, endTimestamp);
        syncResultDatabase.getSyncEpochDao().deleteBetween(deviceId, startTimestamp, endTimestamp);
        sleepDatabase.getSleepEpochDao().deleteInRange(deviceId, startTimestamp, endTimestamp);
        // purgeBefore receives only the device ID, exactly as in deleteByDevice, so this call is
        // not limited to the given range.
        sleepDatabase.getSleepSessionDao().purgeBefore(deviceId);

        // getOrNull may yield null. Both null and an empty list skip the deletion, so nothing is
        // deleted when no results are found.
        List<SleepResultDto> sleepResults = ThreadPools.getOrNull(getInstance().getSleepResultsAsync(deviceId, startTimestamp, endTimestamp));
        if (sleepResults != null && !sleepResults.isEmpty()) {
            // The returned result is not awaited, so this method can return before the sleep
            // results are actually removed.
            sleepDatabase.getSleepResultDao().deleteAllAsync(sleepResults);
        }
    }
}
