/*
 * Decodes a raw field number through fromValue, which walks values() and falls back to INVALID on
 * no match or null; value keeps each constant's number.
 */
package com.garmin.health;

/**
 * Values of the connected_gps_type field of {@link SystemUserBehaviorMesg}. No code names a value of its own, so only
 * INVALID stands here and every other number reads as INVALID.
 */
public enum ConnectedGpsType {
    /** An invalid ConnectedGpsType indicating an unknown integral value */
    INVALID((short) 255);

    public final short value;

    ConnectedGpsType(short value) {
        this.value = value;
    }

    /** INVALID for a null value or one that no constant has. */
    public static ConnectedGpsType fromValue(Short value) {
        for (ConnectedGpsType type : values()) {
            // Checking null before comparing avoids unboxing a null Short, which would throw.
            if (value != null && type.value == value) {
                return type;
            }
        }
        return INVALID;
    }
}
