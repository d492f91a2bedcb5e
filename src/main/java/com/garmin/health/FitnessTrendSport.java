/*
 * Wraps a stored short code in an enum; fromValue compares each constant's code, and since INVALID
 * (255) is the only constant, every input ends at INVALID.
 */
package com.garmin.health;

/**
 * Values of the fitness_trend_sport field of {@link TrainingHistoryMessage}. No code names a value of its own, so only
 * INVALID stands here and every other number reads as INVALID.
 */
public enum FitnessTrendSport {
    /** An invalid FitnessTrendSport indicating an unknown integral value */
    INVALID((short) 255);

    public final short code;

    FitnessTrendSport(short code) {
        this.code = code;
    }

    /** INVALID for a null value or one that no constant has. */
    public static FitnessTrendSport fromValue(Short code) {
        for (FitnessTrendSport type : values()) {
            // Testing for null first keeps the Short from being unboxed when it is null, so null
            // falls through to INVALID.
            if (code != null && type.code == code) {
                return type;
            }
        }
        return INVALID;
    }
}
