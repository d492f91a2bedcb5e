package com.garmin.health;

import javax.annotation.Nullable;

/**
 * A single sensor sample.
 */
public class SensorSample {
    /**
     * Whole milliseconds. millisecondFraction carries the part below one millisecond; for example,
     * 1000 with 0.25 describes 1000.25 ms.
     */
    private long timestampMilliseconds;
    private double millisecondFraction;
    private Long greenLight;
    private Long irLight;
    private Long redLight;

    /**
     * Stores the values as given, with no range or null checks.
     */
    public SensorSample(
            long timestampMilliseconds,
            double millisecondFraction,
            Long greenLight,
            Long irLight,
            Long redLight) {

        this.timestampMilliseconds = timestampMilliseconds;
        this.millisecondFraction = millisecondFraction;
        this.greenLight = greenLight;
        this.irLight = irLight;
        this.redLight = redLight;
    }

    /**
     * Green light value.
     *
     * @return green light value
     */
    public @Nullable Long getGreenLight() {
        return greenLight;
    }

    /**
     * Infrared light value.
     *
     * @return infrared light value
     */
    public @Nullable Long getIrLight() {
        return irLight;
    }

    /**
     * Fraction of a millisecond, as a floating point value.
     *
     * @return fraction of a millisecond, as a floating point value
     */
    public double getMillisecondFraction() {
        return millisecondFraction;
    }

    /**
     * Red light value.
     *
     * @return red light value
     */
    public @Nullable Long getRedLight() {
        return redLight;
    }

    /**
     * Timestamp in milliseconds of the sensor sample.
     *
     * @return timestamp in milliseconds
     */
    public long getTimestampMilliseconds() {
        return timestampMilliseconds;
    }
}
