/*
 * Maps each backlight mode to its code. fromCode compares against each constant in declaration
 * order and falls back to INVALID (0xFF) when no code matches.
 */
package com.garmin.health;

/**
 * Backlight Mode
 * Unique Values For Backlight Mode
 *
 */
public enum BacklightMode {
    OFF((short) 0x00),
    ALWAYS((short) 0x01),
    IN_ACTIVITY((short) 0x02),
    WATCH_MODE((short) 0x03),

    /**
     *  Default invalid value
     */
    INVALID((short) 0xFF);

    protected short code;

    BacklightMode(short code) {
        this.code = code;
    }
    public short getCode() {
        return this.code;
    }

    /**
     * The argument is unboxed, so a null code throws a NullPointerException rather than returning
     * INVALID.
     */
    public static BacklightMode fromCode(Short code) {
        for (BacklightMode enumType : BacklightMode.values()) {
            if (code.shortValue() == enumType.code) {
                return enumType;
            }
        }
        return BacklightMode.INVALID;
    }

    public static String nameOf(BacklightMode value) {
        return value.name();
    }
}
