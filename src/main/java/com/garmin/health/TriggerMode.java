/*
 * Maps each trigger mode to its short code; fromCode returns the matching constant, so 2 gives
 * MANUAL, while an unmatched code such as 9 gives INVALID.
 */
package com.garmin.health;

/**
 * Describes the trigger modes.
 */
public enum TriggerMode {

    AUTO((short) 0),
    DISTANCE((short) 1),
    MANUAL((short) 2),
    INVALID((short) 255);

    protected short code;

    TriggerMode(short code) {
        this.code = code;
    }

    public short getCode() {
        return code;
    }

    public static TriggerMode fromCode(Short code) {
        for (TriggerMode t : values()) {
            if (code == t.code) return t;
        }

        return INVALID;
    }

    public static String nameOf(TriggerMode t) {
        return t.name();
    }
}
