/*
 * Maps the raw FIT switch byte to a constant and back; fromValue scans the constants and returns
 * INVALID for null or for any unlisted value such as 3.
 */
package com.garmin.health;

/**
 * The FIT switch type.
 */
public enum OnOffState {
    OFF((short) 0),
    ON((short) 1),
    AUTO((short) 2),
    INVALID((short) 0xFF);

    public final short value;

    OnOffState(short value) {
        this.value = value;
    }

    public short getValue() {
        return value;
    }

    /** INVALID for a value that no constant has. */
    public static OnOffState fromValue(Short value) {
        for (OnOffState type : values()) {
            if (value != null && type.value == value) {
                return type;
            }
        }
        return INVALID;
    }
}
