/*
 * Maps source types AUTO, COMMUNITY and USER to codes 0–2. fromCode scans the constants in order
 * and returns INVALID for unmatched codes. Unboxing a null argument throws a NullPointerException.
 */
package com.garmin.health;

/**
 * Source Type
 * Unique Values For Source
 *
 */
public enum SourceType {
    AUTO((short) 0x00),
    COMMUNITY((short) 0x01),
    USER((short) 0x02),

    /**
     *  Default invalid value
     */
    INVALID((short) 0xFF);

    protected short code;

    SourceType(short code) {
        this.code = code;
    }
    public short getCode() {
        return this.code;
    }

    public static SourceType fromCode(Short code) {
        for (SourceType enumType : SourceType.values()) {
            if (code.shortValue() == enumType.code) {
                return enumType;
            }
        }
        return SourceType.INVALID;
    }

    public static String nameOf(SourceType value) {
        return value.name();
    }
}
