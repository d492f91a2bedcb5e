/*
 * Maps the codes 0, 1 and 2 to SHORT, MEDIUM and LONG, and any other code, 255 included, to
 * INVALID.
 */
package com.garmin.health;

public enum TimeScale {

    SHORT((short) 0),
    MEDIUM((short) 1),
    LONG((short) 2),
    INVALID((short) 255);

    protected short value;

    TimeScale(short value) {
        this.value = value;
    }

    /**
     * Scans the constants in declaration order; a null argument fails when it is unboxed.
     */
    public static TimeScale fromValue(Short value) {
        for (TimeScale type : values()) {
            if (value == type.value) {
                return type;
            }
        }

        return INVALID;
    }

    public static String getName(TimeScale type) {
        return type.name();
    }

    public short getValue() {
        return value;
    }
}
