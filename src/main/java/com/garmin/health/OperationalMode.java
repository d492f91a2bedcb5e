/*
 * Turns a raw sensor field byte into a constant. INVALID is the only constant, so fromValue
 * returns it for every input, 255 and unlisted values alike, and callers cannot tell those apart.
 */
package com.garmin.health;

/**
 * Values of the exd_operational_mode field of {@link SensorProfile}. No code names a value of its own, so only
 * INVALID stands here and every other number reads as INVALID.
 */
public enum OperationalMode {
    /** An invalid OperationalMode indicating an unknown integral value */
    INVALID((short) 255);

    public final short value;

    OperationalMode(short value) {
        this.value = value;
    }

    /** INVALID for a null value or one that no constant has. */
    public static OperationalMode fromValue(Short value) {
        for (OperationalMode type : values()) {
            if (value != null && type.value == value) {
                return type;
            }
        }
        return INVALID;
    }
}
