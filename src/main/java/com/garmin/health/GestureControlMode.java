/*
 * Maps gesture control modes to short codes and back, falling back to INVALID (255) for codes no
 * constant carries.
 */
package com.garmin.health;

public enum GestureControlMode {
    OFF((short) 0),
    ACTION((short) 1),
    GESTURE((short) 2),
    INVALID((short) 255);

    protected short code;

    GestureControlMode(short code) {
        this.code = code;
    }

    /**
     * fromCode(2) returns GESTURE, fromCode(3) returns INVALID, and a null argument throws when
     * unboxed.
     */
    public static GestureControlMode fromCode(Short value) {
        GestureControlMode[] modes = values();
        int count = modes.length;
        for (int index = 0; index < count; ++index) {
            GestureControlMode mode = modes[index];
            if (value.shortValue() == (long) mode.code) {
                return mode;
            }
        }
        return INVALID;
    }

    public static String toName(GestureControlMode mode) {
        return mode.name();
    }

    public short getCode() {
        return this.code;
    }
}
