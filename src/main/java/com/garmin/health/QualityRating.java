package com.garmin.health;

/**
 * QualityRating indicates a quality rating
 */
public enum QualityRating {
    /**
     * Too low quality
     */
    TOO_LOW((short) 0),
    /**
     * Poor quality
     */
    POOR((short) 1),
    /**
     * Average quality
     */
    OK((short) 2),
    /**
     * Good quality
     */
    GOOD((short) 3),
    /**
     * excellent quality
     */
    GREAT((short) 4),
    /**
     * Invalid quality rating
     */
    INVALID((short) 255);
    /**
     * The actual value for this enumeration.
     */
    protected short value;

    /**
     * Stores the wire value that fromValue matches against and getValue returns. TOO_LOW through
     * GREAT use 0 to 4 in ascending quality.
     */
    QualityRating(final short value)  {
        this.value = value;
    }

    /**
     * Returns the {@link QualityRating} from the short value. If the return value is the {@link QualityRating#INVALID},
     * this means the value provided wasn't one of the possible values.
     *
     * @param value The value to search for.
     * @return The {@link QualityRating} cast as the short value, or {@link QualityRating#INVALID} if not found.
     */
    public static QualityRating fromValue(final Short value) {
        // Linear scan over all constants. A null argument throws NullPointerException when it is
        // unboxed for the comparison; there is no separate null check.
        for (QualityRating e : QualityRating.values()) {
            if (value == e.value) {
                return e;
            }
        }
        // Anything outside 0 to 4, for example 9, returns INVALID.
        return INVALID;
    }
    
    /**
     * Gets the type name of {@link QualityRating} which corresponds to the given enumeration value
     * 
     *
     * @param value The {@code QualityRating} value
     * @return The name of the enumeration value
     */
    public static String nameOf(final QualityRating value) {
        // Throws NullPointerException for a null argument.
        return value.name();
    }

    /**
     * Gets the short value of the {@link QualityRating} e.g. {@code .value}
     *
     * @return The short value of the enum value.
     */
    public short getValue() {
        return value;
    }
}
