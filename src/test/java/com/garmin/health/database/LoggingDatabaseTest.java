/*
 * Runs the logging database under Robolectric, with SQLCipher's factory shadowed so that it opens
 * plain SQLite. The first test works through GHLoggingDatabaseManager. It inserts rows on the
 * shared listening executor, reads them back by address and time range as a LegacyLoggingResult,
 * and then clears them. The second test writes a version 8 file by hand with the framework SQLite
 * API. Room then opens that file through the 8-to-9 and 9-to-10 migrations, and the test checks
 * that the old rows survive with remapped status values and the new columns empty.
 */
package com.garmin.health.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Room;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;
import androidx.test.core.app.ApplicationProvider;

import com.garmin.health.ThreadPools;
import com.garmin.health.customlog.LegacyLoggingResult;
import com.garmin.health.database.dtos.HeartRateLog;
import com.garmin.health.database.dtos.StepLog;

import net.sqlcipher.database.SupportFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoggingDatabaseTest.PlainSupportFactory.class)
public class LoggingDatabaseTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    /** SQLCipher's native library is Android-only, so under the JVM its factory opens plain SQLite. */
    @Implements(SupportFactory.class)
    public static class PlainSupportFactory {
        /**
         * Robolectric calls this method in place of SupportFactory.create, so the key given to the
         * factory is never used and the helper opens an unencrypted file.
         */
        @Implementation
        protected SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
            return new FrameworkSQLiteOpenHelperFactory().create(configuration);
        }
    }

    @Test
    public void logsOfADeviceAreReadBackByRangeAndClearedThroughTheManager() throws Exception {
        GHLoggingDatabaseManager.Companion.initialize(context, "key".getBytes());
        GHLoggingDatabaseManager manager = GHLoggingDatabaseManager.Companion.getInstance();
        // Both inserts run in one task, and get() waits for it, so the reads below see both rows.
        ThreadPools.getListeningExecutor().submit(() -> {
            // Status 1 written in the current schema reads back as LOCKED. In the version 8 file
            // below, by contrast, status 1 migrates to SEARCHING and 2 to LOCKED, so the
            // migrations renumber the stored status.
            manager.getDatabase().heartRateLogDao().insertAll(Collections.singletonList(new HeartRateLog("AA:BB", 1_000L, 72, (short) 1)));
            manager.getDatabase().stepLogDao().insertAll(Collections.singletonList(new StepLog("AA:BB", 1_000L, 12L, 340L, 60)));
        }).get();

        LegacyLoggingResult result = manager.getLegacyLogs("AA:BB", 900L, 1_100L);
        assertTrue(result.hasData());
        assertEquals(72, result.getHeartRateList().get(0).getHeartRate());
        assertEquals(HeartRateLog.LockStatus.LOCKED, result.getHeartRateList().get(0).getStatus());
        assertEquals(12L, result.getStepList().get(0).getStepCount());
        // A range starting at 1100 excludes the rows at 1000, and the step list comes back empty
        // rather than null.
        assertTrue(manager.getLegacyLogs("AA:BB", 1_100L, 2_000L).getStepList().isEmpty());
        // An address with no rows gives false and a result without data, not an error.
        assertFalse(manager.hasLoggedData("CC:DD", 900L, 1_100L));
        assertFalse(manager.getLegacyLogs("CC:DD", 900L, 1_100L).hasData());

        // clearLoggingData returns a future, and get() waits until the rows are gone before the
        // check.
        manager.clearLoggingData("AA:BB", false).get();
        assertFalse(manager.hasLoggedData("AA:BB", 900L, 1_100L));
    }

    @Test
    public void version8FileMigratesToTheCurrentSchemaKeepingItsRows() {
        // The parent folder is created first because openOrCreateDatabase needs it to exist, and
        // Room later opens this same file by the same name.
        File file = context.getDatabasePath("old_logging");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // These statements create the three tables as version 8 had them: there is no step table,
        // and the zero-crossing table has no deadband column.
        old.execSQL("CREATE TABLE heart_rate_log (mac_address TEXT NOT NULL, unix_timestamp INTEGER NOT NULL, heart_rate INTEGER NOT NULL, status_value INTEGER NOT NULL, PRIMARY KEY(mac_address, unix_timestamp))");
        old.execSQL("CREATE TABLE accelerometer_log (mac_address TEXT NOT NULL, unix_timestamp_ms INTEGER NOT NULL, interval_value INTEGER NOT NULL, accel_array_json TEXT, PRIMARY KEY(mac_address, unix_timestamp_ms))");
        old.execSQL("CREATE TABLE zero_crossing_log (mac_address TEXT NOT NULL, unix_timestamp INTEGER NOT NULL, time_elapsed INTEGER NOT NULL, energy_total INTEGER NOT NULL, zero_crossing_count INTEGER NOT NULL, PRIMARY KEY(mac_address, unix_timestamp))");
        old.execSQL("INSERT INTO heart_rate_log VALUES ('AA:BB', 1, 60, 1), ('AA:BB', 2, 61, 2)");
        old.execSQL("INSERT INTO zero_crossing_log VALUES ('AA:BB', 1, 30, 5, 7)");
        // Room reads this user version to choose its migrations, so 8 to 9 and then 9 to 10 run in
        // order when the file is opened.
        old.setVersion(8);
        old.close();

        // Without a full migration path from version 8, Room refuses to open this file.
        GHLoggingDatabaseManager.LoggingDatabase db = Room.databaseBuilder(context, GHLoggingDatabaseManager.LoggingDatabase.class, "old_logging")
                .addMigrations(new LoggingMigration8To9(), new LoggingMigration9To10()).allowMainThreadQueries().build();
        List<HeartRateLog> rates = db.heartRateLogDao().queryInRange("AA:BB", 1L, 1L);
        // Old status 1 becomes SEARCHING here, while old status 2 becomes LOCKED.
        assertEquals(HeartRateLog.LockStatus.SEARCHING, rates.get(0).getStatus());
        assertEquals(HeartRateLog.LockStatus.LOCKED, db.heartRateLogDao().queryInRange("AA:BB", 2L, 2L).get(0).getStatus());
        assertEquals(7, db.zeroCrossingLogDao().getInRange("AA:BB", 0L, 10L).get(0).getZeroCrossingCount());
        // The deadband column added by the migrations is null for a row that existed before them.
        assertNull(db.zeroCrossingLogDao().getInRange("AA:BB", 0L, 10L).get(0).getDeadband());
        db.close();
    }
}
