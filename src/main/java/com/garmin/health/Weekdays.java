/*
 * Names the seven weekdays as single-bit flags, from Monday at 0x01 through Sunday at 0x40, and
 * converts between a flag and its name.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

/**
 * Supported week days
 */
public class Weekdays {
    public static final long MONDAY = 0x00000001L;
    public static final long TUESDAY = 0x00000002L;
    public static final long WEDNESDAY = 0x00000004L;
    public static final long THURSDAY = 0x00000008L;
    public static final long FRIDAY = 0x00000010L;
    public static final long SATURDAY = 0x00000020L;
    public static final long SUNDAY = 0x00000040L;
    /**
     * Returned by fromDayName when no name matches.
     */
    public static final long UNKNOWN = ProfileStrings.INVALID_WEEKDAYS;

    /**
     * Holds only the seven single-day flags.
     */
    private static final Map<Long, String> dayNames = new HashMap<>();

    static {
        dayNames.put(MONDAY, "MONDAY");
        dayNames.put(TUESDAY, "TUESDAY");
        dayNames.put(WEDNESDAY, "WEDNESDAY");
        dayNames.put(THURSDAY, "THURSDAY");
        dayNames.put(FRIDAY, "FRIDAY");
        dayNames.put(SATURDAY, "SATURDAY");
        dayNames.put(SUNDAY, "SUNDAY");
    }

    /**
     * Retrieves the day name for the value passed.
     */
    public static String toDayName(Long value) {
        // Only single flags have names; a combined mask such as MONDAY | FRIDAY (0x11), or a null
        // value, returns an empty string.
        if (dayNames.containsKey(value)) {
            return dayNames.get(value);
        }
        return "";
    }

    /**
     * Find the day value by name.
     */
    public static Long fromDayName(String dayName) {
        // Exact, case-sensitive match, so 'monday' yields UNKNOWN.
        for (Map.Entry<Long, String> entry : dayNames.entrySet()) {
            if (entry.getValue().equals(dayName))
                return entry.getKey();
        }
        return UNKNOWN;
    }
}
