/*
 * Maps FIT source_type codes by a linear scan: 0 gives DEVICE, and INVALID carries 255 and is also
 * the fallback.
 */
package com.garmin.health;

/**
 * Enum implementation of Garmin profile type source_type.
 */
public enum SourceType2 {
    DEVICE((short)0),

    //Placeholder for an enum value we haven't seen before. It represents an invalid value.
    INVALID((short)255);

    protected short value;

    private SourceType2(short value) {
        this.value = value;
    }

    /**
     * A null value is unboxed in the comparison and throws NullPointerException. Any code other
     * than 0 gives INVALID.
     */
    public static SourceType2 fromValue(Short value) {
        SourceType2[] enums = SourceType2.values();
        for(SourceType2 type : enums) {
            // For example, Short 0 matches DEVICE, while 7 matches neither constant and falls
            // through to INVALID.
            if(value == type.value) {
                return type;
            }
        }

        return INVALID;
    }

    /**
     * Returns the constant's name, such as DEVICE; a null type throws NullPointerException.
     */
    public static String nameOf(SourceType2 type) {
        return type.name();
    }

    public short getValue() {
        return value;
    }
}
