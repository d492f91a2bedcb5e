/*
 * Maps a raw navigation event number to a constant; only 255 exists, so fromValue always answers
 * INVALID.
 */
package com.garmin.health;

/**
 * Values of the event field of {@link NavEventMessage}. No code names a value of its own, so only
 * INVALID stands here and every other number reads as INVALID.
 */
public enum NavEvent {
    /** An invalid NavEvent indicating an unknown integral value */
    INVALID((short) 255);

    public final short value;

    NavEvent(short value) {
        this.value = value;
    }

    /** INVALID for a null value or one that no constant has. */
    public static NavEvent fromValue(Short value) {
        // The null check guards the unboxing in type.value == value, which would throw on a null
        // Short.
        for (NavEvent type : values()) {
            if (value != null && type.value == value) {
                return type;
            }
        }
        return INVALID;
    }
}
