/*
 * Maps the short codes 0 to 3 and 255 to level settings, falling back to INVALID for any other
 * code.
 */
package com.garmin.health;

public enum LevelSetting {

    NO_CHANGE((short) 0),

    OFF((short) 1),

    LOW((short) 2),

    HIGH((short) 3),

    INVALID((short) 255);

    protected short code;

    private LevelSetting(short code) {
        this.code = code;
    }

    /**
     * Scans values() in order; 4 gives INVALID, and a null code throws NullPointerException on
     * unboxing.
     */
    public static LevelSetting fromCode(Short code) {
        for (LevelSetting relative : LevelSetting.values()) {
            if (code.shortValue() == relative.code) {
                return relative;
            }
        }
        return INVALID;
    }

    public static String nameOf(LevelSetting relative) {
        return relative.name();
    }

    public short getCode() {
        return code;
    }
}
