/*
 * Maps activity type ids to names and back through one static table that holds only FLOOR_CLIMB.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

public class ActivityTypes2 {
    public static final int FLOOR_CLIMB = 0;
    public static final int INVALID = TypeConstants.INVALID_ID;

    private static final Map<Integer, String> NAMES = new HashMap<>();
    static {
        NAMES.put(FLOOR_CLIMB, "FLOOR_CLIMB");
    }

    /**
     * Unknown ids, INVALID and null all yield an empty string, since none of them is a key in the
     * table.
     */
    public static String nameOf(Integer value) {
        if (NAMES.containsKey(value)) {
            return NAMES.get(value);
        }

        return "";
    }

    /**
     * Scans the table linearly; a null or unmatched name returns INVALID.
     */
    public static Integer idOf(String name) {
        for (Map.Entry<Integer, String> entry: NAMES.entrySet()) {
            if (entry.getValue().equals(name)) {
                return entry.getKey();
            }
        }

        return INVALID;
    }
}
