/*
 * Two-way lookup between short activity-profile codes and their names, backed by a static map that
 * holds one entry.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

public class ActivityProfileCodes {

     public static final short ALL_ACTIVITY_PROFILES_CODE = (short) 0xFE;

     public static final short INVALID_CODE = FitConstants.INVALID_SHORT;

     private static final Map<Short, String> profileNames = new HashMap<Short, String>();

    static {
        profileNames.put(ALL_ACTIVITY_PROFILES_CODE, "ALL_ACTIVITY_PROFILES");
    }

    /**
     * Unknown or null codes give an empty string.
     */
    public static String getName(Short val) {
        if (profileNames.containsKey(val)) {
            return profileNames.get(val);
        }
        return "";
    }

    public static Short getCode(String name) {
        for (Map.Entry<Short, String> stringEntry : profileNames.entrySet()) {
            if (stringEntry.getValue().equals(name)) {
                return stringEntry.getKey();
            }
        }
        // Linear scan over the map; an unmatched or null name returns INVALID_CODE, while
        // "ALL_ACTIVITY_PROFILES" returns 0xFE (254).
        return ActivityProfileCodes.INVALID_CODE;
    }
}
