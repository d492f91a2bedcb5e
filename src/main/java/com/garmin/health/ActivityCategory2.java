/*
 * Maps FIT event numbers to constants and back, with INVALID as the fallback.
 */
package com.garmin.health;

/**
 * The FIT event: what an event message is about.
 */
public enum ActivityCategory2 {
    TIMER((short) 0),
    SESSION((short) 8),
    LAP((short) 9),
    ACTIVITY((short) 26),
    AUTO_ACTIVITY_DETECT((short) 54),
    // The wire numbers of SLEEP and SLEEP_DETECTION are not known here; 200-201 lie outside the profile's range.
    SLEEP((short) 200),
    SLEEP_DETECTION((short) 201),
    INVALID((short) 255);

    public final short value;

    ActivityCategory2(short value) {
        this.value = value;
    }

    public short getValue() {
        return value;
    }

    /** INVALID for a value that no constant has. */
    public static ActivityCategory2 fromValue(Short value) {
        for (ActivityCategory2 type : values()) {
            // A null value matches nothing and gives INVALID. The Short is unboxed only after the
            // null check, so null never throws.
            if (value != null && type.value == value) {
                return type;
            }
        }
        return INVALID;
    }
}
