/*
 * Enum for a one-byte calibration-type code, with INVALID as the only constant and the fallback of
 * fromValue.
 */
package com.garmin.health;

/**
 * Values of the hnd_cal_type field of {@link SystemUserBehaviorMesg}. No code names a value of its own, so only
 * INVALID stands here and every other number reads as INVALID.
 */
public enum HndCalType {
    /** An invalid HndCalType indicating an unknown integral value */
    INVALID((short) 255);

    public final short value;

    HndCalType(short value) {
        this.value = value;
    }

    /** INVALID for a null value or one that no constant has. */
    public static HndCalType fromValue(Short value) {
        for (HndCalType type : values()) {
            // A raw 255 matches INVALID through the loop; any other number, or null, falls through
            // to the same constant.
            if (value != null && type.value == value) {
                return type;
            }
        }
        return INVALID;
    }
}
