/*
 * Maps a FIT number to a constant. With only one constant, fromValue returns INVALID for every
 * input, null included.
 */
package com.garmin.health;

/**
 * Values of the popup field of {@link SystemUserBehaviorMesg}. No code names a value of its own, so only
 * INVALID stands here and every other number reads as INVALID.
 */
public enum SystemPopup {
    /** An invalid SystemPopup indicating an unknown integral value */
    INVALID((short) 255);

    public final short value;

    SystemPopup(short value) {
        this.value = value;
    }

    /** INVALID for a null value or one that no constant has. */
    public static SystemPopup fromValue(Short value) {
        for (SystemPopup type : values()) {
            // The null check sits inside the loop, so a null value matches nothing and falls
            // through to INVALID.
            if (value != null && type.value == value) {
                return type;
            }
        }
        // Every value but 255 ends here; e.g. 3 matches no constant and also gives INVALID.
        return INVALID;
    }
}
