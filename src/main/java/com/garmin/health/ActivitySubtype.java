/*
 * Maps each FIT activity subtype constant to its unsigned number and back. fromValue scans every
 * constant for an equal value, so a null argument or a number that no constant carries, such as 19
 * or 253, yields INVALID (255) rather than null or an exception.
 */
package com.garmin.health;

/**
 * The FIT activity_subtype.
 */
public enum ActivitySubtype {
    GENERIC((short) 0),
    TREADMILL((short) 1),
    STREET((short) 2),
    TRAIL((short) 3),
    TRACK((short) 4),
    SPIN((short) 5),
    INDOOR_CYCLING((short) 6),
    ROAD((short) 7),
    MOUNTAIN((short) 8),
    DOWNHILL((short) 9),
    RECUMBENT((short) 10),
    CYCLOCROSS((short) 11),
    HAND_CYCLING((short) 12),
    TRACK_CYCLING((short) 13),
    INDOOR_ROWING((short) 14),
    ELLIPTICAL((short) 15),
    STAIR_CLIMBING((short) 16),
    LAP_SWIMMING((short) 17),
    OPEN_WATER((short) 18),
    ALL((short) 254),
    INVALID((short) 255);

    public final short value;

    ActivitySubtype(short value) {
        this.value = value;
    }

    public short getValue() {
        return value;
    }

    /** INVALID for a value that no constant has. */
    public static ActivitySubtype fromValue(Short value) {
        for (ActivitySubtype type : values()) {
            if (value != null && type.value == value) {
                return type;
            }
        }
        return INVALID;
    }
}
