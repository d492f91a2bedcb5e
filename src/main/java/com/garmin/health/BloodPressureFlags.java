/*
 * Names a set of bit-flag constants, each a distinct power of two, through a static map filled
 * once at class load; nameOf and fromName read that map in opposite directions.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

public class BloodPressureFlags {
    public static final long BLOOD_START = 1L;
    public static final long BLOOD_END = 2L;
    public static final long PRESS_SYMPTOM = 4L;
    public static final long SELECT_CATEGORY = 8L;
    public static final long CHECK_VALUE = 16L;
    public static final long INVALID = ProfileStrings.INVALID_LONG;

    private static final Map<Long, String> NAMES = new HashMap<>();

    static
    {
        NAMES.put(BLOOD_START, "BLOOD_START");
        NAMES.put(BLOOD_END, "BLOOD_END");
        NAMES.put(PRESS_SYMPTOM, "PRESS_SYMPTOM");
        NAMES.put(SELECT_CATEGORY, "SELECT_CATEGORY");
        NAMES.put(CHECK_VALUE, "CHECK_VALUE");
    }

    /**
     * Only single flags are keys, so an OR of flags such as 3 yields the empty string.
     */
    public static String nameOf(Long e) {
        if (NAMES.containsKey(e)) {
            return NAMES.get(e);
        } else {
            return "";
        }
    }

    /**
     * Linear, case-sensitive scan; unknown or null names fall through to INVALID.
     */
    public static Long fromName(String name) {
        for (Map.Entry<Long,String> entry : NAMES.entrySet()) {
            if (entry.getValue().equals(name)) {
                return entry.getKey();
            }
        }
        return INVALID;
    }
}
