package com.garmin.health;

/**
 * The climb result.
 *
 */
public enum ClimbResult {
    /**
     * Codes 0 to 3 are results; 255 is reserved for INVALID.
     */
    FAILURE((short) 0),
    SUCCESS((short) 1),
    CLIMB_ATTEMPTED((short) 2),
    CLIMB_COMPLETED((short) 3),

    /** An invalid ClimbResult indicating an unknown integral value */
    INVALID((short) 255);

    /**
     * Returns the {@link ClimbResult} with the specified numeric value.
     *
     * @param value The numeric value.
     * @return Associated ClimbResult or {@link #INVALID}, if not found.
     */
    public static ClimbResult fromValue(final Short value) {
        // Unboxes value, so it must be non-null; unmatched codes give INVALID.
        for (final ClimbResult enumValue : ClimbResult.values()) {
            if (value == enumValue.value) {
                return enumValue;
            }
        }
        return INVALID;
    }

    /**
     * Returns the name of the {@code ClimbResult} as a string.
     *
     * @param value The ClimbResult.
     * @return String naming the {@code ClimbResult} value.
     */
    public static String nameOf(final ClimbResult value) {
        return value.name();
    }

    /**
     * @return The integral value of the ClimbResult.
     */
    public short getValue() {
        return value;
    }

    protected short value;

    private ClimbResult(final short value) {
        this.value = value;
    }
}
