/*
 * Maps raw swim stroke numbers to constants. Since INVALID is the only one, fromValue yields
 * INVALID for every input, whether 255, another number or null.
 */
package com.garmin.health;

/**
 * Values of the swim_stroke field of {@link ActivityDataMessage}. No code names a stroke, so only
 * INVALID stands here and every other number reads as INVALID.
 */
public enum SwimStroke {
    /** An invalid SwimStroke indicating an unknown integral value */
    INVALID((short) 255);

    /**
     * The number fromValue compares against.
     */
    public final short value;

    SwimStroke(short value) {
        this.value = value;
    }

    /** INVALID for a null value or one that no constant has. */
    public static SwimStroke fromValue(Short value) {
        for (SwimStroke type : values()) {
            if (value != null && type.value == value) {
                return type;
            }
        }
        return INVALID;
    }
}
