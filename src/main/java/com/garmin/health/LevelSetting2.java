/*
 * Maps a small set of level codes to constants and back; only 0, 100, 254 and 255 have constants.
 */
package com.garmin.health;

public enum LevelSetting2 {
    MINIMUM((short) 0),
    MAXIMUM((short) 100),
    AUTO((short) 254),
    INVALID((short) 255);

    protected short code;

    LevelSetting2(short code) {
        this.code = code;
    }

    /**
     * Only exact matches count, so an in-between level such as 50 yields INVALID while 254 yields
     * AUTO; a null argument throws on unboxing.
     */
    public static LevelSetting2 fromCode(Short value) {
        LevelSetting2[] settings = values();
        int count = settings.length;
        for (int index = 0; index < count; ++index) {
            LevelSetting2 setting = settings[index];
            if (value.shortValue() == (long) setting.code) {
                return setting;
            }
        }
        return INVALID;
    }

    public static String toName(LevelSetting2 setting) {
        return setting.name();
    }

    public short getCode() {
        return this.code;
    }
}
