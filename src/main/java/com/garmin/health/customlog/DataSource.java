/*
 * Pairs each loggable source with a default interval in seconds; several share a value, and
 * RAW_PPG has none.
 */
package com.garmin.health.customlog;

/**
 * The sources of data a device can log.
 */
public enum DataSource {
    HEART_RATE_VARIABILITY(1),
    ZERO_CROSSING(30),
    HEART_RATE(30),
    RAW_ACCELEROMETER(1),
    /**
     * Null here is what defaultInterval returns, so check it before unboxing.
     */
    RAW_PPG(null),
    RESPIRATION(10),
    PULSE_OX(30),
    STEPS(1),
    STRESS(10),
    RAW_GYROSCOPE(1);

    private final Integer defaultInterval;

    DataSource(Integer defaultInterval) {
        this.defaultInterval = defaultInterval;
    }

    /**
     * @return the default logging interval in seconds, or null if the source has none.
     */
    public Integer defaultInterval() {
        return defaultInterval;
    }
}
