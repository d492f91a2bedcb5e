/*
 * Codes are matched by a linear scan over values(); INVALID, at 255, is both the only constant and
 * the fallback for every other code.
 */
package com.garmin.health;

/**
 * Values of the option field of {@link SpindleTemperatureCalMode}. No code names a value of its own, so only
 * INVALID stands here and every other number reads as INVALID.
 */
public enum SpindleTemperatureCalOption {
    /** An invalid SpindleTemperatureCalOption indicating an unknown integral value */
    INVALID((short) 255);

    public final short code;

    SpindleTemperatureCalOption(short code) {
        this.code = code;
    }

    /** INVALID for a null value or one that no constant has. */
    public static SpindleTemperatureCalOption fromCode(Short code) {
        for (SpindleTemperatureCalOption type : values()) {
            // Testing for null before comparing keeps a null Short from being unboxed.
            if (code != null && type.code == code) {
                return type;
            }
        }
        return INVALID;
    }
}
