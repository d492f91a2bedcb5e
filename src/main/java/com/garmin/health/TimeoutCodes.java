/*
 * Defines the timeout codes INFINITE (0) and DEFAULT and converts between codes and names, though
 * only INFINITE is given a name.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

/**
 * Timeout Codes Definitions
 */

public class TimeoutCodes {

    public final static short
            INFINITE = 0,
            DEFAULT = ProtocolConstants2.DEFAULT_TIMEOUT;

    private final static Map<Short, String> NAMES = new HashMap<Short, String>();

    static {
        NAMES.put((short) 0, "INFINITE");
    }

    public static String getName(Short timeoutType) {

        // Unknown codes, including DEFAULT unless it equals 0, return an empty string.
        if(NAMES.containsKey(timeoutType)){
            return NAMES.get(timeoutType);
        }
        return "";
    }

    public static Short fromName(String timeoutType) {

        for (Map.Entry<Short, String> entry: NAMES.entrySet()) {
            if(entry.getValue().equals(timeoutType)){
                return entry.getKey();
            }
        }
        // Any unmatched name, including "DEFAULT", falls back to DEFAULT, so the result is never
        // null.
        return DEFAULT;
    }
}
