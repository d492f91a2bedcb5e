/*
 * Gives each FIT event_type its raw short code and maps a raw code back to a constant by scanning
 * all constants.
 */
package com.garmin.health;

/**
 * The FIT event_type: what an event message marks (a start, a stop, a marker...).
 */
public enum EventKind {
    START((short) 0),
    STOP((short) 1),
    CONSECUTIVE_DEPRECIATED((short) 2),
    MARKER((short) 3),
    STOP_ALL((short) 4),
    BEGIN_DEPRECIATED((short) 5),
    END_DEPRECIATED((short) 6),
    END_ALL_DEPRECIATED((short) 7),
    STOP_DISABLE((short) 8),
    STOP_DISABLE_ALL((short) 9),
    INVALID((short) 255);

    public final short value;

    EventKind(short value) {
        this.value = value;
    }

    public short getValue() {
        return value;
    }

    /** INVALID for a value that no constant has. */
    public static EventKind fromValue(Short value) {
        for (EventKind type : values()) {
            // A null value matches nothing and is never unboxed, so null also gives INVALID. For
            // example, 4 gives STOP_ALL and 12 gives INVALID.
            if (value != null && type.value == value) {
                return type;
            }
        }
        return INVALID;
    }
}
