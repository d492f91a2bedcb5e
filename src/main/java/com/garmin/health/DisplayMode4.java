/*
 * Maps display modes to short codes and back; lookup returns INVALID for any code that no constant
 * carries.
 */
package com.garmin.health;

public enum DisplayMode4 {

    AUTO((short) 0),

    DAY((short) 1),

    NIGHT((short) 2),

    POWERSAVE((short) 3),

    INDIVIDUAL((short) 4),

    HIGH_VISIBILITY((short) 5),

    TRAIL((short) 6),

    /** Undefined property */
    INVALID((short)255);

    protected short code;

    DisplayMode4(short code) {
        this.code = code;
    }

    /**
     * Scans all constants; a null code throws NullPointerException on unboxing, and an unlisted
     * code such as 7 returns INVALID.
     */
    public static DisplayMode4 fromCode(Short code) {
        for (DisplayMode4 t : DisplayMode4.values()) {
            if (code == t.getCode()) {
                return t;
            }
        }
        return INVALID;
    }

    public static String toName(DisplayMode4 displayMode) {
        return displayMode.name();
    }

    public short getCode() {
        return code;
    }
}
