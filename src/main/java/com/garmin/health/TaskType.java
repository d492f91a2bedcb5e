package com.garmin.health;

/**
 * Daily task types.
 */
public enum TaskType {
    /**
     * Codes run 0 to 20 without gaps; 255 is reserved for INVALID, so a new task needs another
     * unused code.
     */
    REMINDER((short) 0),
    SET_TABLE((short) 1),
    STUDY((short) 2),
    CHORES((short) 3),
    PET_CARE((short) 4),
    PRACTICE((short) 5),
    SCHOOL_BUS((short) 6),
    WAKE_UP((short) 7),
    BEDTIME((short) 8),
    REHEARSAL((short) 9),
    BRUSH_TEETH((short) 10),
    GARDEN((short) 11),
    DISHES((short) 12),
    CLEANING((short) 13),
    TRAIN((short) 14),
    LAUNDRY((short) 15),
    BATHROOM((short) 16),
    GARBAGE((short) 17),
    YARD_WORK((short) 18),
    SNOW((short) 19),
    FARMING((short) 20),

    /** An invalid TaskType indicating an unknown integral value */
    INVALID((short) 255);

    /**
     * Returns the {@link TaskType} with the specified numeric value.
     *
     * @param value The numeric value.
     * @return Associated TaskType or {@link #INVALID}, if not found.
     */
    public static TaskType fromValue(final Short value) {
        // Linear scan over all constants. value must not be null, since comparing Short with short
        // unboxes it. Unknown codes map to INVALID.
        for (final TaskType enumValue : TaskType.values()) {
            if (value == enumValue.value) {
                return enumValue;
            }
        }
        return INVALID;
    }

    /**
     * Returns the name of the {@code TaskType} as a string.
     *
     * @param value The TaskType.
     * @return String naming the {@code TaskType} value.
     */
    public static String nameOf(final TaskType value) {
        return value.name();
    }

    /** @return The integral value of the TaskType. */
    public short getValue() {
        return value;
    }

    protected short value;

    private TaskType(final short value) {
        this.value = value;
    }
}
