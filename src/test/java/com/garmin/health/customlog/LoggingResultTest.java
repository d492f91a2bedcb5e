/*
 * Wraps a legacy logging result holding one step log in a LoggingResult, flags a binder error, and
 * sends the result through a Parcel. It checks that the steps, an empty heart-rate list and the
 * flag all arrive on the other side.
 */
package com.garmin.health.customlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.garmin.health.database.dtos.StepLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LoggingResultTest {

    @Test
    public void legacyLogsReachTheOtherProcessAsLoggedData() {
        LegacyLoggingResult legacy = new LegacyLoggingResult();
        legacy.setStepList(Collections.singletonList(new StepLog("AA:BB", 1_000L, 12L, 340L, 60)));
        LoggingResult result = new LoggingResult(legacy);
        result.binderError();

        Parcel parcel = Parcel.obtain();
        result.writeToParcel(parcel, 0);
        // Rewinds so the receiving constructor reads from the start of what was written.
        parcel.setDataPosition(0);
        LoggingResult received = new LoggingResult(parcel);
        parcel.recycle();

        assertEquals(1, received.getLoggedStepList().size());
        assertEquals(12, received.getLoggedStepList().get(0).getStepCount());
        // A kind of log that held no legacy entries comes back as an empty list, not null.
        assertTrue(received.getLoggedHeartRateList().isEmpty());
        assertTrue(received.isBinderError());
    }
}
