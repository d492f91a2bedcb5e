/*
 * Maps the raw short of the bike light type field to a constant, falling back to INVALID.
 */
package com.garmin.health;

/**
 * Values of the bike_light_type field of {@link SensorProfile}. No code names a value of its own, so only
 * INVALID stands here and every other number reads as INVALID.
 */
public enum BikeLightType {
    /** An invalid BikeLightType indicating an unknown integral value */
    INVALID((short) 255);

    public final short value;

    BikeLightType(short value) {
        this.value = value;
    }

    /** INVALID for a null value or one that no constant has. */
    public static BikeLightType fromValue(Short value) {
        for (BikeLightType type : values()) {
            // value is unboxed only after the null check, so a null argument never throws and ends
            // in INVALID.
            if (value != null && type.value == value) {
                return type;
            }
        }
        return INVALID;
    }
}
