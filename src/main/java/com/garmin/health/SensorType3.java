/*
 * Maps sensor kinds to short codes. fromCode searches the constants in order and returns INVALID
 * when no code matches, for example 1.
 */
package com.garmin.health;

public enum SensorType3 {
    SPEED((short) 0),
    NEW_LEAF((short) 2),
    FIRSTBEAT((short) 3),
    FITNESS_EQUIPMENT((short) 4),
    POWER((short) 5),
    HEART_RATE((short) 6),
    INVALID((short) 255);

    protected short code;

    SensorType3(short code) {

        this.code = code;
    }

    public short getCode() {
        return this.code;
    }

    public static String nameOf(SensorType3 sensorType) {
        return sensorType.name();
    }

    /**
     * A null code fails with NullPointerException when it is unboxed for the comparison.
     */
    public static SensorType3 fromCode(Short code) {
        for (SensorType3 sensorType : values()) {
            if (code == sensorType.code) {
                return sensorType;
            }
        }
        return INVALID;
    }
}
