package com.garmin.health;

/**
 * BacklightTimeout indicates duration of the time that backlight should be turned on after user or app interaction
 */
public enum BacklightTimeout {
    /**
     * Short screen backlight timeout (minimum value)
     */
    SHORT((short) 0),
    /**
     * Medium screen backlight timeout
     */
    MEDIUM((short) 1),
    /**
     * Long screen backlight timeout
     */
    LONG((short) 2),
    /**
     * Very long screen backlight timeout
     */
    VERY_LONG((short) 3),
    /**
     * Backlight is configured to stay on indefinitely (maximum value)
     */
    INFINITE((short) 4),
    /**
     * Invalid backlight timeout
     */
    INVALID((short) 255);
    /**
     * The actual value for this enumeration.
     */
    protected short value;

    /**
     * Stores the wire value that fromValue matches against and getValue returns. SHORT through
     * INFINITE use 0 to 4 in order.
     */
    BacklightTimeout(final short value)  {
        this.value = value;
    }

    /**
     * Returns the {@link BacklightTimeout} from the short value. If the return value is the {@link BacklightTimeout#INVALID},
     * this means the value provided wasn't one of the possible values.
     *
     * @param value The value to search for.
     * @return The {@link BacklightTimeout} cast as the short value, or {@link BacklightTimeout#INVALID} if not found.
     */
    public static BacklightTimeout fromValue(final Short value) {
        // Linear scan over all constants. A null argument throws NullPointerException when it is
        // unboxed for the comparison; there is no separate null check.
        for (BacklightTimeout e : BacklightTimeout.values()) {
            if (value == e.value) {
                return e;
            }
        }
        // Anything outside 0 to 4 returns INVALID, for example 5 or a negative value.
        return INVALID;
    }
    
    /**
     * Gets the type name of {@link BacklightTimeout} which corresponds to the given enumeration value
     * 
     *
     * @param value The {@code BacklightTimeout} value
     * @return The name of the enumeration value
     */
    public static String nameOf(final BacklightTimeout value) {
        // Throws NullPointerException for a null argument.
        return value.name();
    }

    /**
     * Gets the short value of the {@link BacklightTimeout} e.g. {@code .value}
     *
     * @return The short value of the enum value.
     */
    public short getValue() {
        return value;
    }
}
