package com.garmin.health.database;

import static org.junit.Assert.assertEquals;

import androidx.room.Room;
import androidx.test.core.app.ApplicationProvider;

import com.garmin.health.StepLogDao;
import com.garmin.health.StepLogDao_Impl;
import com.garmin.health.customlog.LegacyLoggingResult;
import com.garmin.health.database.dtos.StepLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The logging database's manager does not compile yet (its early migrations are missing), so the
 * step DAO runs on a connection that holds the step_log table of the logging schema.
 */
@RunWith(RobolectricTestRunner.class)
public class LoggingDaoTest {

    @Test
    public void stepLogsStoredInSecondsAreFoundByTheMillisecondLoggingQuery() {
        DeviceDatabase db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), DeviceDatabase.class)
                .allowMainThreadQueries().build();
        db.getOpenHelper().getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS `step_log` (`mac_address` TEXT NOT NULL, `unix_timestamp` INTEGER NOT NULL, `step_count` INTEGER NOT NULL, `total_steps` INTEGER NOT NULL, `duration_sec` INTEGER NOT NULL, PRIMARY KEY(`mac_address`, `unix_timestamp`))");
        StepLogDao dao = new StepLogDao_Impl(db);
        dao.insertAll(Collections.singletonList(new StepLog("AA:BB", 1_000L, 12L, 340L, 60)));

        LegacyLoggingResult result = new LegacyLoggingResult();
        assertEquals(1, dao.getEntryCount("AA:BB", 999_000L, 1_001_000L));
        dao.onLoggingResult(result, "AA:BB", 999_000L, 1_001_000L);
        assertEquals(1, result.getStepList().size());
        assertEquals(12L, result.getStepList().get(0).getStepCount());
        assertEquals(0, dao.getEntryCount("AA:BB", 1_001_000L, 2_000_000L));
        db.close();
    }
}
