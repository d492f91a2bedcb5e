package com.garmin.health;

/**
 * Type of summary messages.
 *
 */
public enum SummaryType {
    AVERAGE((short) 0),
    CURRENT((short) 1),
    LAP((short) 2),
    /**
     * The int 0xFF narrowed to short is 255, not -1, so fromValue((short) 255) matches INVALID.
     */
    INVALID((short) 0xFF);
    protected short code;

    SummaryType(short code) {
        this.code = code;
    }

    /**
     * Returns the SummaryType value of the provided short value.
     *
     * @param value The numerical value of the SummaryType
     * @return The SummaryType for the value, or INVALID if not found
     */
    public static SummaryType fromValue(Short value) {
        // Linear scan in declaration order. For example, 2 returns LAP and 7 falls through to
        // INVALID. The value must not be null, since it is unboxed.
        for (SummaryType summaryType : SummaryType.values()) {
            if (value.shortValue() == summaryType.getCode()) {
                return summaryType;
            }
        }
        return INVALID;
    }

    /**
     * Returns the name of the SummaryType
     */
    public static String describe(SummaryType summaryType) {
        return summaryType.name();
    }

    /**
     * @return The numeric value for the SummaryType
     */
    public short getCode() {
        return this.code;
    }
}
