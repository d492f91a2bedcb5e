/*
 * Maps the two activity type codes to their names and back through a static map, with INVALID for
 * names it does not know.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

public class ActivityType2 {
    public static final int INDOOR_TRACK_RUN = 0;
    public static final int TREADMILL = 1;
    public static final int INVALID = ProfileStrings.INVALID_INTEGER;

    private static final Map<Integer, String> typeNames = new HashMap<Integer, String>();
    static {
        typeNames.put(INDOOR_TRACK_RUN, "INDOOR_TRACK_RUN");
        typeNames.put(TREADMILL, "TREADMILL");
    }

    /**
     * Codes outside the map, and null, give an empty string.
     */
    public static String toName(Integer code) {
        if (typeNames.containsKey(code)) {
            return typeNames.get(code);
        }
        return "";
    }

    /**
     * Scans entries for an exact name match and otherwise returns INVALID.
     */
    public static Integer fromName(String name) {
        for (Map.Entry<Integer, String> entry : typeNames.entrySet()) {
            if (entry.getValue().equals(name)) {
                return entry.getKey();
            }
        }
        return INVALID;
    }
}
