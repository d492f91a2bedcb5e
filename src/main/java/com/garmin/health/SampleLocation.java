package com.garmin.health;

/**
 * Enum implementation of Garmin profile type sample_location.
 */
public enum SampleLocation {
    FINGER((short)0),

    AST((short)1),

    EARLOBE((short)2),

    CONTROL((short)3),

    //Placeholder for an enum value we haven't seen before. It represents an invalid value.
    INVALID((short)255);

    protected short value;

    private SampleLocation(short value) {
        this.value = value;
    }

    /**
     * A null value is unboxed and throws NullPointerException. Codes 0 to 3 map to locations;
     * anything else returns INVALID.
     */
    public static SampleLocation fromValue(Short value) {
        SampleLocation[] enums = SampleLocation.values();
        for(SampleLocation type : enums) {
            if(value == type.value) {
                return type;
            }
        }

        return INVALID;
    }

    public static String nameOf(SampleLocation type) {
        return type.name();
    }

    public short getValue() {
        return value;
    }
}
