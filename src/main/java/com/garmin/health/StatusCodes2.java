/*
 * Two named integer status codes are kept in a HashMap. getName looks a code up by key; getCode
 * scans the map's values for a name and falls back to UNKNOWN.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

public class StatusCodes2 {
    public static final int UNINITIALIZED = 0;
    public static final int NOT_SUPPORTED = 0x0FFF;
    /**
     * Returned by getCode for an unmatched name. It has no entry in NAMES, so getName gives "" for
     * it.
     */
    public static final int UNKNOWN = FitConstants.UINT16_INVALID;

    private static final Map<Integer, String> NAMES;

    static {
        NAMES = new HashMap<>();

        NAMES.put(UNINITIALIZED, "UNINITIALIZED");
        NAMES.put(NOT_SUPPORTED, "NOT_SUPPORTED");
    }

    /**
     * Returns "" for any code without a name, including null.
     */
    public static String getName(Integer code) {
        // HashMap accepts a null key in containsKey, so a null code gives "" instead of throwing.
        if (NAMES.containsKey(code))
            return NAMES.get(code);
        else
            return "";
    }

    public static Integer getCode(String name) {
        for (Map.Entry<Integer,String> entry : NAMES.entrySet()) {
            // The match is exact and case-sensitive: "NOT_SUPPORTED" gives 0x0FFF, "not_supported"
            // gives UNKNOWN, and a null name gives UNKNOWN because equals(null) is false.
            if (entry.getValue().equals(name))
                return entry.getKey();
        }
        return UNKNOWN;
    }
}
