package com.garmin.health;

/**
 * Values for Event types for Body Battery.
 *
 */
public enum BodyBatteryEvent {
    /**
     * Codes 1 to 7 are POSITIVE events and 8 to 16 NEGATIVE; 0 means no event and 255 is reserved
     * for INVALID.
     */
    NONE((short) 0),
    POSITIVE_ACCLIMATIZATION_IN_PROGRESS((short) 1),
    POSITIVE_STRESSFUL_DAY((short) 2),
    POSITIVE_RESTFUL_DAY((short) 3),
    POSITIVE_RESTFUL_EVENING((short) 4),
    POSITIVE_EXERCISE((short) 5),
    POSITIVE_DAILY_ACTIVITY((short) 6),
    POSITIVE_LATE_BED_TIME((short) 7),
    NEGATIVE_ACCLIMATIZATION_IN_PROGRESS((short) 8),
    NEGATIVE_VERY_STRENUOUS_EXERCISE((short) 9),
    NEGATIVE_LATE_STRENUOUS_EXERCISE((short) 10),
    NEGATIVE_STRENUOUS_EXERCISE((short) 11),
    NEGATIVE_LATE_EXERCISE((short) 12),
    NEGATIVE_HIGHLY_STRESSFUL_DAY((short) 13),
    NEGATIVE_STRESSFUL_DAY((short) 14),
    NEGATIVE_INACTIVE_DAY((short) 15),
    NEGATIVE_LATE_BED_TIME((short) 16),

    /** An invalid BodyBatteryEvent indicating an unknown integral value */
    INVALID((short) 255);

    /**
     * Returns the {@link BodyBatteryEvent} with the specified numeric value.
     *
     * @param value The numeric value.
     * @return Associated BodyBatteryEvent or {@link #INVALID}, if not found.
     */
    public static BodyBatteryEvent fromValue(final Short value) {
        // Linear scan; a null value fails when unboxed for the comparison. Codes 17 to 254 map to
        // INVALID.
        for (final BodyBatteryEvent enumValue : BodyBatteryEvent.values()) {
            if (value == enumValue.value) {
                return enumValue;
            }
        }
        return INVALID;
    }

    /**
     * Returns the name of the {@code BodyBatteryEvent} as a string.
     *
     * @param value The BodyBatteryEvent.
     * @return String naming the {@code BodyBatteryEvent} value.
     */
    public static String nameOf(final BodyBatteryEvent value) {
        // value must not be null.
        return value.name();
    }

    /**
     * @return The integral value of the BodyBatteryEvent.
     */
    public short getValue() {
        return value;
    }

    protected short value;

    private BodyBatteryEvent(final short value) {
        this.value = value;
    }
}
