/*
 * Maps a raw pressure-unit byte to a constant. INVALID is the only constant, so fromValue answers
 * INVALID for every input, 255 and unlisted numbers alike.
 */
package com.garmin.health;

/**
 * Values of the pressure_units field of {@link SensorProfile}. No code names a value of its own, so only
 * INVALID stands here and every other number reads as INVALID.
 */
public enum PressureMeasure {
    /** An invalid PressureMeasure indicating an unknown integral value */
    INVALID((short) 255);

    public final short value;

    PressureMeasure(short value) {
        this.value = value;
    }

    /** INVALID for a null value or one that no constant has. */
    public static PressureMeasure fromValue(Short value) {
        for (PressureMeasure type : values()) {
            if (value != null && type.value == value) {
                return type;
            }
        }
        return INVALID;
    }
}
