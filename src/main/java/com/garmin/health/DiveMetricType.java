/*
 * Maps dive metric types to codes 0x00–0x02. fromCode scans the constants in order and returns
 * INVALID for any unmatched code, while nameOf returns the constant's name.
 */
package com.garmin.health;

/**
 * Dive Metric Type
 * Unique Values For Dive Metric
 *
 */
public enum DiveMetricType {
    PRESSURE_SAC((short) 0x00),

    VOLUME_SAC((short) 0x01),

    RMV((short) 0x02),

    /**
     *  Default invalid value
     */
    INVALID((short) 0xFF);

    protected short code;

    DiveMetricType(short code) {
        this.code = code;
    }
    public short getCode() {
        return this.code;
    }

    /**
     * Unboxing a null code throws a NullPointerException, so callers must pass a value.
     */
    public static DiveMetricType fromCode(Short code) {
        for (DiveMetricType enumType : DiveMetricType.values()) {
            if (code.shortValue() == enumType.code) {
                return enumType;
            }
        }
        return DiveMetricType.INVALID;
    }

    public static String nameOf(DiveMetricType value) {
        return value.name();
    }
}
