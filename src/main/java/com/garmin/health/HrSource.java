/*
 * Enum for a one-byte heart-rate-source code whose lookup, fromValue, always ends at INVALID.
 */
package com.garmin.health;

/**
 * Values of the hr_source field of {@link FirstbeatResults}. No code names a value of its own, so only
 * INVALID stands here and every other number reads as INVALID.
 */
public enum HrSource {
    /** An invalid HrSource indicating an unknown integral value */
    INVALID((short) 255);

    public final short value;

    HrSource(short value) {
        this.value = value;
    }

    /** INVALID for a null value or one that no constant has. */
    public static HrSource fromValue(Short value) {
        for (HrSource type : values()) {
            // A raw 255 matches here; null and every other value fall through to the INVALID
            // returned after the loop.
            if (value != null && type.value == value) {
                return type;
            }
        }
        return INVALID;
    }
}
