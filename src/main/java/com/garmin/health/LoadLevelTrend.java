/*
 * Maps raw load_level_trend numbers onto the enum; with a single constant, every lookup ends in
 * INVALID.
 */
package com.garmin.health;

/**
 * Values of the load_level_trend field of {@link TrainingHistoryMessage}. No code names a value of its own, so only
 * INVALID stands here and every other number reads as INVALID.
 */
public enum LoadLevelTrend {
    /** An invalid LoadLevelTrend indicating an unknown integral value */
    INVALID((short) 255);

    public final short code;

    LoadLevelTrend(short code) {
        this.code = code;
    }

    /** INVALID for a null value or one that no constant has. */
    public static LoadLevelTrend fromValue(Short code) {
        // The null test runs before the comparison, so a null code is never unboxed. For 255 the
        // loop returns the same constant the fallback would.
        for (LoadLevelTrend type : values()) {
            if (code != null && type.code == code) {
                return type;
            }
        }
        return INVALID;
    }
}
