package com.garmin.health;

/**
 * Values of the training_status_feedback_phrase field of {@link TrainingHistoryMessage}. No code names a value of its own, so only
 * INVALID stands here and every other number reads as INVALID.
 */
public enum TrainingStatusPhrase {
    /** An invalid TrainingStatusPhrase indicating an unknown integral value */
    INVALID((short) 255);

    public final short code;

    TrainingStatusPhrase(short code) {
        this.code = code;
    }

    /** INVALID for a null value or one that no constant has. */
    public static TrainingStatusPhrase fromValue(Short code) {
        for (TrainingStatusPhrase type : values()) {
            if (code != null && type.code == code) {
                return type;
            }
        }
        return INVALID;
    }
}
