/*
 * Decodes the raw short of the sensor technology field; fromValue scans the constants for a
 * matching value.
 */
package com.garmin.health;

/**
 * Values of the sensor_tech field of {@link SensorProfile}. No code names a value of its own, so only
 * INVALID stands here and every other number reads as INVALID.
 */
public enum SensorTechType {
    /** An invalid SensorTechType indicating an unknown integral value */
    INVALID((short) 255);

    public final short value;

    SensorTechType(short value) {
        this.value = value;
    }

    /** INVALID for a null value or one that no constant has. */
    public static SensorTechType fromValue(Short value) {
        for (SensorTechType type : values()) {
            // The null test comes first, so a null argument is never unboxed. Since INVALID is the
            // only constant, every input returns INVALID.
            if (value != null && type.value == value) {
                return type;
            }
        }
        return INVALID;
    }
}
