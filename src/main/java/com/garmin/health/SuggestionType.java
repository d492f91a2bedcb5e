/*
 * Maps STARRED and SUGGESTED to codes 0 and 1. fromCode scans the constants in order and returns
 * INVALID for any other code, and unboxing a null argument throws a NullPointerException.
 */
package com.garmin.health;

/**
 * Suggestion Type
 *
 */
public enum SuggestionType {
    STARRED((short) 0x00),
    SUGGESTED((short) 0x01),

    /**
     *  Default invalid value
     */
    INVALID((short) 0xFF);

    protected short code;

    SuggestionType(short code) {
        this.code = code;
    }
    public short getCode() {
        return this.code;
    }

    public static SuggestionType fromCode(Short code) {
        for (SuggestionType enumType : SuggestionType.values()) {
            if (code.shortValue() == enumType.code) {
                return enumType;
            }
        }
        return SuggestionType.INVALID;
    }

    public static String nameOf(SuggestionType value) {
        return value.name();
    }
}
