/*
 * Codes are matched by a linear scan over values(); INVALID, at 255, is both the only constant and
 * the fallback for every other code.
 */
package com.garmin.health;

/**
 * Values of the sport_event field of {@link MultisportLegMessage}. No code names a value of its own, so only
 * INVALID stands here and every other number reads as INVALID.
 */
public enum SportEvent {
    /** An invalid SportEvent indicating an unknown integral value */
    INVALID((short) 255);

    public final short value;

    SportEvent(short value) {
        this.value = value;
    }

    /** INVALID for a null value or one that no constant has. */
    public static SportEvent fromValue(Short value) {
        for (SportEvent type : values()) {
            // Testing for null before comparing keeps a null Short from being unboxed.
            if (value != null && type.value == value) {
                return type;
            }
        }
        return INVALID;
    }
}
