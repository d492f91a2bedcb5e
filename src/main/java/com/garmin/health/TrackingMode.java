/*
 * Maps tracking modes to short codes. INVALID, with code 255, is the fallback for any code with no
 * match.
 */
package com.garmin.health;

public enum TrackingMode {
    OFF((short) 0),
    DISTANCE((short) 1),
    DISTANCE_AND_TIME((short) 2),
    DISTANCE_AND_SPEED((short) 3),
    INVALID((short) 255);

    protected short value;
    TrackingMode(short value) {
        this.value = value;
    }

    public static TrackingMode fromValue(Short value) {
        for (TrackingMode e : TrackingMode.values()) {
            // The Short argument is unboxed here, so null throws NullPointerException. For
            // example, an input of 4 matches nothing and yields INVALID.
            if (value == e.value) {
                return e;
            }
        }
        return INVALID;
    }

    public static String toName(TrackingMode mode) {
        return mode.name();
    }

    public short getValue() {
        return value;
    }
}
