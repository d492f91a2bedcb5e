/*
 * Defines capability bit flags, each a distinct power of two from 1 to 128, and maps each flag to
 * its constant name and back through one static map. Lookups match single flags only, so a
 * combined mask such as 3 has no entry.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

public class ActivityCapabilities {
    public static final short RUNNING = 1;
    public static final short CYCLING = 2;
    public static final short SWIMMING = 4;
    public static final short GYM = 8;
    public static final short HR_CONFIDENCE = 16;
    public static final short SDM_CAPABLE = 32;
    public static final short MFTR_SPECIFIC_6 = 64;
    public static final short STORE_AND_FORWARD = 128;
    public static final short INVALID = ProfileStrings.INVALID_SHORT;

    private static final Map<Short, String> names = new HashMap<Short, String>();
    static {
        names.put(RUNNING, "RUNNING");
        names.put(CYCLING, "CYCLING");
        names.put(SWIMMING, "SWIMMING");
        names.put(GYM, "GYM");
        names.put(HR_CONFIDENCE, "HR_CONFIDENCE");
        names.put(SDM_CAPABLE, "SDM_CAPABLE");
        names.put(MFTR_SPECIFIC_6, "MFTR_SPECIFIC_6");
        names.put(STORE_AND_FORWARD, "STORE_AND_FORWARD");
    }

    /**
     * Unknown codes, null and combined masks all give an empty string rather than null.
     */
    public static String toName(Short code) {
        if (names.containsKey(code)) {
            return names.get(code);
        }
        return "";
    }

    /**
     * Scans the map values for an exact, case-sensitive match; an unknown name or null returns
     * INVALID.
     */
    public static Short fromName(String name) {
        for (Map.Entry<Short, String> entry : names.entrySet()) {
            if (entry.getValue().equals(name)) {
                return entry.getKey();
            }
        }
        return INVALID;
    }
}
