/*
 * Maps the power save codes 0, 1 and 2 to the relaxed, standard and optimized modes, and getCode
 * gives the code back; any code that matches no constant comes back as INVALID (255).
 */
package com.garmin.health;

/**
 * Power save mode of a device.
 */
public enum PowerSaveMode2
{
    RELAXED((short) 0),
    STANDARD((short) 1),
    OPTIMIZED((short) 2),
    INVALID((short) 255),
    ;

    protected short code;

    PowerSaveMode2(short code) {
        this.code = code;
    }

    public static PowerSaveMode2 fromCode(Short value) {
        for (PowerSaveMode2 type : PowerSaveMode2.values()) {
            // value is unboxed here, so null throws NullPointerException; code 5, for example,
            // returns INVALID.
            if (value == type.code) {
                return type;
            }
        }
        return PowerSaveMode2.INVALID;
    }

    public static String nameOf(PowerSaveMode2 value) {
        return value.name();
    }

    public short getCode() {
        return code;
    }
}
