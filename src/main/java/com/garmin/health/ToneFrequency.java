package com.garmin.health;

/**
 * Values of the shimano_di2_tone_frequency field of {@link SensorProfile}. No code names a value of its own, so only
 * INVALID stands here and every other number reads as INVALID.
 */
public enum ToneFrequency {
    /** An invalid ToneFrequency indicating an unknown integral value */
    INVALID((short) 255);

    public final short value;

    ToneFrequency(short value) {
        this.value = value;
    }

    /** INVALID for a null value or one that no constant has. */
    public static ToneFrequency fromValue(Short value) {
        for (ToneFrequency type : values()) {
            if (value != null && type.value == value) {
                return type;
            }
        }
        return INVALID;
    }
}
