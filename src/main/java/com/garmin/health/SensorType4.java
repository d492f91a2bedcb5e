/*
 * Converts between sensor type codes and constants: fromValue scans values() for a matching code,
 * getValue returns a constant's code and nameOf its name.
 */
package com.garmin.health;

/**
 * Enum implementation of Garmin profile type sensor_type.
 */
public enum SensorType4 {
    BAROMETER((short)0),

    GPS((short)1),

    //Placeholder for an enum value we haven't seen before. It represents an invalid value.
    INVALID((short)255);

    protected short value;

    private SensorType4(short value) {
        this.value = value;
    }

    /**
     * A null value is unboxed and throws NullPointerException. Codes other than 0 and 1 return
     * INVALID.
     */
    public static SensorType4 fromValue(Short value) {
        SensorType4[] enums = SensorType4.values();
        for(SensorType4 type : enums) {
            // Comparing a Short with a short unboxes value, which is where null throws. For
            // example, fromValue((short) 1) returns GPS and (short) 7 returns INVALID.
            if(value == type.value) {
                return type;
            }
        }

        return INVALID;
    }

    public static String nameOf(SensorType4 type) {
        // A null type throws NullPointerException.
        return type.name();
    }

    public short getValue() {
        return value;
    }
}
