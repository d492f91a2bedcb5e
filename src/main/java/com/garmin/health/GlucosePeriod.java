/*
 * Turns a raw period number into its constant by scanning the constants for an equal value,
 * falling back to INVALID.
 */
package com.garmin.health;

/**
 * Values of the period field of {@link GlucoseSummaryMessage}. No code names a value of its own, so only
 * INVALID stands here and every other number reads as INVALID.
 */
public enum GlucosePeriod {
    /** An invalid GlucosePeriod indicating an unknown integral value */
    INVALID((short) 255);

    public final short value;

    GlucosePeriod(short value) {
        this.value = value;
    }

    /** INVALID for a null value or one that no constant has. */
    public static GlucosePeriod fromValue(Short value) {
        for (GlucosePeriod type : values()) {
            // Null is tested first so a null Short is never unboxed; 255 matches INVALID here,
            // while 7 falls through to it.
            if (value != null && type.value == value) {
                return type;
            }
        }
        return INVALID;
    }
}
