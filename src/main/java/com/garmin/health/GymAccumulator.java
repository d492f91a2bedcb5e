/*
 * Takes samples through add while a window set by setTimeRange applies, keeping only the newest
 * value of its field. fill writes that value into an output sample once, then clears it.
 */
package com.garmin.health;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the latest value of one gym field among the samples inside the time range and writes it
 * once. The gym field is the activity subtype, which names the fitness equipment of a sample
 * (treadmill, elliptical, stair climber, rower); the code names no field, so this one is chosen.
 */
public class GymAccumulator extends FieldDefinition implements Accumulator {

    private static final List<Integer> FIELD_IDS = Arrays.asList(MonitoringMesg.ACTIVITY_SUBTYPE_FIELD);

    private long windowStart;
    private long windowEnd;
    private long latestTimestamp;
    private Double latestValue;

    public GymAccumulator(FieldDefinition field) {
        super(field);
    }

    public static List<Integer> getFieldIds() {
        return new ArrayList<>(FIELD_IDS);
    }

    @Override
    public void add(ServiceResult sample) {
        FieldValue value = sample.getField(fieldNumber);
        long timestamp = sample.getTimestamp().getTime();
        // The window is (start, end]. With start 100 and end 200, a sample at 100 is skipped and
        // one at 200 is kept. A sample at the kept time replaces the kept value, while an older
        // one is skipped.
        if (value == null || value.getDoubleValue() == null
                || timestamp <= windowStart || timestamp > windowEnd || timestamp < latestTimestamp) {
            return;
        }
        latestTimestamp = timestamp;
        latestValue = value.getDoubleValue();
    }

    @Override
    public boolean fill(ServiceResult sample) {
        if (latestValue == null) {
            return false;
        }
        sample.setFieldValue(fieldNumber, 0, latestValue);
        // Only the value is cleared, not the kept time, so older samples are still skipped after a
        // fill.
        latestValue = null;
        return true;
    }

    @Override
    public int getFieldId() {
        return fieldNumber;
    }

    @Override
    public void setTimeRange(long start, long end) {
        windowStart = start;
        windowEnd = end;
    }
}
