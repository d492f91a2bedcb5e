package com.garmin.health;

/**
 * DisplayMode indicates kind of information that we would like to be displayed.
 */
public enum DisplayMode3 {
    OFF((short) 0),
    ON((short) 1),
    SYSTEM((short) 2),
    /**
     * Only map should be shown in the map view
     */
    MAP_ONLY((short) 3),
    /**
     * Invalid Display Mode
     */
    INVALID((short) 255);
    /**
     * The actual value for this enumeration.
     */
    protected short value;

    /**
     * Stores the wire value that fromValue matches against and getValue returns.
     */
    DisplayMode3(final short value)  {
        this.value = value;
    }

    /**
     * Returns the {@link DisplayMode3} from the short value. If the return value is the {@link DisplayMode3#INVALID},
     * this means the value provided wasn't one of the possible values.
     *
     * @param value The value to search for.
     * @return The {@link DisplayMode3} cast as the short value, or {@link DisplayMode3#INVALID} if not found.
     */
    public static DisplayMode3 fromValue(final Short value) {
        // Linear scan over all constants. A null argument throws NullPointerException when it is
        // unboxed for the comparison.
        for (DisplayMode3 e : DisplayMode3.values()) {
            if (value == e.value) {
                return e;
            }
        }
        // Reached for any unmatched value, for example 7. The value 255 also maps here, since it
        // is INVALID's own value.
        return INVALID;
    }
    
    /**
     * Gets the type name of {@link DisplayMode3} which corresponds to the given enumeration value
     * 
     *
     * @param value The {@code DisplayMode3} value
     * @return The name of the enumeration value
     */
    public static String nameOf(final DisplayMode3 value) {
        // Throws NullPointerException for a null argument.
        return value.name();
    }

    /**
     * Gets the short value of the {@link DisplayMode3} e.g. {@code .value}
     *
     * @return The short value of the enum value.
     */
    public short getValue() {
        return value;
    }
}
