/*
 * Maps a raw muscle group code to a constant; since 255 is the only code, every lookup ends at
 * INVALID.
 */
package com.garmin.health;

/**
 * Values of the muscle_group field of {@link ExerciseMuscleGroupMessage}. No code names a value of its own, so only
 * INVALID stands here and every other number reads as INVALID.
 */
public enum MuscleGroup {
    /** An invalid MuscleGroup indicating an unknown integral value */
    INVALID((short) 255);

    public final short code;

    MuscleGroup(short code) {
        this.code = code;
    }

    /** INVALID for a null value or one that no constant has. */
    public static MuscleGroup fromCode(Short code) {
        // Testing code for null before the comparison avoids unboxing null, which would throw
        // NullPointerException.
        for (MuscleGroup type : values()) {
            if (code != null && type.code == code) {
                return type;
            }
        }
        return INVALID;
    }
}
