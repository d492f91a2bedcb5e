/*
 * Pairs fitness-level constants with short codes that are listed out of numeric order; fromCode
 * matches by code, so 100 gives LEVEL_MAX, 128 gives ATHLETE, and an unlisted value such as 50
 * gives INVALID.
 */
package com.garmin.health;

/**
 * Describes the fitness level of a user.
 */
public enum FitnessLevel {

    LEVEL((short) 127),

    LEVEL_MAX((short) 100),

    ATHLETE((short) 128),

    INVALID((short) 255);

    protected short code;

    FitnessLevel(short code) {
        this.code = code;
    }

    public short getCode() {
        return code;
    }

    public static FitnessLevel fromCode(Short code) {
        for (FitnessLevel t : values()) {
            if (code == t.code) return t;
        }

        return INVALID;
    }

    public static String nameOf(FitnessLevel t) {
        return t.name();
    }
}
