/*
 * Enum for a one-byte trend code whose only constant is INVALID and whose lookup falls back to it.
 */
package com.garmin.health;

/**
 * Values of the heat and altitude trend field of {@link HeatAltitudeAcclimatization}. No code names a value of its own, so only
 * INVALID stands here and every other number reads as INVALID.
 */
public enum HeatTrendLevel {
    /** An invalid HeatTrendLevel indicating an unknown integral value */
    INVALID((short) 255);

    public final short value;

    HeatTrendLevel(short value) {
        this.value = value;
    }

    /** INVALID for a null value or one that no constant has. */
    public static HeatTrendLevel fromValue(Short value) {
        for (HeatTrendLevel type : values()) {
            // The null test sits inside the loop, so a null value never matches and reaches the
            // fallback; only a raw 255 matches INVALID directly.
            if (value != null && type.value == value) {
                return type;
            }
        }
        return INVALID;
    }
}
