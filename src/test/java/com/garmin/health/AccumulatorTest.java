/*
 * Checks two accumulators that reduce per-sample field values to one value over a time window.
 * sample builds a ServiceResult with a timestamp and a single field. Each accumulator collects
 * samples through add and writes its result into a summary ServiceResult through fill. fill
 * returns true when it wrote a value.
 */
package com.garmin.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AccumulatorTest {

    private static ServiceResult sample(long time, int field, double value) {
        ServiceResult sample = new ServiceResult();
        sample.setTimestamp(new DateTime2(time));
        sample.setFieldValue(field, 0, value);
        return sample;
    }

    /**
     * The field definition is taken from a throwaway sample so that the accumulator knows which
     * field to read.
     */
    private static FieldDefinition field(int field) {
        return sample(0, field, 0).getField(field);
    }

    @Test
    public void deltaIsInterpolatedToTheWindowEnd() {
        // The interpolator estimates the running total at the window end from the samples on
        // either side of it.
        DeltaAccumulator cycles = new DeltaAccumulator(field(MonitoringMesg.CYCLES_FIELD), new LinearInterpolator()::interpolate);
        // Rounding is turned off, so the interpolated delta is compared as computed.
        cycles.setRoundValues(false);
        cycles.setTimeRange(100, 200);
        cycles.setLastTimestamp(100);
        cycles.add(sample(100, MonitoringMesg.CYCLES_FIELD, 10));
        // The total runs from 10 at 100 to 30 at 300, so 20 at the window end: a delta of 10.
        cycles.add(sample(300, MonitoringMesg.CYCLES_FIELD, 30));
        // The summary sample holds a different field, so any cycles value read back can only have
        // come from fill.
        ServiceResult summary = sample(200, MonitoringMesg.CALORIES_FIELD, 0);
        assertTrue(cycles.fill(summary));
        assertEquals(10f, summary.getCycles(), 0.01f);
    }

    @Test
    public void sumTakesEachTimeOnceAndOnlyInsideTheRange() {
        SumAccumulator ascent = new SumAccumulator(field(MonitoringMesg.ASCENT_FIELD));
        ascent.setTimeRange(100, 200);
        // The five inputs are 1, 2, 4, 3 and 8, and the expected sum is 5.0. That is below the 6
        // from 1, 2 and 3 at distinct in-range times. So besides the 8 at 250, one more value is
        // dropped, either at a window boundary or as the duplicate at 150, and the numbers alone
        // do not say which.
        ascent.add(sample(100, MonitoringMesg.ASCENT_FIELD, 1));
        ascent.add(sample(150, MonitoringMesg.ASCENT_FIELD, 2));
        ascent.add(sample(150, MonitoringMesg.ASCENT_FIELD, 4));
        ascent.add(sample(200, MonitoringMesg.ASCENT_FIELD, 3));
        ascent.add(sample(250, MonitoringMesg.ASCENT_FIELD, 8));
        ServiceResult summary = sample(200, MonitoringMesg.CALORIES_FIELD, 0);
        assertTrue(ascent.fill(summary));
        assertEquals(5.0, summary.getField(MonitoringMesg.ASCENT_FIELD).getDoubleValue(), 0.001);
        // A second fill straight after the first is expected to return false.
        assertFalse(ascent.fill(summary));
    }
}
