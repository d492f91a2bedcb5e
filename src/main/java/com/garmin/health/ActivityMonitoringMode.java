/*
 * Maps the short codes of activity monitoring modes to enum constants and back, with INVALID (255)
 * returned for any code that has no constant.
 */
package com.garmin.health;

public enum ActivityMonitoringMode {

    ONLY_DURING_ACTIVITIES((short) 0),
    OFF((short) 1),
    ON((short) 2),
    INVALID((short) 255);

    protected short value;

    ActivityMonitoringMode(short value) {
        this.value = value;
    }

    /**
     * Scans the constants in declaration order; for example 2 gives ON and 7 gives INVALID. The
     * argument is unboxed for the comparison, so it must not be null.
     */
    public static ActivityMonitoringMode fromValue(Short value) {
        for (ActivityMonitoringMode type : values()) {
            if (value == type.value) {
                return type;
            }
        }

        return INVALID;
    }

    public static String getName(ActivityMonitoringMode type) {
        return type.name();
    }

    public short getValue() {
        return value;
    }
}
