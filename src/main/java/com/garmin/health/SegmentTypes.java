/*
 * Two-way lookup between segment type ids 1 and 2 and their names, kept in one static map; an
 * unknown id gives an empty name, and an unknown name gives DEFAULT_TYPE.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

public class SegmentTypes {

    private static final Map<Long, String> NAMES_BY_ID = new HashMap<Long, String>();

    static {
        NAMES_BY_ID.put(1L, "SEGMENTS");
        NAMES_BY_ID.put(2L, "SEGMENT_FILES");
    }

    public static final long SEGMENTS = 1;
    public static final long SEGMENT_FILES = 2;
    public static final long DEFAULT_TYPE = ProfileStrings.UNKNOWN_LONG_KEY;

    public static String nameOf(Long key) {

        // A null key simply misses the HashMap and yields an empty string.
        if (NAMES_BY_ID.containsKey(key)) {
            return NAMES_BY_ID.get(key);
        }

        return "";
    }

    public static Long idOf(String name) {

        for (Map.Entry<Long, String> item : NAMES_BY_ID.entrySet()) {
            if (item.getValue().equals(name)) {
                return item.getKey();
            }
        }

        return DEFAULT_TYPE;
    }

}
