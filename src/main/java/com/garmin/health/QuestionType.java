/*
 * Kept so that message fields of this type still map to an enum.
 */
package com.garmin.health;

/**
 * Values of the type field of {@link UiQuestionMesg}. No code names a value of its own, so only
 * INVALID stands here and every other number reads as INVALID.
 */
public enum QuestionType {
    /** An invalid QuestionType indicating an unknown integral value */
    INVALID((short) 255);

    public final short value;

    QuestionType(short value) {
        this.value = value;
    }

    /** INVALID for a null value or one that no constant has. */
    public static QuestionType fromValue(Short value) {
        for (QuestionType type : values()) {
            // The null check comes first, so a null value never unboxes; since INVALID is the only
            // constant, even 255 maps back to INVALID.
            if (value != null && type.value == value) {
                return type;
            }
        }
        return INVALID;
    }
}
