/*
 * Checks that sync-data and sleep-result rows written through GHDatabaseManager's Room databases
 * are read back by profile and time range. It also checks that updating a NeuralNet row by its uid
 * replaces its fields without adding a row. The first test initializes the manager singleton with
 * a key and runs every DAO call on the shared listening executor, blocking on get() so each write
 * finishes before the reads. The second test builds its own in-memory SleepDatabase. The class
 * runs under the shadow from LoggingDatabaseTest.
 */
package com.garmin.health.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.room.Room;
import androidx.test.core.app.ApplicationProvider;

import com.garmin.health.SyncDataDto;
import com.garmin.health.ThreadPools;
import com.garmin.health.database.dtos.NeuralNet;
import com.garmin.health.database.dtos.SleepResultDto;
import com.garmin.health.internal.InitArgs;

import org.joda.time.LocalDateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoggingDatabaseTest.PlainSupportFactory.class)
public class SyncDatabaseTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void syncDataAndSleepResultsAreReadBackByRangeThroughTheManager() throws Exception {
        // The manager must be initialized before getInstance is called.
        GHDatabaseManager.initialize(context, "key".getBytes(), InitArgs.builder().build());
        GHDatabaseManager manager = GHDatabaseManager.getInstance();
        // Local noon converted to epoch seconds: milliseconds divided by 1000. Every range below
        // is in seconds.
        long day = new LocalDateTime(2024, 1, 2, 12, 0).toDate().getTime() / 1000;
        // Room refuses queries on the main thread unless allowed, so the DAO calls go to the
        // executor, and get() waits for them.
        ThreadPools.getListeningExecutor().submit(() -> {
            manager.getSyncResultDatabase().getSyncDataDao().insertEntries(Collections.singletonList(
                    new SyncDataDto("{\"steps\":5}", 7L, day, day + 60, 20240102, 120000, "UTC", 1L, "STEPS", 0)));
            manager.getSleepDatabase().getSleepResultDao().insert(new SleepResultDto(20240102, 7L, "{}", true, 0, 2));
        }).get();

        // The range day - 1 to day + 61 covers the whole entry, so exactly one row comes back.
        List<SyncDataDto> stored = ThreadPools.getListeningExecutor().submit(() ->
                manager.getSyncResultDatabase().getSyncDataDao().getEntriesInRange(7L, day - 1, day + 61)).get();
        assertEquals(1, stored.size());
        assertEquals(day + 60, stored.get(0).getEndTimestamp());
        // A lower bound of day + 1 excludes the entry even though its end, day + 60, lies inside
        // the range, so the query filters on the start time.
        assertTrue(ThreadPools.getListeningExecutor().submit(() ->
                manager.getSyncResultDatabase().getSyncDataDao().getEntriesInRange(7L, day + 1, day + 61)).get().isEmpty());

        // The window runs from one day (86,400 s) before day up to day and finds the single sleep
        // row for profile 7.
        assertEquals(1, ThreadPools.getListeningExecutor().submit(() -> manager.getSleepResults(7L, day - 86_400, day)).get().size());
        // Profile 8 has no rows, so the same window returns an empty list.
        assertTrue(ThreadPools.getListeningExecutor().submit(() -> manager.getSleepResults(8L, day - 86_400, day)).get().isEmpty());
    }

    @Test
    public void anUpdatedNeuralNetKeepsItsRowWithTheNewFields() throws Exception {
        // In-memory and allowing main-thread queries, so the DAO calls run directly on the test
        // thread.
        GHDatabaseManager.SleepDatabase db = Room.inMemoryDatabaseBuilder(context, GHDatabaseManager.SleepDatabase.class)
                .allowMainThreadQueries().build();
        // Inserted with uid 0. The stored uid is then read back by profile, because the update
        // must target the real row.
        db.getSleepEpochDao().insert(new NeuralNet(0L, new byte[] {1}, "a.fit", 7L, 100L, 200L, 0)).get();
        long uid = db.getSleepEpochDao().loadByProfile(7L).get(0).getUid();
        // The same uid with new bytes, filename and end timestamp (200 becomes 300).
        db.getSleepEpochDao().update(new NeuralNet(uid, new byte[] {2}, "b.fit", 7L, 100L, 300L, 0)).get();

        List<NeuralNet> stored = db.getSleepEpochDao().loadByProfile(7L);
        // A single row shows the update replaced the existing row rather than inserting a second
        // one.
        assertEquals(1, stored.size());
        assertEquals("b.fit", stored.get(0).getFilename());
        assertEquals(300L, stored.get(0).getTimestampEnd());
        db.close();
    }
}
