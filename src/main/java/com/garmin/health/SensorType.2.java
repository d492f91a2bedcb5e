package com.garmin.health;

/**
 * Enum implementation of Garmin profile type sensor_type.
 */
public enum SensorType {
    BAROMETER((short)0),

    GPS((short)1),

    //Placeholder for an enum value we haven't seen before. It represents an invalid value.
    INVALID((short)255);

    protected short value;

    private SensorType(short value) {
        this.value = value;
    }

    /**
     * A null value is unboxed and throws NullPointerException. Codes other than 0 and 1 return
     * INVALID.
     */
    public static SensorType fromValue(Short value) {
        SensorType[] enums = SensorType.values();
        for(SensorType type : enums) {
            if(value == type.value) {
                return type;
            }
        }

        return INVALID;
    }

    public static String nameOf(SensorType type) {
        return type.name();
    }

    public short getValue() {
        return value;
    }
}
