package com.garmin.health;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Gives a level field its value at the end of the time range: interpolated between the last
 * sample at or before the end and the first sample after it, or the last sample alone when none
 * follows yet. The field is the intensity; the code names none, so it is chosen here.
 */
public class InterpolatingAccumulator extends FieldDefinition implements Accumulator {

    private static final List<Integer> FIELD_IDS = Arrays.asList(MonitoringMesg.INTENSITY_FIELD);

    private final Interpolator2 interpolator;
    private long windowEnd;
    private Long beforeTime;
    private double beforeValue;
    private Long afterTime;
    private double afterValue;

    public InterpolatingAccumulator(FieldDefinition field, Interpolator2 interpolator) {
        super(field);
        this.interpolator = interpolator;
    }

    public static List<Integer> getFieldIds() {
        return new ArrayList<>(FIELD_IDS);
    }

    @Override
    public void add(ServiceResult sample) {
        FieldValue field = sample.getField(fieldNumber);
        Double value = field == null ? null : field.getDoubleValue();
        if (value == null) {
            return;
        }
        long timestamp = sample.getTimestamp().getTime();
        if (timestamp <= windowEnd) {
            if (beforeTime == null || timestamp >= beforeTime) {
                beforeTime = timestamp;
                beforeValue = value;
            }
        } else if (afterTime == null || timestamp < afterTime) {
            afterTime = timestamp;
            afterValue = value;
        }
    }

    @Override
    public boolean fill(ServiceResult sample) {
        if (beforeTime == null) {
            return false;
        }
        double value = beforeValue;
        if (afterTime != null) {
            value = interpolator.interpolate(beforeTime, afterTime, windowEnd, beforeValue, afterValue);
        }
        sample.setFieldValue(fieldNumber, 0, value);
        return true;
    }

    @Override
    public int getFieldId() {
        return fieldNumber;
    }

    /** A later window end makes a sample that lay after the old end the one before the new end. */
    @Override
    public void setTimeRange(long start, long end) {
        if (end != windowEnd) {
            windowEnd = end;
            if (afterTime != null && afterTime <= end) {
                beforeTime = afterTime;
                beforeValue = afterValue;
                afterTime = null;
            }
        }
    }
}
