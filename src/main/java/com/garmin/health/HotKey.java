/*
 * Enum for a one-byte hot-key code; fromCode maps every input to INVALID.
 */
package com.garmin.health;

/**
 * Values of the hot_key field of {@link HotKeySettings}. No code names a value of its own, so only
 * INVALID stands here and every other number reads as INVALID.
 */
public enum HotKey {
    /** An invalid HotKey indicating an unknown integral value */
    INVALID((short) 255);

    public final short code;

    HotKey(short code) {
        this.code = code;
    }

    /** INVALID for a null value or one that no constant has. */
    public static HotKey fromCode(Short code) {
        for (HotKey type : values()) {
            // Only code 255 matches in the loop; null or any other code reaches the fallback after
            // the loop.
            if (code != null && type.code == code) {
                return type;
            }
        }
        return INVALID;
    }
}
