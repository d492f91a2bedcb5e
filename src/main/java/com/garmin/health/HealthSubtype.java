/*
 * Turns a raw subtype number into its constant by scanning the constants for an equal value,
 * falling back to INVALID.
 */
package com.garmin.health;

/**
 * Values of the subtype field of {@link GlucoseInfluencerMesg}. No code names a value of its own, so only
 * INVALID stands here and every other number reads as INVALID.
 */
public enum HealthSubtype {
    /** An invalid HealthSubtype indicating an unknown integral value */
    INVALID((short) 255);

    public final short value;

    HealthSubtype(short value) {
        this.value = value;
    }

    /** INVALID for a null value or one that no constant has. */
    public static HealthSubtype fromValue(Short value) {
        for (HealthSubtype type : values()) {
            // The null test runs first so a null Short is never unboxed; 255 matches INVALID here,
            // any other number at the end.
            if (value != null && type.value == value) {
                return type;
            }
        }
        return INVALID;
    }
}
