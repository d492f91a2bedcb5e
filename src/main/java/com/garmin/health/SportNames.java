/*
 * Two-way mapping between sport codes and upper-case names for cycling and running.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class SportNames {

    public static final short CYCLING_CODE = 1;
    public static final short RUNNING_CODE = 2;
    public static final short UNKNOWN_CODE = ProfileStrings.INVALID_CODE;

    private static final Map<Short, String> names;

    static {
        names = new HashMap<Short, String>();
        names.put(CYCLING_CODE, "CYCLING");
        names.put(RUNNING_CODE, "RUNNING");
    }

    public static String nameForCode(Short code) {
        // Unknown or null codes give an empty string.
        return names.containsKey(code) ? names.get(code) : "";
    }

    public static Short codeForName(String name) {
        Iterator<Entry<Short, String>> iter = names.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Short, String> entry = iter.next();
            if (entry.getValue().equals(name)) {
                return entry.getKey();
            }
        }

        // Matching is exact and case-sensitive, so "cycling" or a null name falls through to
        // UNKNOWN_CODE.
        return UNKNOWN_CODE;
    }

}
