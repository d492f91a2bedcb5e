/*
 * Holds one immutable gyroscope reading: a whole-millisecond timestamp, its sub-millisecond
 * remainder and three boxed axis values that may each be null.
 */
package com.garmin.health.database.dtos;

import javax.annotation.Nullable;

/**
 * One gyroscope sample. An axis is null when its row had fewer readings than the longest row.
 */
public class RawGyroscopeSample {

    /**
     * The full sample time is timestampMs plus this value. For example, 1000 and 0.25 give a
     * reading taken at 1000.25 ms.
     */
    private final double millisecondFraction;
    private final long timestampMs;
    /**
     * The axes are boxed Float rather than float so that a missing reading can be null. Callers
     * must check for null before unboxing.
     */
    private final Float x;
    private final Float y;
    private final Float z;

    /**
     * The constructor checks nothing, so null axes and any fraction pass through unchanged.
     */
    public RawGyroscopeSample(long timestampMs, double millisecondsFraction, Float x, Float y, Float z) {
        this.timestampMs = timestampMs;
        this.millisecondFraction = millisecondsFraction;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Sub-millisecond remainder left after truncating the sample time to whole milliseconds.
     */
    public double getMillisecondFraction() {
        return millisecondFraction;
    }

    public long getTimestampMs() {
        return timestampMs;
    }

    @Nullable
    public Float getX() {
        return x;
    }

    @Nullable
    public Float getY() {
        return y;
    }

    @Nullable
    public Float getZ() {
        return z;
    }
}
