package com.garmin.health;

/**
 * Enum for SwitchState
 */
public enum SwitchState {
    /**
     * Codes 0 to 2 are contiguous; INVALID is 255, outside that range.
     */
    ON((short) 0), OFF((short) 1), AUTO( (short) 2), INVALID( (short) 0xFF);

    protected short value;

    /*
    Constructor
     */
    SwitchState(short value) {
        this.value = value;
    }

    /**
     * Get SwitchState from its short value
     *
     * @param value Value to build SwitchState from
     * @return SwitchState
     */
    public static SwitchState fromValue(Short value) {

        // Unknown values map to INVALID. A null value throws NullPointerException when unboxed for
        // the comparison.
        for (SwitchState type : SwitchState.values()) {
            if ( value == type.value) {
                return type;
            }
        }

        return INVALID;
    }

    /**
     * Get SwitchState string name
     *
     * @param switchState SwitchState to get name of
     * @return Name Value
     */
    public static String nameOf(SwitchState switchState) {
        return switchState.name();
    }

    public short getValue() {
        return value;
    }

}
