package com.garmin.health;

/**
 * Enum implementation of Garmin profile type auto_stop_mode.
 */
public enum AutoStopMode {
    OFF((short)0),

    STOP((short)1),

    CUSTOM((short)2),

    ASCEND_STOP((short)5),

    //Placeholder for an enum value we haven't seen before. It represents an invalid value.
    INVALID((short)255);

    protected short value;

    private AutoStopMode(short value) {
        this.value = value;
    }

    /**
     * A null value is unboxed and throws NullPointerException. Codes 3 and 4 are not defined, so
     * they return INVALID, as does any other unknown code.
     */
    public static AutoStopMode fromValue(Short value) {
        AutoStopMode[] enums = AutoStopMode.values();
        for(AutoStopMode type : enums) {
            if(value == type.value) {
                return type;
            }
        }

        return INVALID;
    }

    public static String nameOf(AutoStopMode type) {
        return type.name();
    }

    public short getValue() {
        return value;
    }
}
