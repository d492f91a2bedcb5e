package com.garmin.health;

/**
 * DoNotDisturbMode indicates how Do Not Disturb mode is set.
 */
public enum DoNotDisturbMode {
    /**
     * Configures the device to not enable Do Not Disturb mode.
     */
    OFF((short) 0),
    /**
     * Enables "Do Not Disturb" mode.
     */
    ON((short) 1),
    /**
     * Enables "Do Not Disturb" mode while the user is not active.
     */
    NOT_DURING_ACTIVITY((short) 2),
    /**
     * Invalid "Do Not Disturb" mode
     */
    INVALID((short) 255);
    /**
     * The actual value for this enumeration.
     */
    protected short value;

    /**
     * Stores the wire value that fromValue matches against and getValue returns.
     */
    DoNotDisturbMode(final short value)  {
        this.value = value;
    }

    /**
     * Returns the {@link DoNotDisturbMode} from the short value. If the return value is the {@link DoNotDisturbMode#INVALID},
     * this means the value provided wasn't one of the possible values.
     *
     * @param value The value to search for.
     * @return The {@link DoNotDisturbMode} cast as the short value, or {@link DoNotDisturbMode#INVALID} if not found.
     */
    public static DoNotDisturbMode fromValue(final Short value) {
        // Linear scan over all constants. A null argument throws NullPointerException when it is
        // unboxed for the comparison; there is no separate null check.
        for (DoNotDisturbMode e : DoNotDisturbMode.values()) {
            if (value == e.value) {
                return e;
            }
        }
        // Any value without a constant, for example 3, lands here, as does 255 itself.
        return INVALID;
    }
    
    /**
     * Gets the type name of {@link DoNotDisturbMode} which corresponds to the given enumeration value
     * 
     *
     * @param value The {@code DoNotDisturbMode} value
     * @return The name of the enumeration value
     */
    public static String nameOf(final DoNotDisturbMode value) {
        // Throws NullPointerException for a null argument.
        return value.name();
    }

    /**
     * Gets the short value of the {@link DoNotDisturbMode} e.g. {@code .value}
     *
     * @return The short value of the enum value.
     */
    public short getValue() {
        return value;
    }
}
