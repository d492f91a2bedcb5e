package com.garmin.health;

/**
 * AlwaysOnMode setting allows you configure behavior of the device relative to the display timeout.
 */
public enum AlwaysOnMode {
    /**
     * Configures device to always show display information.
     */
    ALWAYS((short) 0),
    NOT_NAVIGATING((short) 1),
    /**
     * Invalid AlwaysOnMode
     */
    INVALID((short) 255);
    /**
     * The actual value for this enumeration.
     */
    protected short value;

    /**
     * Stores the wire value that fromValue matches against and getValue returns.
     */
    AlwaysOnMode(final short value)  {
        this.value = value;
    }

    /**
     * Returns the {@link AlwaysOnMode} from the short value. If the return value is the {@link AlwaysOnMode#INVALID},
     * this means the value provided wasn't one of the possible values.
     *
     * @param value The value to search for.
     * @return The {@link AlwaysOnMode} cast as the short value, or {@link AlwaysOnMode#INVALID} if not found.
     */
    public static AlwaysOnMode fromValue(final Short value) {
        // Linear scan over all constants. A null argument throws NullPointerException when it is
        // unboxed for the comparison.
        for (AlwaysOnMode e : AlwaysOnMode.values()) {
            if (value == e.value) {
                return e;
            }
        }
        // Only 0 and 1 map to a real mode. Every other value, including 255, returns INVALID.
        return INVALID;
    }
    
    /**
     * Gets the type name of {@link AlwaysOnMode} which corresponds to the given enumeration value
     * 
     *
     * @param value The {@code AlwaysOnMode} value
     * @return The name of the enumeration value
     */
    public static String nameOf(final AlwaysOnMode value) {
        // Throws NullPointerException for a null argument.
        return value.name();
    }

    /**
     * Gets the short value of the {@link AlwaysOnMode} e.g. {@code .value}
     *
     * @return The short value of the enum value.
     */
    public short getValue() {
        return value;
    }
}
