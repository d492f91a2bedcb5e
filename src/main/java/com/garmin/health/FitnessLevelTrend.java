/*
 * Wraps a stored short code in an enum; fromValue scans values() by code, and with INVALID the
 * only constant, 255 and every other code give the same result.
 */
package com.garmin.health;

/**
 * Values of the fitness_level_trend field of {@link TrainingHistoryMessage}. No code names a value of its own, so only
 * INVALID stands here and every other number reads as INVALID.
 */
public enum FitnessLevelTrend {
    /** An invalid FitnessLevelTrend indicating an unknown integral value */
    INVALID((short) 255);

    public final short code;

    FitnessLevelTrend(short code) {
        this.code = code;
    }

    /** INVALID for a null value or one that no constant has. */
    public static FitnessLevelTrend fromValue(Short code) {
        for (FitnessLevelTrend type : values()) {
            // The null test comes before the comparison, so a null code skips every constant
            // rather than failing on unboxing.
            if (code != null && type.code == code) {
                return type;
            }
        }
        return INVALID;
    }
}
