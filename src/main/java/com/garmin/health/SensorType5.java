/*
 * Maps codes 0 to 4 to the HEART_RATE, SPEED, CADENCE, POWER and ELEVATION sensors, with 255 as
 * INVALID.
 */
package com.garmin.health;

public enum SensorType5 {
    HEART_RATE((short) 0),
    SPEED((short) 1),
    CADENCE((short) 2),
    POWER((short) 3),
    ELEVATION((short) 4),
    INVALID((short) 255);

    protected short value;

    SensorType5(short value) {
        this.value = value;
    }

    /**
     * Scans every constant; a null key throws NullPointerException when unboxed, and an unmatched
     * code such as 9 returns INVALID.
     */
    public static SensorType5 fromValue(Short key) {
        for (SensorType5 sensorType5 : SensorType5.values()) {
            if (key == sensorType5.value) {
                return sensorType5;
            }
        }
        return INVALID;
    }

    public static String nameOf(SensorType5 sensorType5) {
        return sensorType5.name();
    }

    public short getValue() {
        return value;
    }
}
