package com.garmin.health;

/**
 * Enumeration of quality levels
 */
public enum QualityLevel {

    NONE((short) 0x0),
    VERY_POOR((short) 0x01),
    POOR((short) 0x02),
    MODERATE((short) 0x03),
    GOOD((short) 0x04),
    VERY_GOOD((short) 0x05),
    /**
     * INVALID is also the result of fromValue for any code not listed here.
     */
    INVALID((short) 0xFF);

    /**
     * Value of this field
     */
    protected short value;

    /**
     * Constructor that assigns 'value' variable to the specified value
     *
     * @param value value of this field
     */
    QualityLevel(short value) {
        this.value = value;
    }

    /**
     * Gets enumeration from specified value
     *
     * @param value value used to find enumerated value
     * @return enumeration value
     */
    public static QualityLevel fromValue(Short value) {
        // Comparing the boxed Short with a short unboxes it, so a null value throws
        // NullPointerException. Unmatched codes return INVALID.
        for (QualityLevel enumerationValue : QualityLevel.values()) {
            if (value == enumerationValue.value) {
                return enumerationValue;
            }
        }

        return INVALID;
    }

    /**
     * Return the String representation of {@link QualityLevel}
     *
     * @param enumValue QualityLevel
     * @return String representation of {@link QualityLevel} instance
     */
    public static String nameOf(QualityLevel enumValue) {
        return enumValue.name();
    }

    /**
     * Get the value of this field
     *
     * @return value of this field
     */
    public short getValue() {
        return value;
    }
}
