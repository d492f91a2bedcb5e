package com.garmin.health;

/**
 * Enum implementation of Garmin profile type acclimatization_state.
 */
public enum AcclimatizationState {
    DEACCLIMATIZING((short)0),

    ACCLIMATIZING((short)1),

    ACCLIMATIZED((short)2),

    //Placeholder for an enum value we haven't seen before. It represents an invalid value.
    INVALID((short)255);

    protected short value;

    private AcclimatizationState(short value) {
        this.value = value;
    }

    /**
     * A null value is unboxed and throws NullPointerException. Codes 0 to 2 map to states; 255 and
     * every other code give INVALID.
     */
    public static AcclimatizationState fromValue(Short value) {
        AcclimatizationState[] enums = AcclimatizationState.values();
        for(AcclimatizationState type : enums) {
            if(value == type.value) {
                return type;
            }
        }

        return INVALID;
    }

    public static String nameOf(AcclimatizationState type) {
        return type.name();
    }

    public short getValue() {
        return value;
    }
}
