/*
 * Holds only INVALID, 255, so fromCode returns it for every input.
 */
package com.garmin.health;

/**
 * Values of the type field of {@link DeltaZoneMessage}. No code names a value of its own, so only
 * INVALID stands here and every other number reads as INVALID.
 */
public enum DeltaTargetType {
    /** An invalid DeltaTargetType indicating an unknown integral value */
    INVALID((short) 255);

    public final short code;

    DeltaTargetType(short code) {
        this.code = code;
    }

    /** INVALID for a null value or one that no constant has. */
    public static DeltaTargetType fromCode(Short code) {
        // Scans the constants, comparing each code with the unboxed input. Because INVALID is the
        // only constant, inputs of 255, 3 or any other value all end at INVALID.
        for (DeltaTargetType type : values()) {
            if (code != null && type.code == code) {
                return type;
            }
        }
        return INVALID;
    }
}
