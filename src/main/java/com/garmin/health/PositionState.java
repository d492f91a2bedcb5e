/*
 * Turns a raw dog-status byte into a constant. INVALID is the only constant, so fromCode returns
 * it for every input, and 255 and unlisted values look the same.
 */
package com.garmin.health;

/**
 * Values of the dog_status field of {@link DogTrainingMessage}. No code names a value of its own, so only
 * INVALID stands here and every other number reads as INVALID.
 */
public enum PositionState {
    /** An invalid PositionState indicating an unknown integral value */
    INVALID((short) 255);

    public final short value;

    PositionState(short value) {
        this.value = value;
    }

    /** INVALID for a null value or one that no constant has. */
    public static PositionState fromCode(Short value) {
        for (PositionState type : values()) {
            if (value != null && type.value == value) {
                return type;
            }
        }
        return INVALID;
    }
}
