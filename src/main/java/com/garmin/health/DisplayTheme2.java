/*
 * Converts display theme codes 0 through 4 to constants and back. Any other code also resolves to
 * INVALID, so a caller cannot tell an unknown theme from an explicit 255.
 */
package com.garmin.health;

/**
 * Display theme options.
 */
public enum DisplayTheme2
{
    DEFAULT((short) 0),
    HIGH_CONTRAST((short) 1),
    DUAL_COLOR((short) 2),
    BLUE((short) 3),
    GREEN((short) 4),
    INVALID((short) 255),
    ;

    protected short code;

    DisplayTheme2(short code) {
        this.code = code;
    }

    public static DisplayTheme2 fromCode(Short value) {
        for (DisplayTheme2 type : DisplayTheme2.values()) {
            // The comparison unboxes value, so a null code throws NullPointerException instead of
            // returning INVALID.
            if (value == type.code) {
                return type;
            }
        }
        return DisplayTheme2.INVALID;
    }

    public static String nameOf(DisplayTheme2 value) {
        return value.name();
    }

    public short getCode() {
        return code;
    }
}
