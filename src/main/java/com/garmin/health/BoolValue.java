/*
 * Maps the FIT bool byte to FALSE, TRUE or INVALID, with code mirroring value so lookups work by
 * either name. fromCode simply delegates to fromValue.
 */
package com.garmin.health;

/**
 * The FIT bool type.
 */
public enum BoolValue {
    FALSE((short) 0),
    TRUE((short) 1),
    INVALID((short) 0xFF);

    public final short value;
    public final short code;

    BoolValue(short value) {
        this.value = value;
        this.code = value;
    }

    public short getValue() {
        return value;
    }

    /** INVALID for a value that is neither 0 nor 1. */
    public static BoolValue fromValue(Short value) {
        for (BoolValue type : values()) {
            // Null is tested first so unboxing never throws; a null input ends as INVALID.
            if (value != null && type.value == value) {
                return type;
            }
        }
        return INVALID;
    }

    public static BoolValue fromCode(Short value) {
        return fromValue(value);
    }
}
