/*
 * Maps a raw gps_fix_type number to a constant by comparing it with each constant's value, with
 * INVALID as the fallback.
 */
package com.garmin.health;

/**
 * Values of the gps_fix_type field of {@link DogTrainingMessage}. No code names a value of its own, so only
 * INVALID stands here and every other number reads as INVALID.
 */
public enum GpsFixType {
    /** An invalid GpsFixType indicating an unknown integral value */
    INVALID((short) 255);

    public final short value;

    GpsFixType(short value) {
        this.value = value;
    }

    /** INVALID for a null value or one that no constant has. */
    public static GpsFixType fromCode(Short value) {
        for (GpsFixType type : values()) {
            // Testing null first keeps a null Short from being unboxed; any number but 255 ends at
            // the final return.
            if (value != null && type.value == value) {
                return type;
            }
        }
        return INVALID;
    }
}
