/*
 * Maps each backlight mode to its short code; fromCode returns the constant whose code matches and
 * INVALID otherwise, so 1 gives AFTER_SUNSET and 7 gives INVALID.
 */
package com.garmin.health;

/**
 * Describes the backlight modes.
 */
public enum BacklightMode2 {

    OFF((short) 0),
    AFTER_SUNSET((short) 1),
    ON((short) 2),
    INVALID((short) 255);

    protected short code;

    BacklightMode2(short code) {
        this.code = code;
    }

    public short getCode() {
        return code;
    }

    public static BacklightMode2 fromCode(Short code) {
        for (BacklightMode2 t : values()) {
            if (code == t.code) return t;
        }

        return INVALID;
    }

    public static String nameOf(BacklightMode2 t) {
        return t.name();
    }
}
