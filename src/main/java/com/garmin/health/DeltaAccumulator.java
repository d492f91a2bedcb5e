package com.garmin.health;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tracks a running total for one field and writes the change since the previous flush. The total
 * never goes negative, and a drop in the total is written as zero.
 */
public class DeltaAccumulator extends FieldDefinition implements Accumulator {

    /**
     * getFieldIds returns a new copy of this list, so callers can change the result without
     * touching this shared list.
     */
    private static final List<Integer> FIELD_IDS = Arrays.asList(3, 2, 19, 1, 4);

    private final Interpolator2 aggregator;
    private long windowStart;
    private long windowEnd;
    private long lastTimestamp;

    /**
     * The total value most recently read
     */
    private Double currentValue;

    /**
     * The total value at the last flush, used to calculate the delta
     */
    private Double previousValue;

    /**
     * True if there is a message that has been interpolated, but not flushed
     */
    private boolean pending;

    /**
     * Whether values are truncated to whole numbers
     */
    private boolean roundValues;

    public DeltaAccumulator(FieldDefinition field, Interpolator2 aggregator) {
        super(field);
        this.aggregator = aggregator;
        currentValue = null;
        lastTimestamp = 0;
        previousValue = null;
        windowEnd = 0;
        pending = false;
        windowStart = 0;
        roundValues = true;
    }

    public static List<Integer> getFieldIds() {
        return new ArrayList<Integer>(FIELD_IDS);
    }

    /**
     * True if the last timestamp is within (windowStart, windowEnd).
     *
     * @return True if the last timestamp lies inside the window
     */
    private boolean isInWindow() {
        return lastTimestamp > windowStart && lastTimestamp < windowEnd;
    }

    /**
     * If both values are known, writes the delta into the dl and makes the current value the new previous value.
     *
     * @param dl The {@link MonitoringMesg} being updated
     * @return Whether the delta written is non-zero
     */
    @Override
    public boolean fill(ServiceResult dl) {
        boolean changed = false;

        if (currentValue != null && previousValue != null) {
            Double delta = currentValue - previousValue;
            // A falling total is written as no change. For example, previous 120 and current 5
            // write 0 instead of -115.
            if (delta < 0) {
                delta = 0d;
            }

            dl.setFieldValue(fieldNumber, 0, delta);

            // This is reached only when both values are known. Otherwise nothing is written, and
            // previousValue and pending stay as they were.
            previousValue = currentValue;
            pending = false;
            changed = delta != 0;
        }

        return changed;
    }

    @Override
    public void add(ServiceResult mesg) {
        FieldValue fieldValue = mesg.getField(fieldNumber);
        long timestamp = mesg.getTimestamp().getTime();
        if (fieldValue == null) {
            return;
        }

        Double v = fieldValue.getDoubleValue();
        if (v == null) {
            return;
        }

        // The baseline comes from the reading only when that reading falls exactly on windowStart.
        // Otherwise both values start at 0, so the first reading's whole total later counts as the
        // delta.
        if ((previousValue == null) && (windowStart == timestamp)) {
            previousValue = v;
            currentValue = v;
        } else if (previousValue == null) {
            previousValue = 0d;
            currentValue = 0d;
        }

        boolean first = false;
        // Only the first message that reaches the window, or passes its end, sets pending. Later
        // messages leave pending alone until fill clears it.
        if (!pending && (this.isInWindow() || isAfterWindowEnd(timestamp))) {
            pending = true;
            first = true;
        }

        // Only that first message is passed to the aggregator with windowEnd. This happens only
        // when time moved forward, so the span from lastTimestamp is never zero or negative.
        if (first && timestamp > lastTimestamp) {
            v = aggregator.interpolate(lastTimestamp, timestamp, windowEnd, currentValue, v);
        }

        if (first || (timestamp > windowStart && timestamp <= windowEnd)) {
            // intValue truncates toward zero, so 7.9 becomes 7.0.
            currentValue = (roundValues) ? Double.valueOf(v.intValue()) : v;
        }
    }

    @Override
    public int getFieldId() {
        return fieldNumber;
    }

    @Override
    public void setTimeRange(long windowStart, long windowEnd) {
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
    }

    public void setLastTimestamp(long lastTimestamp) {
        this.lastTimestamp = lastTimestamp;
    }

    private boolean isAfterWindowEnd(long timestamp) {
        return lastTimestamp == windowStart && timestamp > windowEnd;
    }

    public void setRoundValues(boolean roundValues) {
        this.roundValues = roundValues;
    }

}
