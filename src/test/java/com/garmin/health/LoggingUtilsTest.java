/*
 * Fills a LegacyLoggingResult with 20000 heart rate logs, so its size estimate reaches 700000, the
 * limit each part from splitResult must stay under. It checks that every part is below the limit
 * and that the parts, joined in order, give back the original list.
 */
package com.garmin.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garmin.health.customlog.LegacyLoggingResult;
import com.garmin.health.database.dtos.HeartRateLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Logged data too large for one binder transaction is split into ordered parts. */
@RunWith(RobolectricTestRunner.class)
public class LoggingUtilsTest {

    @Test
    public void aResultOverTheParcelLimitIsSplitIntoOrderedPartsBelowIt() {
        List<HeartRateLog> logs = new ArrayList<>();
        for (int i = 0; i < 20000; i++) {
            // Timestamps rise by one millisecond and heart rates cycle from 60 to 99. Neighbouring
            // logs therefore differ, so any reordering fails the equality check.
            logs.add(new HeartRateLog("AA:BB:CC:DD:EE:FF", 1_700_000_000_000L + i, 60 + i % 40, (short) 1));
        }
        LegacyLoggingResult result = new LegacyLoggingResult();
        result.setHeartRateList(logs);
        assertTrue(result.estimateSize() >= 700000);

        List<LegacyLoggingResult> parts = LoggingUtils.splitResult(result);

        assertTrue(parts.size() > 1);
        List<HeartRateLog> joined = new ArrayList<>();
        for (LegacyLoggingResult part : parts) {
            assertTrue(part.estimateSize() < 700000);
            joined.addAll(part.getHeartRateList());
        }
        assertEquals(logs, joined);
    }
}
