/*
 * Names five time-format codes, each a distinct power of two, and converts between a code and its
 * name through one map.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

public class TimeFormatCodes {
    public static final short FLAG_HOUR12 = 1;
    public static final short FLAG_HOUR24 = 2;
    public static final short FLAG_MILITARY = 4;
    public static final short FLAG_HOUR12_WITH_SECONDS = 1 << 3;
    public static final short FLAG_HOUR24_WITH_SECONDS = 1 << 4;
    public static final short INVALID = FitConstants.INVALID_VALUE;

    private static final Map<Short, String> FORMAT_NAMES = new HashMap<>();

    static {
        FORMAT_NAMES.put(FLAG_HOUR12, "HOUR12");
        FORMAT_NAMES.put(FLAG_HOUR24, "HOUR24");
        FORMAT_NAMES.put(FLAG_MILITARY, "MILITARY");
        FORMAT_NAMES.put(FLAG_HOUR12_WITH_SECONDS, "HOUR_12_WITH_SECONDS");
        FORMAT_NAMES.put(FLAG_HOUR24_WITH_SECONDS, "HOUR_24_WITH_SECONDS");
    }

    /**
     * A null key, or a code absent from the map such as 3 (HOUR12 combined with HOUR24), gives an
     * empty string.
     */
    public static String getFormatName(Short key) {
        if (FORMAT_NAMES.containsKey(key)) {
            return FORMAT_NAMES.get(key);
        }
        return "";
    }

    /**
     * Needs the exact stored name, so "HOUR_12_WITH_SECONDS" matches but "HOUR12_WITH_SECONDS"
     * gives INVALID, as does null.
     */
    public static Short getFormatFlag(String name) {
        for (Map.Entry<Short, String> entry : FORMAT_NAMES.entrySet()) {
            if (entry.getValue().equals(name)) {
                return entry.getKey();
            }
        }
        return INVALID;
    }
}
