/*
 * Stores one file in an in-memory FitDatabase, finds it through the unprocessed query for its id,
 * marks it processed so only the range count still finds it, then saves it as a step-count error
 * record. allowMainThreadQueries lets every DAO call run on the test thread.
 */
package com.garmin.health.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;
import androidx.test.core.app.ApplicationProvider;

import com.garmin.health.FitFileRecord;
import com.garmin.health.database.dtos.FitFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FitDatabaseTest {

    @Test
    public void storedFileIsUnprocessedUntilMarkedAndItsStepErrorIsKept() throws Exception {
        AbstractGHDatabaseManager.FitDatabase db = Room.inMemoryDatabaseBuilder(
                ApplicationProvider.getApplicationContext(), AbstractGHDatabaseManager.FitDatabase.class)
                .allowMainThreadQueries().build();
        // Later calls find this row by 5, mark it by 5 and 1000, and read 2000 back as its end
        // timestamp.
        FitFile file = new FitFile(new byte[] {14, 16}, 5L, 1000L, 2000L, 0L);
        db.fitFileDao().insert(file).get();

        List<FitFile> unprocessed = db.fitFileDao().getUnprocessedNonLoggingFiles(5L);
        assertEquals(1, unprocessed.size());
        assertArrayEquals(new byte[] {14, 16}, unprocessed.get(0).getContent());

        // After marking, the unprocessed query skips the row, while the count over 0 to 3000 still
        // includes it because that range spans 1000 and 2000.
        db.fitFileDao().markProcessed(5L, 1000L);
        assertTrue(db.fitFileDao().getUnprocessedNonLoggingFiles(5L).isEmpty());
        assertEquals(1, db.fitFileDao().countProcessedNonLoggingInRange(5L, 0L, 3000L));

        // The record is built from the row read before marking, so it carries that row's end
        // timestamp of 2000.
        db.syncRecordDao().insert(new FitFileRecord(unprocessed.get(0), FitFileRecord.STEP_COUNT_ERROR)).get();
        List<FitFileRecord> errors = db.syncRecordDao().getStepCountErrors(5L).get();
        assertEquals(1, errors.size());
        assertEquals(2000L, errors.get(0).getEndTimestamp());
        db.close();
    }
}
