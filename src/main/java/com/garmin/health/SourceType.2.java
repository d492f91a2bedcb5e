package com.garmin.health;

/**
 * Enum implementation of Garmin profile type source_type.
 */
public enum SourceType {
    DEVICE((short)0),

    //Placeholder for an enum value we haven't seen before. It represents an invalid value.
    INVALID((short)255);

    protected short value;

    private SourceType(short value) {
        this.value = value;
    }

    /**
     * A null value is unboxed in the comparison and throws NullPointerException. Any code other
     * than 0 gives INVALID.
     */
    public static SourceType fromValue(Short value) {
        SourceType[] enums = SourceType.values();
        for(SourceType type : enums) {
            if(value == type.value) {
                return type;
            }
        }

        return INVALID;
    }

    public static String nameOf(SourceType type) {
        return type.name();
    }

    public short getValue() {
        return value;
    }
}
