package com.garmin.health;

/**
 * Enum Field
 * </p>
 * The CalibrationState enum provides a mapping of name to value.
 */
public enum CalibrationState {
    /**
     * Field index 0 - Initialization
     */
    INIT((short) 0),

    NORMAL((short) 1),

    /**
     * Field index 2 - Rotation Calibration
     */
    CALIBRATION_ROTATION((short) 2),

    /**
     * Field index 3 - Temperature Calibration
     */
    CALIBRATION_TEMPERATURE((short) 3),

    /**
     * Returned by fromValue for values that match no other constant.
     */
    INVALID((short) 255);

    protected short value;

    CalibrationState(short val) {
        this.value = val;
    }

    /**
     * Linear scan over the constants, so a value with no match, 255 included, gives INVALID. A
     * null argument throws NullPointerException when it is unboxed for ==.
     */
    public static CalibrationState fromValue(Short val) {
        for (CalibrationState enm : CalibrationState.values()) {
            if (val == enm.value)
                return enm;
        }
        return INVALID;
    }

    /**
     * Throws NullPointerException for a null argument.
     */
    public static String nameOf(CalibrationState val) {
        return val.name();
    }

    public short getValue() {
        return value;
    }
}
