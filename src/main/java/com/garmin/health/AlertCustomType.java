/*
 * Wraps the custom_type number of a training duration alert. Because INVALID (255) is the only
 * constant, fromValue returns INVALID for every input, whether 255, any other number or null.
 */
package com.garmin.health;

/**
 * Values of the custom_type field of {@link TrainingDurationAlertMesg}. No code names a value of its own, so only
 * INVALID stands here and every other number reads as INVALID.
 */
public enum AlertCustomType {
    /** An invalid AlertCustomType indicating an unknown integral value */
    INVALID((short) 255);

    public final short value;

    AlertCustomType(short value) {
        this.value = value;
    }

    /** INVALID for a null value or one that no constant has. */
    public static AlertCustomType fromValue(Short value) {
        for (AlertCustomType type : values()) {
            if (value != null && type.value == value) {
                return type;
            }
        }
        return INVALID;
    }
}
