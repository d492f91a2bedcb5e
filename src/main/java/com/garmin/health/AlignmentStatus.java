package com.garmin.health;

/**
 * Values for Alignment Status.
 *
 */
public enum AlignmentStatus {
    /**
     * Codes 0 to 3 are real states; 255 is reserved for INVALID.
     */
    FAILED((short) 0),
    /** Currently aligning. */
    ALIGNING((short) 1),
    /** Quality is degraded. */
    DEGRADED((short) 2),
    /** Alignment is valid. */
    VALID((short) 3),

    /** An invalid AlignmentStatus indicating an unknown integral value */
    INVALID((short) 255);

    /**
     * Returns the {@link AlignmentStatus} with the specified numeric value.
     *
     * @param value The numeric value.
     * @return Associated AlignmentStatus or {@link #INVALID}, if not found.
     */
    public static AlignmentStatus fromValue(final Short value) {
        // value must be non-null because it is unboxed for the comparison; any unmatched code
        // returns INVALID.
        for (final AlignmentStatus enumValue : AlignmentStatus.values()) {
            if (value == enumValue.value) {
                return enumValue;
            }
        }
        return INVALID;
    }

    /**
     * Returns the name of the {@code AlignmentStatus} as a string.
     *
     * @param value The AlignmentStatus.
     * @return String naming the {@code AlignmentStatus} value.
     */
    public static String nameOf(final AlignmentStatus value) {
        return value.name();
    }

    /**
     * @return The integral value of the AlignmentStatus.
     */
    public short getValue() {
        return value;
    }

    protected short value;

    private AlignmentStatus(final short value) {
        this.value = value;
    }
}
