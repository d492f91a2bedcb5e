package com.garmin.health;

/**
 * Calibration commands.
 *
 */
public enum CalibrationCommand {
    /** Request the calibration status. */
    STATUS_REQUEST((short) 0),
    /** Exit calibration mode. */
    EXIT_CALIBRATION_MODE((short) 1),

    /** An invalid CalibrationCommand indicating an unknown integral value */
    INVALID((short) 255);

    /**
     * Returns the {@link CalibrationCommand} with the specified numeric value.
     *
     * @param value The numeric value.
     * @return Associated CalibrationCommand or {@link #INVALID}, if not found.
     */
    public static CalibrationCommand fromValue(final Short value) {
        // Only 0, 1 and 255 match; every other code returns INVALID. value is unboxed, so null
        // must not be passed.
        for (final CalibrationCommand enumValue : CalibrationCommand.values()) {
            if (value == enumValue.value) {
                return enumValue;
            }
        }
        return INVALID;
    }

    /**
     * Returns the name of the {@code CalibrationCommand} as a string.
     *
     * @param value The CalibrationCommand.
     * @return String naming the {@code CalibrationCommand} value.
     */
    public static String nameOf(final CalibrationCommand value) {
        // Returns the constant's name, e.g. "STATUS_REQUEST" for code 0.
        return value.name();
    }

    /**
     * @return The integral value of the CalibrationCommand.
     */
    public short getValue() {
        return value;
    }

    protected short value;

    private CalibrationCommand(final short value) {
        this.value = value;
    }
}
