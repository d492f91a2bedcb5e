/*
 * Maps FIT activity type numbers to constants and back, falling back to INVALID for unknown or
 * null input.
 */
package com.garmin.health;

/**
 * The FIT activity_type.
 */
public enum LegacyActivityType {
    GENERIC((short) 0),
    RUNNING((short) 1),
    CYCLING((short) 2),
    TRANSITION((short) 3),
    FITNESS_EQUIPMENT((short) 4),
    SWIMMING((short) 5),
    WALKING((short) 6),
    SEDENTARY((short) 8),
    // The wire numbers of SLEEP, UNMONITORED and DRIVING are not known here; 200-202 lie outside the profile's range.
    SLEEP((short) 200),
    UNMONITORED((short) 201),
    DRIVING((short) 202),
    ALL((short) 254),
    INVALID((short) 255);

    public final short value;

    LegacyActivityType(short value) {
        this.value = value;
    }

    public short getValue() {
        return value;
    }

    /** INVALID for a value that no constant has. */
    public static LegacyActivityType fromValue(Short value) {
        // Linear scan over values(); null skips every match, so fromValue(null) and
        // fromValue((short) 7) both return INVALID.
        for (LegacyActivityType type : values()) {
            if (value != null && type.value == value) {
                return type;
            }
        }
        return INVALID;
    }
}
