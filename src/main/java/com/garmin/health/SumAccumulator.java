/*
 * Sums one numeric field over readings whose timestamps fall in (start, end], counting each
 * timestamp once, then writes the total into a result and resets it. setTimeRange must run before
 * add, since maxTimestamp starts at 0 and every later reading would be dropped.
 */
package com.garmin.health;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SumAccumulator extends FieldDefinition implements FieldAccumulator {

    private static final List<Integer> SUPPORTED_IDS = Arrays.asList(31, 32, 33, 34);
    private long maxTimestamp = 0;
    private double accumulatedValue = 0d;
    private long lastTimestamp = 0L;

    public SumAccumulator(FieldDefinition def) {
        super(def);
    }

    public static List<Integer> getSupportedIds() {
        return new ArrayList<>(SUPPORTED_IDS);
    }

    @Override
    public boolean fill(ServiceResult result) {
        // A zero total is read as nothing to report, so nothing is written and false is returned,
        // even if the readings summed to exactly zero.
        if (0d == accumulatedValue) return false;

        result.setFieldValue(fieldNumber, 0, accumulatedValue);
        accumulatedValue = 0d;
        return true;
    }

    @Override
    public void add(ServiceResult result) {

        FieldValue value = result.getField(fieldNumber);

        long newTime = result.getTimestamp().getValue();
        if (newTime > maxTimestamp) {
            return;
        }
        // Timestamps must strictly increase. lastTimestamp is updated before the null checks, so a
        // reading that lacks the field still blocks later readings with an equal or older
        // timestamp.
        if (lastTimestamp >= newTime) {
            return;
        }
        lastTimestamp = newTime;

        if (value == null) {
            return;
        }

        Double maybeValue = value.getDoubleValue();
        if (maybeValue == null) {
            return;
        }

        accumulatedValue += maybeValue;
    }

    @Override
    public int getFieldId() {
        return fieldNumber;
    }

    @Override
    public void setTimeRange(long start, long end) {
        lastTimestamp = start;
        maxTimestamp = end;
    }
}
